/*
 * Checks that second-hand goods flow from the list to the publish form, and from the detail screen
 * back to the list. One item is published through the service first, so the list starts with one
 * row. The test then publishes a second item through the form and deletes it from its detail
 * screen. Each child screen is started for a result, and the test hands its result back to the
 * list with receiveResult; this is what makes the list change. The checks at the end show that the
 * newly published item came first in the list and that the older one is the only row left.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaleSecondHandGoodsActivityTest extends CommunityCase {

	/** Publish goods with name and price; the detail deletes it and the list drops that row. */
	@Test
	public void publishGoodsThenDeleteInDetailDropsTheRow() throws Exception {
		User me = signedIn("13737000001");
		BaseService.getCommunityPublishService().publishGoods(me.getId(), CommunityType.SECONDHAND, 2, "旧台灯", "", "能用", "", "13700000000", "", "5", LAT, LON);

		SaleSecondHandGoodsActivity list = Robolectric.buildActivity(SaleSecondHandGoodsActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.secondhandListView);
		// Row counting and the signed-in helper come from CommunityCase; the generous timeouts
		// cover the list's network round trips.
		waitUntil(() -> rows(listView) == 1, 20000);
		list.findViewById(R.id.iv_release).performClick();
		// The publish screen is opened for a result, and that request is kept so the same intent
		// can be handed back with RESULT_OK.
		ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
		final SaleSecondHandGoodsPublishActivity publish = open(start.intent);
		((EditText) publish.findViewById(R.id.et_name)).setText("旧书");
		((EditText) publish.findViewById(R.id.et_text)).setText("九成新");
		((EditText) publish.findViewById(R.id.et_price)).setText("10");
		((EditText) publish.findViewById(R.id.et_phone)).setText("13800000000");
		publish.findViewById(R.id.submit).performClick();
		waitUntil(publish::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// The list only reloads when it gets the result, which is why the row count goes to two
		// only after this call.
		shadowOf(list).receiveResult(start.intent, Activity.RESULT_OK, null);
		waitUntil(() -> rows(listView) == 2, 20000);

		// The first data row sits right after any header views; its position extra is 0, and its
		// detail names the item just published.
		int pos = listView.getHeaderViewsCount();
		listView.performItemClick(listView.getAdapter().getView(pos, null, listView), pos, 0);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(0, open.intent.getIntExtra("circle_postion", -1));
		final SecondHandGoodsDetailActivity detail = open(open.intent);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().toString().equals("旧书"), 20000);
		detail.findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(detail::isFinishing, 20000);
		// The detail's own result code and intent are passed back unchanged; the row count is
		// checked without waiting, so the list drops the row while it handles that result.
		shadowOf(list).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, rows(listView));
		TextView left = (TextView) listView.getAdapter().getView(pos, null, listView).findViewById(R.id.name_circletitle);
		assertEquals("旧台灯", left.getText().toString());
		assertTrue(BaseService.getCommunityCircleListService().getSecondHandCircles(me.getId(), CommunityType.SECONDHAND, 1, LAT, LON).size() == 1);
	}
}
