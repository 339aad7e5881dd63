/*
 * Drives the about screen and the two screens it opens against the server replacement, then checks
 * what the version notes screen shows when the installed version code is changed. Each test
 * registers and signs in a user first, so the screens find a stored session. Taps on the about
 * screen start intents, which waitForStart collects from the application and open builds into the
 * next activity.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends CampusTest {

	/**
	 * Reads a view's current text by id; the cast fails with ClassCastException if the id is not a
	 * TextView.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void versionNotesAndFunctions() throws Exception {
		signIn("13740000111", register("13740000111", 1, 39.99, 116.31), VerifyState.LOCATION_VERIFY);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label is checked right after setup, so it must already be filled when the
		// activity reaches the resumed state.
		assertEquals("v1.3", text(about, R.id.tv_version));

		about.findViewById(R.id.ll_current_version).performClick();
		// waitForStart returns null on timeout, so a screen that never starts fails on the next
		// line with NullPointerException rather than an assertion message.
		Intent current = waitForStart(1000);
		assertEquals(CurrentVersion.class.getName(), current.getComponent().getClassName());
		CurrentVersion notes = open(current);
		// The notes arrive from the server in the background; the version code turning into "1.3"
		// marks their arrival, and only then are content and date checked.
		waitUntil(() -> "1.3".equals(text(notes, R.id.tv_versionCode)), 5000);
		assertTrue(text(notes, R.id.tv_current_versionContent).contains("新增培训服务"));
		// The release time must read as four, two and two digits joined by dashes, such as
		// 2020-01-15.
		assertTrue(text(notes, R.id.tv_versionTime).matches("\\d{4}-\\d{2}-\\d{2}"));

		about.findViewById(R.id.ll_function).performClick();
		Intent functions = waitForStart(1000);
		assertEquals(FunctionIntroducedActivity.class.getName(), functions.getComponent().getClassName());
		FunctionIntroducedActivity page = open(functions);
		// The WebView shadow only records the URL it was asked to load and fetches nothing, so the
		// test fetches the same URL itself to check the page.
		String url = shadowOf((WebView) page.findViewById(R.id.wv_functionintroduced)).getLastLoadedUrl();
		assertEquals(server.url() + "/MoMo/static/fintroduction.html", url);
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter makes Scanner return the whole stream as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("培训服务"));
		}
	}

	@Test
	public void versionUnknownToTheServer() throws Exception {
		// Sets the installed package's version code to 5 before any screen reads it; the test
		// expects the server to hold no notes for that code.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 5;
		signIn("13740000112", register("13740000112", 1, 39.99, 116.31), VerifyState.LOCATION_VERIFY);
		CurrentVersion notes = Robolectric.buildActivity(CurrentVersion.class).setup().get();
		// The fallback text is the signal that the answer was handled; the labels and the latest
		// toast are checked only after it appears.
		waitUntil(() -> "暂无更新内容。".equals(text(notes, R.id.tv_current_versionContent)), 5000);
		assertEquals("你好大学", text(notes, R.id.tv_versionName));
		assertEquals("v1.3", text(notes, R.id.tv_versionCode));
		assertEquals("没有当前版本信息!", ShadowToast.getTextOfLatestToast());
	}
}
