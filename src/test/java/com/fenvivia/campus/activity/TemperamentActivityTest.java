/*
 * Drives the temperament list screen end to end under Robolectric, against the server the shared
 * CommunityCase helpers reach. It checks both what the screens show and what the services return
 * afterwards. The first test follows one post from the publish screen back into the list, through
 * the row's score dialog, and into the detail screen for a comment, the visitor list and a delete
 * whose result is fed back to the list. The second test seeds eleven posts to check paging through
 * the footer, and that a post already scored opens no score dialog. Screens are chained by reading
 * each started intent from the shadow and then opening or answering it by hand.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.data.bean.CommunityTemperament;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemperamentActivityTest extends CommunityCase {

	/**
	 * Reads page 1 straight from the list service for the viewer at the shared test point, so
	 * assertions can check the server's state apart from what the adapter shows.
	 */
	private static List<CommunityTemperament> posts(User viewer) {
		return BaseService.getCommunityCircleListService().getTemperamentCircles(viewer.getId(), CommunityType.TEMPERAMENT, 1, LAT, LON);
	}

	/** A finger on the star at the given share of the bar's width. */
	private static void touch(RatingBar bar, float share) {
		// Measuring and laying out at an exact 500 by 100 gives the bar a real width, so the touch
		// position can map onto a star.
		bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 500, 100);
		// The touch lands on the track between the paddings. For example, with no padding a share
		// of 0.7 gives x = 350, and y = 50 is the vertical middle.
		float x = bar.getPaddingLeft() + share * (500 - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		// A down and then an up at the same point, 10 ms apart, make a tap that sets the rating
		// where it lands.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 50, 0));
	}

	/** Publish, score in the row, then the detail: comment, visitors, delete back into the list. */
	@Test
	public void publishScoreCommentVisitorsAndDelete() throws Exception {
		User me = signedIn("13733000001");
		TemperamentActivity list = Robolectric.buildActivity(TemperamentActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.temperListView);
		// The list loads asynchronously, so two header views and a set adapter are awaited before
		// the release button is used.
		waitUntil(() -> listView.getHeaderViewsCount() == 2 && listView.getAdapter() != null, 20000);

		list.findViewById(R.id.iv_release).performClick();
		ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(TemperamentPublishActivity.class.getName(), start.intent.getComponent().getClassName());
		final TemperamentPublishActivity publish = open(start.intent);
		((EditText) publish.findViewById(R.id.et_text)).setText("我帅吗");
		publish.findViewById(R.id.submit).performClick();
		waitUntil(publish::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// The publish screen's result is delivered to the list by hand. The list then reloads
		// until the new post is the top row.
		shadowOf(list).receiveResult(start.intent, Activity.RESULT_OK, null);
		waitUntil(() -> rows(listView) > 0
				&& ((TextView) row(listView, 0).findViewById(R.id.tv_content)).getText().toString().equals("我帅吗"), 20000);
		final int shown = rows(listView);

		// four stars in the score dialog, from the row on screen
		final View shownRow = listView.getChildAt(listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
		shownRow.findViewById(R.id.ll_to_score).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A touch at 0.7 of the bar is expected to become four stars. The server copy, the row
		// label, the closed dialog and the shown number are then checked in that order.
		touch((RatingBar) dialog.findViewById(R.id.ranking_rating), 0.7f);
		waitUntil(() -> posts(me).get(0).getScore() == 4, 20000);
		waitUntil(() -> ((TextView) row(listView, 0).findViewById(R.id.tv_score)).getText().toString().equals("已打分"), 20000);
		assertTrue(!dialog.isShowing());
		assertEquals("4", ((TextView) row(listView, 0).findViewById(R.id.score_number)).getText().toString());

		// another user opens the post: a visit
		User visitor = register("13733000002", 2, LAT, LON);
		int id = posts(me).get(0).getId();
		// Fetching the post's details as the second user is what makes the detail screen later
		// show a visit count of 1.
		BaseService.getCircleService().getTemperamentCirclesInfo(1, id, visitor.getId(), LAT, LON);

		int pos = listView.getHeaderViewsCount();
		// Item positions count the headers, so the first post sits at position
		// getHeaderViewsCount().
		listView.performItemClick(row(listView, 0), pos, 0);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(TemperamentDetailActivity.class.getName(), open.intent.getComponent().getClassName());
		final TemperamentDetailActivity detail = open(open.intent);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals("我帅吗"), 20000);
		assertEquals("已打分  4", ((TextView) detail.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_visit)).getText().toString());

		((EditText) detail.findViewById(R.id.et_text)).setText("帅");
		detail.findViewById(R.id.btn_send).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.slv_comment);
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1, 20000);
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
		// The detail screen keeps a result intent holding the updated post, so the comment count
		// of 1 travels back to the list.
		CommunityTemperament back = (CommunityTemperament) shadowOf(detail).getResultIntent().getSerializableExtra("circle");
		assertEquals(1, back.getComment());

		// the visit count lists who came
		detail.findViewById(R.id.ll_visit).performClick();
		Intent visitors = shadowOf(detail).getNextStartedActivity();
		// The visitor screen is told which community to load by the community_id extra. The
		// default of 0 would fail this check.
		assertEquals(CommunityType.TEMPERAMENT, visitors.getIntExtra("community_id", 0));
		CircleVisitorActivity visitorScreen = open(visitors);
		final ListView visitorList = (ListView) visitorScreen.findViewById(R.id.listView);
		waitUntil(() -> visitorList.getAdapter() != null && visitorList.getAdapter().getCount() == 1, 20000);
		View visitorRow = visitorList.getAdapter().getView(0, null, visitorList);
		assertEquals(visitor.getNickname(), ((TextView) visitorRow.findViewById(R.id.nickname)).getText().toString());

		// delete: result 1 with the position, the list drops the row
		detail.findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(detail::isFinishing, 20000);
		// A result code of 1, not RESULT_OK, marks the delete, and circle_postion carries the row
		// index 0 that the list must drop.
		assertEquals(1, shadowOf(detail).getResultCode());
		assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("circle_postion", -1));
		shadowOf(list).receiveResult(open.intent, 1, shadowOf(detail).getResultIntent());
		assertEquals(shown - 1, rows(listView));
		// Every post still on the server's first page must have an id different from the deleted
		// one.
		for (CommunityTemperament post : posts(me)) {
			assertTrue(post.getId() != id);
		}
	}

	/** The footer loads the second page; a post already scored opens no score dialog. */
	@Test
	public void footerLoadsNextPageAndScoredPostTakesNoSecondScore() throws Exception {
		User author = register("13733000003", 2, LAT, LON);
		// Eleven posts overflow a page of ten, so the footer has exactly one more row to load. 帖子1
		// is published first and is expected last, at index 10.
		for (int i = 1; i <= 11; i++) {
			BaseService.getCommunityPublishService().publishTemperament(author.getId(), CommunityType.TEMPERAMENT, "帖子" + i, "", "", LAT, LON);
		}
		User me = signedIn("13733000004");
		// The score is given through the service before the screen opens, so the list must show
		// the top post as already scored on its first load.
		BaseService.getCommunityCircleListService().score(me.getId(), posts(me).get(0).getId(), 5);
		TemperamentActivity list = Robolectric.buildActivity(TemperamentActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.temperListView);
		waitUntil(() -> rows(listView) == 10, 20000);
		// The footer is the adapter's last item, and building and clicking it asks for page 2.
		listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView).performClick();
		waitUntil(() -> rows(listView) == 11, 20000);
		assertEquals("帖子1", ((TextView) row(listView, 10).findViewById(R.id.tv_content)).getText().toString());

		View scored = row(listView, 0);
		assertEquals("已打分", ((TextView) scored.findViewById(R.id.tv_score)).getText().toString());
		scored.findViewById(R.id.ll_to_score).performClick();
		// Null means no dialog was created in this test, so the click on the scored row opened
		// none.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
