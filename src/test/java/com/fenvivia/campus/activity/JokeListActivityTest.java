/*
 * One Robolectric test takes the joke list through a full cycle for a user with no posts. It
 * covers the empty list with its header text, publishing through JokePublishActivity started for a
 * result, praising and withdrawing from the row, deleting through the row's report button, and a
 * pull to refresh on the emptied list. row, rows, pull and refreshState come from CommunityCase,
 * while shows and jokes are defined here. Each server change is confirmed by reading page 1 of the
 * user's jokes at LAT, LON.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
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
public class JokeListActivityTest extends CommunityCase {

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given text exactly.
	 * It returns true on the first match and false when nothing under the view matches.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns page 1 of the jokes as this user sees them.
	 */
	private static List<CircleRecommendedListItem> jokes(User user) {
		return BaseService.getCommunityCircleListService().getJokeCircles(user.getId(), CommunityType.JOKE, 1, LAT, LON);
	}

	/**
	 * Publish into the empty list, the list shows it under its header, praise and un-praise it, delete it
	 * (the list's first, empty load must not leave the rows without their listeners).
	 */
	@Test
	public void publishPraiseAndDeleteOwnJoke() throws Exception {
		User me = signedIn("13731000001");
		JokeListActivity list = Robolectric.buildActivity(JokeListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.temperListView);
		// The header text shows while the list is empty, so this waits for the first, empty load
		// to finish before anything is clicked.
		waitUntil(() -> listView.getAdapter() != null && shows(listView, "笑话集中营"), 20000);

		list.findViewById(R.id.iv_release).performClick();
		ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(JokePublishActivity.class.getName(), start.intent.getComponent().getClassName());
		final JokePublishActivity publish = open(start.intent);
		((EditText) publish.findViewById(R.id.et_text)).setText("一个笑话[ee_1]");
		// The text is submitted with its bracketed emoticon code, and the row must show it
		// unchanged.
		publish.findViewById(R.id.submit).performClick();
		waitUntil(publish::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// Handing RESULT_OK back to the list is followed by the wait for its new row.
		shadowOf(list).receiveResult(start.intent, Activity.RESULT_OK, null);
		waitUntil(() -> rows(listView) == 1, 20000);
		assertEquals("一个笑话[ee_1]", ((TextView) row(listView, 0).findViewById(R.id.tv_content)).getText().toString());

		// praise from the row, then withdraw it: the server follows
		row(listView, 0).findViewById(R.id.ll_to_praise).performClick();
		// The server's praise count is awaited before the row is read, so the row reflects a
		// finished request.
		waitUntil(() -> jokes(me).get(0).getPraise() == 1, 20000);
		assertEquals("1", ((TextView) row(listView, 0).findViewById(R.id.tv_praise)).getText().toString());
		row(listView, 0).findViewById(R.id.ll_to_praise).performClick();
		waitUntil(() -> jokes(me).get(0).getPraise() == 0, 20000);
		// ifpraise returns to 0 once the praise is withdrawn.
		assertEquals(0, jokes(me).get(0).getIfpraise());

		// one's own post: the row's report button deletes it after the warning
		row(listView, 0).findViewById(R.id.iv_report).performClick();
		// Confirming the warning deletes the post.
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		// The row disappears first, then the server is checked to be empty.
		waitUntil(() -> rows(listView) == 0, 20000);
		assertTrue(jokes(me).isEmpty());
		// the reload finds nothing: the no-content text is back, and a pull on the empty list ends
		waitUntil(() -> list.findViewById(R.id.nocircle).getVisibility() == View.VISIBLE, 20000);
		pull(listView);
		// The header shows the refreshing text after the pull, and the wait below expects the pull
		// prompt again once the empty reload ends.
		assertEquals("正在刷新…", refreshState(listView));
		waitUntil(() -> refreshState(listView).equals("下拉刷新"), 20000);
	}
}
