/*
 * Opens another user's profile as a signed-in user and checks what it shows and what its actions
 * change on the server. The fixtures are built through the services first: two registered users, a
 * school for the other user and one post. After each tap, the test waits until the label text has
 * flipped, then asks the server, through seen, how the viewer now sees the other user. The second
 * test covers the friend request dialog: blank words are refused, real words reach the other user
 * as a notice, and once the two are friends the button shows a toast instead of a dialog.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.NoticeAboutMe;
import com.fenvivia.campus.data.bean.OtherUser;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherUserActivityTest extends CampusTest {
	private static final double LAT = 30.306;
	private static final double LON = 120.086;

	/**
	 * The profile to show is passed as the int extra "userId".
	 */
	private static OtherUserActivity open(int otherId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class).putExtra("userId", otherId);
		return Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
	}

	private static String text(OtherUserActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Fetches the other user's profile as seen by me, which carries the like, blacklist and remark
	 * flags checked after each tap.
	 */
	private static OtherUser seen(User me, User other) {
		return BaseService.getUserService().getOtherUserInfo(me.getId(), other.getId(), 1);
	}

	/** Types into the input dialog the tap opened and confirms; returns the dialog. */
	private static Dialog input(String text) {
		// Always acts on the most recent dialog, so it must be called right after the tap that
		// opened the input dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText(text);
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		return dialog;
	}

	@Test
	public void profileShownAndLikeBlackRemarkChanged() throws Exception {
		final User me = register("13720002001", 1, LAT, LON);
		final User other = register("13720002002", 2, LAT, LON);
		// The school name submitted with the location is what the profile's school field must
		// show, and the single post makes the post counter read "动态 1".
		BaseService.getAuthenService().submitLoc(other.getId(), "浙江大学", LAT, LON);
		BaseService.getCircleService().publishCircle(other.getId(), "大家好", "", LAT, LON, "", 0);
		signIn("13720002001", me, VerifyState.LOCATION_VERIFY);

		final OtherUserActivity screen = open(other.getId());
		waitUntil(() -> other.getNickname().equals(text(screen, R.id.nickname)), 5000);
		assertEquals("浙江大学", text(screen, R.id.school));
		assertEquals("动态 1", text(screen, R.id.tv_circle_num));
		// The post list gets its adapter later than the header fields are filled, so it is awaited
		// before its count is read.
		waitUntil(() -> ((ListView) screen.findViewById(R.id.lv_circle)).getAdapter() != null, 5000);
		assertEquals(1, ((ListView) screen.findViewById(R.id.lv_circle)).getAdapter().getCount());
		assertEquals("喜欢", text(screen, R.id.tv_like));
		assertEquals("拉黑", text(screen, R.id.tv_black));
		assertEquals("加好友", text(screen, R.id.tv_friend));

		// Each of like and blacklist is tapped twice, so the label and the server flag go from 0
		// to 1 and back to 0, leaving no state behind for the remark step.
		screen.findViewById(R.id.tv_like).performClick();
		waitUntil(() -> "取消喜欢".equals(text(screen, R.id.tv_like)), 5000);
		assertEquals(1, seen(me, other).getIf_like());
		screen.findViewById(R.id.tv_like).performClick();
		waitUntil(() -> "喜欢".equals(text(screen, R.id.tv_like)), 5000);
		assertEquals(0, seen(me, other).getIf_like());

		screen.findViewById(R.id.tv_black).performClick();
		waitUntil(() -> "移出黑名单".equals(text(screen, R.id.tv_black)), 5000);
		assertEquals(1, seen(me, other).getIf_black());
		screen.findViewById(R.id.tv_black).performClick();
		waitUntil(() -> "拉黑".equals(text(screen, R.id.tv_black)), 5000);
		assertEquals(0, seen(me, other).getIf_black());

		screen.findViewById(R.id.tv_remark_edit).performClick();
		input("老同学");
		waitUntil(() -> "备注：老同学".equals(text(screen, R.id.tv_remark)), 5000);
		assertEquals("老同学", seen(me, other).getRemark());
	}

	@Test
	public void friendRequestNeedsWordsAndIsNotSentToAFriend() throws Exception {
		User me = register("13720002101", 1, LAT, LON);
		final User other = register("13720002102", 2, LAT, LON);
		signIn("13720002101", me, VerifyState.LOCATION_VERIFY);

		final OtherUserActivity screen = open(other.getId());
		waitUntil(() -> other.getNickname().equals(text(screen, R.id.nickname)), 5000);
		screen.findViewById(R.id.tv_friend).performClick();
		// A blank-only entry is treated as empty: the dialog stays open and the input shows the
		// error.
		Dialog dialog = input("  ");
		assertTrue(dialog.isShowing());
		assertEquals("不能为空~", ((EditText) dialog.findViewById(R.id.input)).getError().toString());
		dialog = input("我们同校");
		assertTrue(!dialog.isShowing());
		waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The other user must receive exactly one notice, of type 1, carrying the words typed into
		// the dialog.
		List<NoticeAboutMe> notices = BaseService.getFriendService().getMessageAboutMe(other.getId(), 1);
		assertEquals(1, notices.size());
		assertEquals(1, notices.get(0).getType());
		assertEquals("我们同校", notices.get(0).getMessage());

		// The other user answers the request on the server, and the profile is reopened so it
		// loads the new friend state.
		BaseService.getFriendService().handleFriend(other.getId(), me.getId(), 1, "");
		final OtherUserActivity again = open(other.getId());
		waitUntil(() -> "好友".equals(text(again, R.id.tv_friend)), 5000);
		// Keeping the latest dialog before the tap lets the identity check afterwards prove that
		// no new dialog was opened.
		Dialog before = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.tv_friend).performClick();
		assertEquals(again.getString(R.string.have_been_friend), ShadowToast.getTextOfLatestToast());
		assertTrue(before == ShadowDialog.getLatestDialog());
	}
}
