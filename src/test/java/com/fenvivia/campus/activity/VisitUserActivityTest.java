/*
 * Checks that opening another user's profile counts as a visit. The visitor signs in and opens the
 * first user's profile. Then the first user signs in, finds the visitor at position 1 of the
 * visitors list, and that row reopens the visitor's profile.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisitUserActivityTest extends CampusTest {

	@Test
	public void profileOpenedByAnotherUserIsAVisit() throws Exception {
		User me = register("13740000071", 1, 39.99, 116.31);
		User visitor = register("13740000072", 0, 39.99, 116.31);
		signIn("13740000072", visitor, VerifyState.LOCATION_VERIFY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class);
		intent.putExtra("userId", me.getId());
		OtherUserActivity profile = open(intent);
		TextView name = (TextView) profile.findViewById(R.id.nickname);
		// Waiting for the nickname makes sure the profile load has completed before the test
		// switches to the other user.
		waitUntil(() -> me.getNickname().equals(name.getText().toString()), 5000);

		signIn("13740000071", me, VerifyState.LOCATION_VERIFY);
		VisitUserActivity screen = Robolectric.buildActivity(VisitUserActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() == 3, 5000);
		// The list is expected to hold three items, with the visitor at position 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(visitor.getNickname(), ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		// The ll_visit view inside the row is what starts OtherUserActivity, with the visitor's id
		// as userId.
		row.findViewById(R.id.ll_visit).performClick();
		Intent back = waitForStart(1000);
		assertEquals(OtherUserActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(visitor.getId(), back.getIntExtra("userId", 0));
	}
}
