/*
 * Checks the circle hub on the main screen. A long press on the bottom circle button shows the hub
 * fragment in place of the help fragment. The hub lists eight community entries, a banner and the
 * recommended posts, and stores those posts in a local cache. Entry, post and publish clicks are
 * routed to their screens. The publish result is handed back to the main screen, which must
 * refresh the hub's list with the new post on top.
 */
package com.fenvivia.campus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.CirclePublishActivity;
import com.fenvivia.campus.activity.JokeDetailActivity;
import com.fenvivia.campus.activity.JokeListActivity;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest extends CampusTest {
	private static final double LAT = 30.3060;
	private static final double LON = 120.0860;

	private static int rows(ListView list) {
		// Counts data rows only, leaving out header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int index) {
		// Row indexes are shifted by the header count to reach adapter positions.
		int pos = list.getHeaderViewsCount() + index;
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
	}

	/** The screen the activity started last (the earlier starts are dropped). */
	private static ShadowActivity.IntentForResult last(ShadowActivity activity) {
		ShadowActivity.IntentForResult last = null;
		// Drains the queue of starts for result and keeps only the last, so starts from earlier
		// steps are not mistaken for the current one.
		for (ShadowActivity.IntentForResult next; (next = activity.getNextStartedActivityForResult()) != null; ) {
			last = next;
		}
		// Also takes the next plain start off its queue before returning.
		activity.getNextStartedActivity();
		return last;
	}

	/** Long press on the circle button shows the hub; entries, banner, posts, publish and refresh. */
	@Test
	public void hubFromLongPressListsCommunitiesAndRefreshesAfterPublish() throws Exception {
		User other = register("13730000001", 2, LAT, LON);
		BaseService.getCommunityPublishService().publishJoke(other.getId(), CommunityType.JOKE, "老师的笑话", "", "", LAT, LON);
		User me = register("13730000002", 1, LAT, LON);
		// verified at the school on the server: the main screen reloads the state from there
		BaseService.getAuthenService().submitLoc(me.getId(), "浙江大学", LAT, LON);
		signIn("13730000002", me, VerifyState.LOCATION_VERIFY);
		// The stored point places the hub's query at the same spot the joke was published from.
		PreferenceManage.setLatitude(LAT);
		PreferenceManage.setLongitude(LON);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View circleButton = main.findViewById(R.id.main_bottom_circle);
		assertTrue(circleButton.performLongClick());
		CircleFragment hub = (CircleFragment) main.getFragmentManager().findFragmentByTag("m_circle");
		// The hub shows asynchronously after the long press, so its visibility is awaited.
		waitUntil(() -> hub.isVisible(), 3000);
		assertTrue(main.getFragmentManager().findFragmentByTag("m_help").isHidden());

		View view = hub.getView();
		final ListView list = (ListView) view.findViewById(R.id.circleListView);
		final LinearLayout entries = (LinearLayout) view.findViewById(R.id.ll_communities);
		// a list cached by an earlier start may show first; wait for this server's answer
		waitUntil(() -> entries.getChildCount() == 8 && rows(list) == 1 && "老师的笑话".equals(rowText(list, 0)), 8000);
		// The first entry is expected to carry the title 男神女神大比拼.
		assertEquals("男神女神大比拼", ((TextView) entries.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		ViewPager banner = (ViewPager) view.findViewById(R.id.vp_banner);
		assertTrue(banner.getAdapter().getCount() > 0);
		assertEquals("老师的笑话", rowText(list, 0));
		// the recommended posts are cached for the next start
		List<CircleRecommendedListItem> cached = LocaleService.getCircleListDao().getCircleInfoList();
		assertEquals(1, cached.size());
		assertEquals("老师的笑话", cached.get(0).getContent());

		// the jokes entry (community 7) opens the jokes list
		ShadowActivity shadowMain = shadowOf(main);
		// Index 6 is the seventh entry, which the test expects to open the jokes list.
		entries.getChildAt(6).performClick();
		assertEquals(JokeListActivity.class.getName(),
				last(shadowMain).intent.getComponent().getClassName());

		// a post opens its community's detail, for 101
		int pos = list.getHeaderViewsCount();
		// The first post sits right after the headers. Its click must start the joke detail screen
		// for request code 101, with circle_postion 0.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		ShadowActivity.IntentForResult detail = last(shadowMain);
		assertEquals(JokeDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(101, detail.requestCode);
		assertEquals(0, detail.intent.getIntExtra("circle_postion", -1));

		// publish: CirclePublishActivity for 102, its RESULT_OK forwarded by MainActivity refreshes the hub
		view.findViewById(R.id.tv_publish).performClick();
		ShadowActivity.IntentForResult publish = last(shadowMain);
		// The result below is delivered with this same intent, and so for request code 102.
		assertEquals(102, publish.requestCode);
		final CirclePublishActivity publishScreen = open(publish.intent);
		((EditText) publishScreen.findViewById(R.id.et_text)).setText("新的动态");
		publishScreen.findViewById(R.id.submit).performClick();
		waitUntil(publishScreen::isFinishing, 8000);
		assertEquals(Activity.RESULT_OK, shadowOf(publishScreen).getResultCode());
		// Delivering RESULT_OK for the publish request to the main screen makes the hub reload.
		// The new post is expected above the joke, giving two rows.
		shadowMain.receiveResult(publish.intent, Activity.RESULT_OK, null);
		waitUntil(() -> rows(list) == 2, 8000);
		assertEquals("新的动态", rowText(list, 0));
	}
}
