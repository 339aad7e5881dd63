/*
 * Builds a love-footprint post and a joke post for one user, has a second user comment on one and
 * praise the other through the services, then checks that the about-me list shows both. Clicking
 * the comment row starts the love footprint detail for a result; deleting the post there finishes
 * the detail. The test then hands the detail's result code and intent back to the list screen with
 * receiveResult, after which the list holds only the praise row.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CircleAboutMeActivityTest extends CommunityCase {

	/**
	 * Builds "type community" text for a data row, skipping the header views, for example "赞了你的动态
	 * 来自笑话集中营" for a praise on a joke post.
	 */
	private static String type(ListView list, int index) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
		return ((TextView) row.findViewById(R.id.tv_type)).getText() + " " + ((TextView) row.findViewById(R.id.tv_community)).getText();
	}

	/** Praise and comment on my posts are listed; one opens its community's detail, deleting there drops it. */
	@Test
	public void praiseAndCommentListedAndOpenTheirDetail() throws Exception {
		User me = register("13735000001", 1, LAT, LON);
		User friend = register("13735000002", 2, LAT, LON);
		BaseService.getCommunityPublishService().publishLoveFootprint(me.getId(), CommunityType.LOVEFOOTPRINTER, "树洞里的话", "", "", "", LAT, LON);
		// The first item of page 1 is taken as the post just published; its id is what the comment
		// and the later intent refer to.
		int love = BaseService.getCommunityCircleListService().getLoveFootprintCircles(me.getId(), CommunityType.LOVEFOOTPRINTER, 1, LAT, LON).get(0).getId();
		BaseService.getCommunityPublishService().publishJoke(me.getId(), CommunityType.JOKE, "我的笑话", "", "", LAT, LON);
		int joke = BaseService.getCommunityCircleListService().getJokeCircles(me.getId(), CommunityType.JOKE, 1, LAT, LON).get(0).getId();
		BaseService.getCommunityCircleListService().commentCircle(2, love, friend.getId(), "抱抱");
		BaseService.getCircleService().praiseCircle(joke, friend.getId(), 7);
		// Same steps as CommunityCase.signedIn, split so both users and their actions exist before
		// the first user's session is stored.
		signIn("13735000001", me, VerifyState.LOCATION_VERIFY);
		PreferenceManage.setLatitude(LAT);
		PreferenceManage.setLongitude(LON);

		CircleAboutMeActivity aboutMe = Robolectric.buildActivity(CircleAboutMeActivity.class).setup().get();
		final ListView list = (ListView) aboutMe.findViewById(R.id.listView);
		// rows leaves out the list's headers and footer, so 2 means exactly the praise row and the
		// comment row.
		waitUntil(() -> rows(list) == 2, 20000);
		assertEquals("赞了你的动态 来自笑话集中营", type(list, 0));
		assertEquals("评论了你的动态 来自爱情树洞", type(list, 1));

		// the comment (second row) opens the love footprint detail at its row
		int pos = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		// The row click starts the detail for a result, which the shadow records instead of
		// launching it.
		ShadowActivity.IntentForResult open = shadowOf(aboutMe).getNextStartedActivityForResult();
		assertEquals(LoveFootPrintDetailActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(love, open.intent.getIntExtra("circle_id", 0));
		// The position extra is the data row's index 1, not the adapter position that includes
		// headers.
		assertEquals(1, open.intent.getIntExtra("circle_postion", -1));
		final LoveFootPrintDetailActivity detail = open(open.intent);
		final ListView comments = (ListView) detail.findViewById(R.id.slv_comment);
		// Waiting for one comment means the detail has loaded the friend's comment.
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1, 20000);

		detail.findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		// Confirming the delete dialog finishes the detail once the server has answered.
		waitUntil(detail::isFinishing, 20000);
		// Delivers the detail's result to the list screen's onActivityResult, which is what drops
		// the deleted post's row.
		shadowOf(aboutMe).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitUntil(() -> rows(list) == 1, 20000);
		assertEquals("赞了你的动态 来自笑话集中营", type(list, 0));
	}
}
