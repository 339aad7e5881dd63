/*
 * Checks the help tab of the main screen. After sign-in, tapping the bottom circle button shows
 * the fragment tagged "m_help", whose WebView loads the bundled index.html with JavaScript on and
 * registers a JSInterface bridge. The first test drives the bridge's storage, version, toast and
 * navigation calls and a tel: link. The second feeds gallery and camera results back through the
 * activity and reads the javascript: URL handed to the page. Both tests read the bridge from the
 * WebView's shadow, so the tab must be shown and the main looper idled first.
 */
package com.fenvivia.campus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.activity.OtherUserActivity;
import com.fenvivia.campus.activity.WebPageActivity;
import com.fenvivia.campus.constant.VerifyState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class EasyHelpFragmentTest extends CampusTest {

	@Test
	public void helpTabLoadsThePageAndItsBridgeAnswers() throws Exception {
		signIn("13720003001", register("13720003001", 1, 30.306, 120.086), VerifyState.LOCATION_VERIFY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_bottom_circle).performClick();
		// Idling runs the queued main-thread work, including the tab switch, before the fragment
		// is looked up by its tag.
		shadowOf(main.getMainLooper()).idle();
		Fragment help = main.getFragmentManager().findFragmentByTag("m_help");
		assertFalse(help.isHidden());
		WebView web = (WebView) help.getView().findViewById(R.id.webview);
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(web).getWebViewClient() instanceof PageWebViewClient);
		JSInterface js = (JSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
		// Checked by identity, not equality: the bridge must hold this very activity and this very
		// fragment.
		assertSame(main, js.paraentActivity);
		assertSame(help, js.easyHelpFragment);
		try (InputStream in = main.getAssets().open("index.html")) {
			// The "\A" delimiter makes Scanner return the whole stream as one token, so the page
			// is searched as a single string.
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			for (String call : new String[]{"openWin(", "openDetail(", "toast(", "dataAdd(", "dataGet(", "openPhotos(", "openPhoto(", "closeWin(", "appVersion("}) {
				// Each bridge method must appear in the page as a JSInterface call, so renaming
				// one on either side fails here.
				assertTrue(call, page.contains("JSInterface." + call));
			}
		}

		js.dataAdd("note", "明天见");
		assertEquals("明天见", js.dataGet("note", ""));
		js.dataRemove("note");
		// The default passed here differs from the stored value, so a value left behind by
		// dataRemove would show.
		assertEquals("无", js.dataGet("note", "无"));
		assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName, js.appVersion());
		// The version string also has to match the package's versionName, as checked on the line
		// above.
		assertEquals("1.3", js.appVersion());
		js.toast("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());

		// Drops activities already started by the tab, so each waitForStart below sees only the
		// intent from the call just before it.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		js.openDetail("42", "同学", "");
		Intent other = waitForStart(1000);
		assertEquals(OtherUserActivity.class.getName(), other.getComponent().getClassName());
		// The id goes in as the string "42" and comes out as the int extra "userId", so the bridge
		// converts it.
		assertEquals(42, other.getIntExtra("userId", 0));
		js.openWin("file:///android_asset/index.html#/help/self");
		Intent win = waitForStart(1000);
		assertEquals(WebPageActivity.class.getName(), win.getComponent().getClassName());
		// The URL is passed unchanged under "PageUrl", including the part after '#'.
		assertEquals("file:///android_asset/index.html#/help/self", win.getStringExtra("PageUrl"));

		// a phone link on the page opens the dialer with its number: the user places the call
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:057188888888");
		Intent dial = waitForStart(1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The intent carries the same tel: URI the page asked for.
		assertEquals(Uri.parse("tel:057188888888"), dial.getData());
	}

	@Test
	public void galleryAndCameraPhotosReachThePage() throws Exception {
		signIn("13720003101", register("13720003101", 1, 30.306, 120.086), VerifyState.LOCATION_VERIFY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_bottom_circle).performClick();
		shadowOf(main.getMainLooper()).idle();
		WebView web = (WebView) main.getFragmentManager().findFragmentByTag("m_help").getView().findViewById(R.id.webview);
		JSInterface js = (JSInterface) shadowOf(web).getJavascriptInterface("JSInterface");

		// An 8x8 bitmap written to the cache as JPEG gives the gallery result a real file URI to
		// decode.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		File file = new File(main.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		js.openPhotos("onPhoto");
		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		// Request code 0 marks the gallery pick; the camera below uses 1, so the result handler
		// can tell the two apart.
		assertEquals(0, gallery.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The result is delivered to MainActivity, not to the fragment, so the activity must pass
		// it on.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		String url = shadowOf(web).getLastLoadedUrl();
		// The photo reaches the page as javascript:<callback>('data:image/jpeg;base64,...'), where
		// the callback is the name given to openPhotos.
		assertTrue(url, url.startsWith("javascript:onPhoto('data:image/jpeg;base64,") && url.endsWith("')"));
		// A line break inside the quoted base64 would break the script, so the encoding must come
		// out on one line.
		assertFalse(url.contains("\n"));

		js.openPhoto("onShot");
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		// The camera result carries the bitmap in the "data" extra, not as a file URI.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:onShot('data:image/jpeg;base64,") && url.endsWith("')"));

		// once the user has left the help tab, a late photo is not handed to the page
		js.openPhoto("onLate");
		camera = shadowOf(main).getNextStartedActivityForResult();
		// Switching to the near tab hides the help tab before the camera result comes back.
		main.findViewById(R.id.main_bottom_near).performClick();
		shadowOf(main.getMainLooper()).idle();
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		// An unchanged last URL means nothing was loaded into the page.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// nor is a cancelled pick
		main.findViewById(R.id.main_bottom_circle).performClick();
		shadowOf(main.getMainLooper()).idle();
		// The URL is read after coming back to the tab, so any load caused by returning is not
		// counted against the cancel.
		url = shadowOf(web).getLastLoadedUrl();
		js.openPhotos("onPhoto");
		gallery = shadowOf(main).getNextStartedActivityForResult();
		// A cancelled result carries no data intent.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
