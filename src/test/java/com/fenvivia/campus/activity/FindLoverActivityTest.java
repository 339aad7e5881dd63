/*
 * One Robolectric test follows a find-lover post from publishing to a comment. FindLoverActivity
 * starts the publish screen for a result, and the list gets a new row once that result is handed
 * back. A row click then starts FindLoverDetailActivity for a result, and that screen's result
 * intent carries the updated post back to the list row. The server side is read through
 * BaseService's list service, and each wait allows up to 20000.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.data.bean.CommunityFindLover;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FindLoverActivityTest extends CommunityCase {

	/** Publish with age, height and school; a comment in the detail updates the row's count. */
	@Test
	public void publishThenCommentInDetailShowsInRow() throws Exception {
		User me = signedIn("13738000001");

		FindLoverActivity list = Robolectric.buildActivity(FindLoverActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.findpartnerListView);
		// The list must have both header views before the release button is clicked.
		waitUntil(() -> listView.getHeaderViewsCount() == 2, 20000);
		list.findViewById(R.id.iv_release).performClick();
		// Robolectric only records started activities, so the publish screen is built from the
		// captured intent by hand.
		ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
		final FindLoverPublishActivity publish = open(start.intent);
		((EditText) publish.findViewById(R.id.et_text)).setText("找个爱运动的");
		((EditText) publish.findViewById(R.id.et_age)).setText("20");
		((EditText) publish.findViewById(R.id.et_height)).setText("170");
		((EditText) publish.findViewById(R.id.et_school)).setText("浙江大学");
		publish.findViewById(R.id.submit).performClick();
		waitUntil(publish::isFinishing, 20000);
		// The publish result is handed to the list by hand, after which the new row is awaited.
		shadowOf(list).receiveResult(start.intent, Activity.RESULT_OK, null);
		waitUntil(() -> rows(listView) == 1, 20000);
		// This reads page 1 of the server's find-lover list at the test location to confirm the
		// stored content.
		CommunityFindLover post = BaseService.getCommunityCircleListService().getFindLoverCircles(me.getId(), CommunityType.FINDERLOVER, 1, LAT, LON).get(0);
		assertEquals("找个爱运动的", post.getContent());

		// The first data row sits right after the headers, so its adapter position equals the
		// header count, here 2.
		int pos = listView.getHeaderViewsCount();
		listView.performItemClick(listView.getAdapter().getView(pos, null, listView), pos, 0);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		final FindLoverDetailActivity detail = open(open.intent);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals("找个爱运动的"), 20000);
		((EditText) detail.findViewById(R.id.et_text)).setText("我也爱运动");
		detail.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString().equals("1"), 20000);
		Intent result = shadowOf(detail).getResultIntent();
		// The detail returns the whole post as a serializable "circle" extra, with its comment
		// count now 1.
		assertEquals(1, ((CommunityFindLover) result.getSerializableExtra("circle")).getComment());
		// The row is rebuilt straight after the result with no wait, so the list must apply the
		// returned count as it receives the result.
		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, result);
		View row = listView.getAdapter().getView(pos, null, listView);
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
	}
}
