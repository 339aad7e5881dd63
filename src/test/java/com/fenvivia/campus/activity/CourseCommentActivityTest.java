/*
 * Exercises the course comments screen: a verified user rates through a dialog, an empty comment
 * is refused, a failed send is reported, and an unverified user is sent to verification.
 * openComments registers and signs in a user with the chosen verify state, then opens the screen
 * for a course id; the tests use course ids 2, 4 and 3. The failure test points campus.server at a
 * closed loopback port only while the comment is sent, and restores the server replacement's
 * address in a finally block. Pulling the list down uses CommunityCase.pull.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.view.view.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseCommentActivityTest extends CampusTest {

	/**
	 * open builds the activity through setup, so the screen starts loading its comments before
	 * this returns.
	 */
	private CourseCommentActivity openComments(String phone, int verifyState, int course) throws Exception {
		User user = register(phone, 1, 39.99, 116.31);
		signIn(phone, user, verifyState);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCommentActivity.class);
		intent.putExtra("course_id", course);
		return open(intent);
	}

	/** The user taps a star of the rating bar (a key press is a change made by the user). */
	private static void rate(CourseCommentActivity screen) {
		// A DPAD_RIGHT key press raises the bar by one step and counts as a change made by the
		// user, which is what opens the comment dialog.
		RatingBar bar = (RatingBar) screen.findViewById(R.id.pop_starbar);
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
	}

	private static int rows(DragListView list) {
		ListAdapter adapter = list.getAdapter();
		// Returns -1 while the list has no adapter, telling "not loaded" apart from empty; the 2
		// non-comment rows are taken off, so an adapter count of 3 means 1 comment.
		return adapter == null ? -1 : adapter.getCount() - 2;
	}

	@Test
	public void verifiedUserRatesAndListShowsIt() throws Exception {
		User other = register("13740000031", 0, 39.99, 116.31);
		// The other user's 5.0 comment exists before the screen opens, so the first load shows one
		// row.
		assertTrue(BaseService.getTrainingSupplementService().commentCourse("LangWang", other.getId(), 2, 5.0, "老师很好"));
		CourseCommentActivity screen = openComments("13740000032", VerifyState.LOCATION_VERIFY, 2);
		DragListView list = (DragListView) screen.findViewById(R.id.comment_draglistview);
		waitUntil(() -> rows(list) == 1, 5000);
		assertEquals("1", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());

		rate(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((RatingBar) dialog.findViewById(R.id.training_comment_rating)).setRating(4);
		dialog.findViewById(R.id.training_comment_positive).performClick();
		// A positive click with no text gives the toast and leaves the dialog open.
		assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.training_comment_text)).setText("讲得清楚");
		dialog.findViewById(R.id.training_comment_positive).performClick();

		waitUntil(() -> rows(list) == 2, 5000);
		assertEquals("2", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
		// The shown average is that of 5.0 and the new rating of 4, which is 4.5.
		assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.show_starbar)).getRating(), 0.01f);
		// After the user's own comment, the entry for rating is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_to_evaluate).getVisibility());
		boolean shown = false;
		// Positions 1 and 2 hold the two comments; their order is not assumed, so either may hold
		// the new text.
		for (int i = 1; i <= 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown |= "讲得清楚".equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		}
		assertTrue(shown);
	}

	@Test
	public void failedCommentIsReported() throws Exception {
		CourseCommentActivity screen = openComments("13740000034", VerifyState.LOCATION_VERIFY, 4);
		// Waiting for the first load to end keeps it from going to the unreachable address set
		// below.
		waitUntil(CampusTest::backgroundDone, 5000);
		rate(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.training_comment_text)).setText("讲得清楚");
		// no server answers
		System.setProperty("campus.server", "http://127.0.0.1:1");
		// The finally block puts back the replacement's address even if the send throws, so later
		// tests and the @After wait still reach the server.
		try {
			dialog.findViewById(R.id.training_comment_positive).performClick();
			waitUntil(CampusTest::backgroundDone, 5000);
			// Used only to run the main looper so the failure toast is posted; its result is
			// ignored.
			waitForStart(200);
		} finally {
			System.setProperty("campus.server", server.url());
		}
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unverifiedUserIsAskedToVerify() throws Exception {
		CourseCommentActivity screen = openComments("13740000033", VerifyState.NOT_VERIFY, 3);
		rate(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还未认证，无法进行该操作!", ((TextView) dialog.findViewById(R.id.simple_alert_message)).getText().toString());
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		// Confirming the alert starts the location verification screen.
		Intent verify = waitForStart(1000);
		assertEquals(LocateVerifyActivity.class.getName(), verify.getComponent().getClassName());
		DragListView list = (DragListView) screen.findViewById(R.id.comment_draglistview);
		// The list has no adapter at this point, so no comments are shown.
		assertNull(list.getAdapter());

		// pulling the list of a course without comments down refreshes it, and the refresh ends
		CommunityCase.pull(list);
		TextView state = (TextView) screen.findViewById(R.id.drag_header_state);
		// Pulling past the header starts a refresh, which the header text reports at once.
		assertEquals(screen.getString(R.string.drag_list_refreshing), state.getText().toString());
		// The header text returning to the pull text shows that the refresh ended within 5
		// seconds.
		waitUntil(() -> state.getText().toString().equals(screen.getString(R.string.drag_list_pull)), 5000);
	}
}
