/*
 * Opens a cinema post's detail screen by id, checks its content and the gender/age badge's height,
 * posts a comment through the screen's input, and toggles praise twice. The praise state is
 * checked on the server only after the controller pauses and stops the screen, and the same
 * activity instance is restarted and resumed between the two toggles. All waiting goes through
 * waitUntil, which runs the main looper while the app's pool works.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CinemaShareDetailActivityTest extends CommunityCase {

	/**
	 * Reads page 1 of cinema posts as the viewer sees them and returns the first post's praise
	 * flag; this test expects 1 after praising and 0 after the second toggle.
	 */
	private static int praisedBy(User viewer) {
		return BaseService.getCommunityCircleListService().getCinemaCircles(viewer.getId(), CommunityType.CINEMA, 1, LAT, LON).get(0).getIfpraise();
	}

	/** A cinema post without photos opens, a comment on it is listed, each stop sends the praise's change. */
	@Test
	public void postWithoutPhotosOpensAndTakesComment() throws Exception {
		User author = register("13739000001", 2, LAT, LON);
		// The two empty strings after the text leave the post without photos.
		BaseService.getCommunityPublishService().publishCinema(author.getId(), CommunityType.CINEMA, "看了星际穿越", "", "", LAT, LON);
		User me = signedIn("13739000002");
		// The first item of page 1 is taken as the post just published, and its id goes into the
		// intent.
		int id = BaseService.getCommunityCircleListService().getCinemaCircles(me.getId(), CommunityType.CINEMA, 1, LAT, LON).get(0).getId();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaShareDetailActivity.class);
		intent.putExtra("circle_id", id);
		intent.putExtra("circle_postion", 0);
		ActivityController<CinemaShareDetailActivity> controller = Robolectric.buildActivity(CinemaShareDetailActivity.class, intent).setup();
		final CinemaShareDetailActivity detail = controller.get();
		// The detail loads in the background; its content text appearing is the sign that the
		// answer reached the screen.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals("看了星际穿越"), 20000);
		// the author's gender/age badge keeps its text's height
		View badge = detail.findViewById(R.id.rl_gender);
		// UNSPECIFIED specs let the badge take its natural size, so the check compares intrinsic
		// heights rather than limits set by a parent.
		badge.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(detail.findViewById(R.id.age).getMeasuredHeight(), badge.getMeasuredHeight());

		detail.findViewById(R.id.ll_to_comment).performClick();
		EditText box = (EditText) detail.findViewById(R.id.et_text);
		box.requestFocus();
		// Robolectric's activity reports the focused view only when told
		shadowOf(detail).setCurrentFocus(box);
		box.setText("好看");
		detail.findViewById(R.id.btn_send).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.slv_comment);
		// The comment list has no adapter until comments are first loaded, so the null check keeps
		// the wait from throwing.
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1, 20000);
		// Reading the comments from the server proves the comment was sent, not only shown.
		assertEquals(1, BaseService.getCircleService().getCircleComments(id, 8, me.getId()).size());

		detail.findViewById(R.id.ll_to_praise).performClick();
		controller.pause().stop();
		// Also waiting for background work to end keeps the first stop's request from overlapping
		// the second toggle after restart.
		waitUntil(() -> praisedBy(me) == 1 && backgroundDone(), 20000);
		controller.restart().resume();
		detail.findViewById(R.id.ll_to_praise).performClick();
		controller.pause().stop();
		// The second click withdraws the praise, which the server shows as 0 after the second
		// stop.
		waitUntil(() -> praisedBy(me) == 0, 20000);
	}
}
