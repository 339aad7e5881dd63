/*
 * Checks that unblocking a user on the block list screen removes the row both on screen and on the
 * server. The block is created through the friend service before sign-in, so the screen's first
 * load already includes it.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlackUserActivityTest extends CampusTest {

	@Test
	public void blockedUserTakenOffTheList() throws Exception {
		User me = register("13740000081", 1, 39.99, 116.31);
		User blocked = register("13740000082", 0, 39.99, 116.31);
		BaseService.getFriendService().addBlack(me.getId(), blocked.getId());
		signIn("13740000081", me, VerifyState.LOCATION_VERIFY);
		BlackUserActivity screen = Robolectric.buildActivity(BlackUserActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The adapter counts 3 for one blocked user, with that user's row at position 1; after
		// unblocking, the count drops to 2 and the empty text shows.
		waitUntil(() -> list.getAdapter().getCount() == 3, 5000);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(blocked.getNickname(), ((TextView) row.findViewById(R.id.nickname)).getText().toString());

		list.performItemClick(row, 1, 0);
		// The row click opens a confirmation dialog; its positive button sends the unblock.
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 2, 5000);
		assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
		// Reading page 1 of the block list from the server proves the removal was sent, not only
		// dropped from the screen's list.
		assertTrue(BaseService.getUserService().getBlackUserList(me.getId(), 1).isEmpty());
	}
}
