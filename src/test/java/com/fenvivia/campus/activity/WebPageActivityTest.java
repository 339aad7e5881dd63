/*
 * Checks the in-app web page screens under Robolectric. The PageUrl extra is loaded into the
 * WebView together with a bridge registered as JSInterface. The bridge reports the app version,
 * opens a photo picker whose result reaches the named JavaScript callback, and opens a further
 * page in a new WebPageActivity. WebViewActivity is checked to load its own extra with the same
 * bridge class.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.fragment.JSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest extends CampusTest {

	@Test
	public void pagesLoadWithTheBridgeAndShare() throws Exception {
		signIn("13740000121", register("13740000121", 1, 39.99, 116.31), VerifyState.LOCATION_VERIFY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class);
		intent.putExtra("PageUrl", "file:///android_asset/index.html#/help/self");
		WebPageActivity page = open(intent);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/index.html#/help/self", shadowOf(web).getLastLoadedUrl());
		JSInterface bridge = (JSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
		assertEquals("1.3", bridge.appVersion());
		page.findViewById(R.id.share).performClick();
		// The share button is expected to start no activity within 300 ms.
		assertNull(waitForStart(300));

		// a photo picked for the page reaches its callback
		File file = new File(page.getCacheDir(), "page.jpg");
		// A real 8 by 8 JPEG at quality 90 is written, so the picked Uri points at an image the
		// screen can read.
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		bridge.openPhotos("onPhoto");
		ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
		// The picker's result is delivered by hand, with the file's Uri as its data.
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		String url = shadowOf(web).getLastLoadedUrl();
		// The picked image comes back to the page as a javascript: URL that calls onPhoto with a
		// base64 JPEG data URI.
		assertTrue(url, url.startsWith("javascript:onPhoto('data:image/jpeg;base64,"));

		// openWin does not navigate the current WebView. It starts a new WebPageActivity with the
		// given URL as PageUrl.
		bridge.openWin(server.url() + "/files/pages/service-1.html");
		Intent next = waitForStart(1000);
		assertEquals(WebPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.url() + "/files/pages/service-1.html", next.getStringExtra("PageUrl"));

		// WebViewActivity reads its URL from the webview extra, not from PageUrl.
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		tile.putExtra("webview", server.url() + "/files/pages/service-2.html");
		WebViewActivity view = open(tile);
		WebView tileWeb = (WebView) view.findViewById(R.id.webview);
		assertEquals(server.url() + "/files/pages/service-2.html", shadowOf(tileWeb).getLastLoadedUrl());
		assertEquals(JSInterface.class, shadowOf(tileWeb).getJavascriptInterface("JSInterface").getClass());
	}
}
