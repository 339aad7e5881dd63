/*
 * Drives the signed-in user's own post list through praising, scoring and deleting, checking each
 * change both on the server and in the rows on screen. The posts are created through the service
 * layer before the activity is built, so the first load already holds them. The helper row finds a
 * laid-out row by its post text, and onServer reads the same post back from the service. The last
 * part publishes two more posts, opens a fresh screen, and deletes two rows back to back to check
 * that the row left over is the right one.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCircleActivityTest extends CampusTest {

	/** The row on screen whose text is the given post's. */
	private static View row(ListView list, String text) {
		// Only the list's current children are searched, so a post that is not laid out yet counts
		// as missing and fails with an AssertionError rather than a null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.circle_text);
			if (shown != null && text.equals(shown.getText().toString())) {
				View row = list.getChildAt(i);
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Reads page 1 of the user's posts at the test coordinates and returns the one whose content
	 * matches, or null when the server no longer has it, which is what the deletion check expects.
	 */
	private static CircleRecommendedListItem onServer(User me, String text) {
		List<CircleRecommendedListItem> mine = BaseService.getCircleService().getMyCircles(me.getId(), 1, 39.99, 116.31);
		for (CircleRecommendedListItem item : mine) {
			if (text.equals(item.getContent())) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void myPostsPraisedScoredAndDeleted() throws Exception {
		User me = register("13740000091", 1, 39.99, 116.31);
		BaseService.getCircleService().publishCircle(me.getId(), "没有照片的动态", "", 39.99, 116.31, "", 0);
		BaseService.getCommunityPublishService().publishSeniorHelp(me.getId(), CommunityType.TEMPERAMENT, "男神在此", "", "", "", 39.99, 116.31);
		signIn("13740000091", me, VerifyState.LOCATION_VERIFY);
		MyCircleActivity screen = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The expected adapter counts run two above the number of posts: four for these two, three
		// after one is deleted, five once there are three.
		waitUntil(() -> list.getAdapter().getCount() == 4, 5000);

		row(list, "没有照片的动态").findViewById(R.id.layout_praise).performClick();
		// The praise is checked on the server first, then on the row's counter, which has to move
		// from its start to "1".
		waitUntil(() -> onServer(me, "没有照片的动态").getPraise() == 1, 5000);
		waitUntil(() -> "1".equals(((TextView) row(list, "没有照片的动态").findViewById(R.id.circle_praise_num)).getText().toString()), 5000);

		View scored = row(list, "男神在此");
		// The score entry must be visible on the community post published with
		// CommunityType.TEMPERAMENT.
		assertEquals(View.VISIBLE, scored.findViewById(R.id.ll_to_score).getVisibility());
		scored.findViewById(R.id.ll_to_score).performClick();
		Dialog ranking = ShadowDialog.getLatestDialog();
		RatingBar stars = (RatingBar) ranking.findViewById(R.id.ranking_rating);
		// Pressing D-pad right moves the rating bar one step, and that change is the only input
		// given to the ranking dialog before the server's score flag is awaited.
		stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		waitUntil(() -> onServer(me, "男神在此").getIfscore() == 1, 5000);
		waitUntil(() -> "已打分".equals(((TextView) row(list, "男神在此").findViewById(R.id.tv_score)).getText().toString()), 5000);

		row(list, "男神在此").findViewById(R.id.layout_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		// The adapter count drops from four to three, the server no longer returns the deleted
		// post, and the other post's row must still be found.
		waitUntil(() -> list.getAdapter().getCount() == 3, 5000);
		assertEquals(null, onServer(me, "男神在此"));
		row(list, "没有照片的动态");

		// the first two rows deleted before the screen takes the first answer: the third stays
		BaseService.getCircleService().publishCircle(me.getId(), "第二条动态", "", 39.99, 116.31, "", 0);
		BaseService.getCircleService().publishCircle(me.getId(), "第三条动态", "", 39.99, 116.31, "", 0);
		ListView again = (ListView) Robolectric.buildActivity(MyCircleActivity.class).setup().get().findViewById(R.id.listView);
		// The child-count guard makes sure a fourth child exists before its text is read as the
		// post expected to survive.
		waitUntil(() -> again.getAdapter().getCount() == 5 && again.getChildCount() > 3, 5000);
		String kept = ((TextView) again.getChildAt(3).findViewById(R.id.circle_text)).getText().toString();
		// Children 1 and 2 are deleted one after the other; after each confirm, the loop spins
		// until the server holds 3 - i posts (2, then 1), so the second delete goes out before the
		// screen has reloaded.
		for (int i = 1; i < 3; i++) {
			again.getChildAt(i).findViewById(R.id.layout_delete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
			while (BaseService.getCircleService().getMyCircles(me.getId(), 1, 39.99, 116.31).size() > 3 - i) {
				Thread.sleep(20);
			}
		}
		// One post plus the two extra rows gives three, and the surviving row must carry the text
		// saved as kept.
		waitUntil(() -> again.getAdapter().getCount() == 3 && again.getChildCount() < 4, 5000);
		row(again, kept);
	}
}
