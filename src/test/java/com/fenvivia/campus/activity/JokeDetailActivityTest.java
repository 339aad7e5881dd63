/*
 * Robolectric tests drive JokeDetailActivity against the test server. The screen is reached both
 * from a JokeListActivity row and from a hand-built intent with circle_id and circle_postion. The
 * tests cover the photo viewer, praise toggling that reaches the server when the screen stops, a
 * comment with a reply that is then deleted, the author's profile, a report that needs a reason,
 * and deleting one's own post. Results for the list are checked through the result code and the
 * circle and circle_postion extras. Posts are published through BaseService before the screen
 * opens, and the helpers read back the first joke on page 1 at LAT, LON.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.pictures.senab.photoview.image.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JokeDetailActivityTest extends CommunityCase {
	/**
	 * There are two photos. Each is a small and a big URL joined by a comma, and each pair ends
	 * with a semicolon, so the second image opens the viewer at 2/2.
	 */
	private static final String PHOTOS = "http://127.0.0.1/s1.jpg,http://127.0.0.1/b1.jpg;http://127.0.0.1/s2.jpg,http://127.0.0.1/b2.jpg;";

	/**
	 * Returns the id of the first joke on page 1 as this viewer sees it, which the tests treat as
	 * the post just published.
	 */
	private static int newestJoke(User viewer) {
		return BaseService.getCommunityCircleListService().getJokeCircles(viewer.getId(), CommunityType.JOKE, 1, LAT, LON).get(0).getId();
	}

	/**
	 * Returns the first joke's ifpraise value for this viewer. The waits below expect 1 after a
	 * stored praise and 0 after its cancel.
	 */
	private static int praisedBy(User viewer) {
		return BaseService.getCommunityCircleListService().getJokeCircles(viewer.getId(), CommunityType.JOKE, 1, LAT, LON).get(0).getIfpraise();
	}

	/**
	 * A list with no adapter, or one that is not visible, counts as 0 comments.
	 */
	private static int comments(JokeDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.slv_comment);
		return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
	}

	/** Types into the comment box as a user does: opens the bar, focuses the box, types, sends. */
	private static void send(JokeDetailActivity detail, String text) {
		EditText box = (EditText) detail.findViewById(R.id.et_text);
		box.requestFocus();
		// Robolectric's activity reports the focused view only when told
		shadowOf(detail).setCurrentFocus(box);
		box.setText(text);
		detail.findViewById(R.id.btn_send).performClick();
	}

	/** From the list: photos, praise, comment, reply, delete the reply; the list row and the server follow. */
	@Test
	public void commentReplyAndPraiseReachTheListAndServer() throws Exception {
		// A second user views the post, so the praise, the comment and the reply belong to that
		// user and not to the author.
		User author = register("13732000001", 2, LAT, LON);
		BaseService.getCommunityPublishService().publishJoke(author.getId(), CommunityType.JOKE, "冷笑话", PHOTOS, "", LAT, LON);
		User me = signedIn("13732000002");
		JokeListActivity list = Robolectric.buildActivity(JokeListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.temperListView);
		waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 3, 20000);
		// The first post sits right after the header rows.
		int pos = listView.getHeaderViewsCount();
		listView.performItemClick(listView.getAdapter().getView(pos, null, listView), pos, 0);
		ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(JokeDetailActivity.class.getName(), start.intent.getComponent().getClassName());

		// A controller is kept so the test can pause, stop, restart and resume the screen; praise
		// changes reach the server on stop.
		ActivityController<JokeDetailActivity> controller = Robolectric.buildActivity(JokeDetailActivity.class, start.intent).setup();
		final JokeDetailActivity detail = controller.get();
		final TextView content = (TextView) detail.findViewById(R.id.tv_content);
		waitUntil(() -> content.getText().toString().equals("冷笑话"), 20000);

		// the second photo opens the viewer on it
		detail.findViewById(R.id.iv_2).performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		ImagePagerActivity pager = open(viewer);
		// The indicator reads position/total, so clicking iv_2 must open the viewer on the second
		// of the two photos.
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

		detail.findViewById(R.id.ll_to_praise).performClick();
		// The count changes on screen at once, before anything reaches the server.
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_praise)).getText().toString());
		// each stop sends what changed since the last one: the praise, then its cancel
		controller.pause().stop();
		// Waiting on backgroundDone as well makes sure the work from this stop has finished before
		// the next toggle.
		waitUntil(() -> praisedBy(me) == 1 && backgroundDone(), 20000);
		controller.restart().resume();
		detail.findViewById(R.id.ll_to_praise).performClick();
		assertEquals("0", ((TextView) detail.findViewById(R.id.tv_praise)).getText().toString());
		controller.pause().stop();
		waitUntil(() -> praisedBy(me) == 0 && backgroundDone(), 20000);
		controller.restart().resume();
		// A third toggle leaves the praise on, and the stop after going back sends it.
		detail.findViewById(R.id.ll_to_praise).performClick();

		// This opens the comment bar, and send then types into its box.
		detail.findViewById(R.id.ll_to_comment).performClick();
		send(detail, "哈哈");
		waitUntil(() -> comments(detail) == 1, 20000);
		// a tap on the comment answers it
		ListView commentList = (ListView) detail.findViewById(R.id.slv_comment);
		// Row 0 is the viewer's own comment, so the reply hint names the viewer's nickname.
		commentList.getAdapter().getView(0, null, commentList).performClick();
		assertEquals("回复@" + me.getNickname(), ((EditText) detail.findViewById(R.id.et_text)).getHint().toString());
		send(detail, "再来一个");
		waitUntil(() -> comments(detail) == 2, 20000);
		View reply = commentList.getAdapter().getView(1, null, commentList);
		// The reply is listed second, and its content starts with the reply prefix.
		assertTrue(((TextView) reply.findViewById(R.id.tv_content)).getText().toString().startsWith("回复 "));
		// my own reply can be deleted
		reply.findViewById(R.id.tv_delete).performClick();
		// Confirms the delete warning.
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(() -> comments(detail) == 1, 20000);

		// back: the praise reaches the server when the screen stops, the list row shows the new counts
		detail.findViewById(R.id.iv_back).performClick();
		// This stop sends the praise left on by the third toggle.
		controller.pause().stop();
		waitUntil(() -> praisedBy(me) == 1, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		// The returned position is 0, the first post, even though the row's list position included
		// the headers.
		assertEquals(0, result.getIntExtra("circle_postion", -1));
		shadowOf(list).receiveResult(start.intent, Activity.RESULT_OK, result);
		View row = listView.getAdapter().getView(pos, null, listView);
		// The row is rebuilt right after receiveResult and shows one praise and one comment,
		// because the deleted reply no longer counts.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
		CircleRecommendedListItem returned = (CircleRecommendedListItem) result.getSerializableExtra("circle");
		// The returned post keeps its JOKE community type.
		assertEquals(CommunityType.JOKE, returned.getCommunity());
	}

	/** Another user's post: the author's profile, and a report that needs a reason. */
	@Test
	public void othersPostOpensProfileAndReportNeedsReason() throws Exception {
		// The post belongs to another user, so the viewer must not see the delete button.
		User author = register("13732000003", 2, LAT, LON);
		BaseService.getCommunityPublishService().publishJoke(author.getId(), CommunityType.JOKE, "别人的笑话", "", "", LAT, LON);
		User me = signedIn("13732000004");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokeDetailActivity.class);
		intent.putExtra("circle_id", newestJoke(me));
		intent.putExtra("circle_postion", 0);
		final JokeDetailActivity detail = open(intent);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals("别人的笑话"), 20000);
		assertEquals(View.GONE, detail.findViewById(R.id.iv_delete).getVisibility());

		detail.findViewById(R.id.nickname).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(OtherUserActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent carries the author's id as userId.
		assertEquals(author.getId(), profile.getIntExtra("userId", 0));

		detail.findViewById(R.id.iv_report).performClick();
		// The report dialog's button starts the report screen with the post's id as circleId.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
		Intent reportIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(newestJoke(me), reportIntent.getIntExtra("circleId", 0));
		final ReportCircleActicity report = open(reportIntent);
		report.findViewById(R.id.submit).performClick();
		// A submit with no reason chosen is refused with a toast.
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		// Clicking the group's first radio button picks a reason.
		RadioGroup reasons = (RadioGroup) report.findViewById(R.id.rg_reason);
		((RadioButton) reasons.getChildAt(0)).performClick();
		report.findViewById(R.id.submit).performClick();
		waitUntil(report::isFinishing, 20000);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	/** Deleting one's own post returns result 1 with the position the list opened it at. */
	@Test
	public void deleteOwnPostReturnsItsPosition() throws Exception {
		User me = signedIn("13732000005");
		BaseService.getCommunityPublishService().publishJoke(me.getId(), CommunityType.JOKE, "我的笑话", "", "", LAT, LON);
		int id = newestJoke(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokeDetailActivity.class);
		intent.putExtra("circle_id", id);
		// Position 3 is passed so the result can be checked to return the same value.
		intent.putExtra("circle_postion", 3);
		final JokeDetailActivity detail = open(intent);
		waitUntil(() -> detail.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE, 20000);
		detail.findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(detail::isFinishing, 20000);
		// Deletion finishes with result code 1 rather than RESULT_OK, and returns the position
		// from the intent, 3.
		assertEquals(1, shadowOf(detail).getResultCode());
		assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("circle_postion", -1));
		List<CircleRecommendedListItem> left = BaseService.getCommunityCircleListService().getJokeCircles(me.getId(), CommunityType.JOKE, 1, LAT, LON);
		// The deleted id must no longer appear on page 1.
		for (CircleRecommendedListItem post : left) {
			assertTrue(post.getId() != id);
		}
	}
}
