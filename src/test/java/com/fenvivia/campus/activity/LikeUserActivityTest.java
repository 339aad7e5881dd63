/*
 * Robolectric tests of the screen that lists users who liked the signed-in user. One case adds a
 * like through the friend service before the screen loads, then checks the liker's row and the
 * profile that row opens; the other checks the empty state.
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
import com.fenvivia.campus.services.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeUserActivityTest extends CampusTest {

	@Test
	public void peopleWhoLikeMeOpenTheirProfile() throws Exception {
		User me = register("13740000061", 1, 39.99, 116.31);
		User fan = register("13740000062", 0, 39.99, 116.31);
		BaseService.getFriendService().addLike(fan.getId(), me.getId());
		signIn("13740000061", me, VerifyState.LOCATION_VERIFY);
		LikeUserActivity screen = Robolectric.buildActivity(LikeUserActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The adapter counts two rows besides the likers, so one liker gives a count of 3 and sits
		// at position 1; the empty case below expects 2.
		waitUntil(() -> list.getAdapter().getCount() == 3, 5000);
		assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(fan.getNickname(), ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		list.performItemClick(row, 1, 0);
		Intent profile = waitForStart(1000);
		assertEquals(OtherUserActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen gets the liker's id in the "userId" extra; 0 is the default read back
		// when that extra is missing.
		assertEquals(fan.getId(), profile.getIntExtra("userId", 0));
	}

	@Test
	public void nobodyLikesMeShowsEmpty() throws Exception {
		signIn("13740000063", register("13740000063", 1, 39.99, 116.31), VerifyState.LOCATION_VERIFY);
		LikeUserActivity screen = Robolectric.buildActivity(LikeUserActivity.class).setup().get();
		waitUntil(() -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE, 5000);
		assertEquals(2, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
