/*
 * Checks the service tab. It opens WebViewActivity for a tile that has a page on the test server
 * and ServiceTypeActivity for a category label. It also checks the publish button's alert, and a
 * tile without a page, which shows a notice and starts nothing. Each test calls openServiceTab
 * first, because it sets the shared main field the assertions use.
 */
package com.fenvivia.campus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.activity.ServiceTypeActivity;
import com.fenvivia.campus.activity.WebViewActivity;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrainingServiceFragmentTest extends CampusTest {
	private MainActivity main;

	/**
	 * Builds a fresh MainActivity for a newly registered, signed-in user and leaves it on the
	 * service tab.
	 */
	private void openServiceTab(String phone) throws Exception {
		User user = register(phone, 1, 39.99, 116.31);
		signIn(phone, user, VerifyState.LOCATION_VERIFY);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_bottom_service).performClick();
		TextView tile = (TextView) main.findViewById(R.id.life_type4);
		// The tile labels are loaded asynchronously; the fourth tile getting its label is the sign
		// that loading has finished.
		waitUntil(() -> "校园分期".equals(tile.getText().toString()), 5000);
		// The empty loop drains every activity started while the tab loaded, so later waitForStart
		// calls see only what the clicks start.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void tilesCategoriesAndPublish() throws Exception {
		openServiceTab("13740000001");
		TextView tile = (TextView) main.findViewById(R.id.life_type1);
		assertEquals("兼职", tile.getText().toString());
		tile.performClick();
		Intent web = waitForStart(2000);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		String page = web.getStringExtra("webview");
		// The tile's link starts with the test server's base URL, so it comes from the server.
		assertTrue(page, page.startsWith(server.url()));
		WebViewActivity webView = open(web);
		// The WebView in the started activity must load exactly the URL passed in the "webview"
		// extra.
		assertEquals(page, shadowOf((WebView) webView.findViewById(R.id.webview)).getLastLoadedUrl());

		TextView category = (TextView) main.findViewById(R.id.tv_ky);
		category.performClick();
		Intent list = waitForStart(2000);
		assertEquals(ServiceTypeActivity.class.getName(), list.getComponent().getClassName());
		// The category passes its own shown label as "service_type".
		assertEquals(category.getText().toString(), list.getStringExtra("service_type"));

		main.findViewById(R.id.iv_publish).performClick();
		Dialog publish = ShadowDialog.getLatestDialog();
		assertTrue(publish.isShowing());
		// Publishing is not done in the app: the button only shows an alert, and its positive
		// button closes it.
		assertEquals("请用电脑登录官网发布", ((TextView) publish.findViewById(R.id.simple_alert_title)).getText().toString());
		publish.findViewById(R.id.simple_alert_positive).performClick();
		assertFalse(publish.isShowing());
	}

	@Test
	public void tileWithoutPageShowsNotice() throws Exception {
		openServiceTab("13740000002");
		main.findViewById(R.id.life_type4).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("暂时没有开通，敬请期待", ((TextView) notice.findViewById(R.id.simple_alert_message)).getText().toString());
		// A null result within 300 ms shows the tile started no screen, only the dialog.
		assertNull(waitForStart(300));
		notice.findViewById(R.id.simple_alert_negative).performClick();
		assertFalse(notice.isShowing());
	}
}
