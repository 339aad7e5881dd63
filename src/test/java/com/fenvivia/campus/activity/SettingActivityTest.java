/*
 * Covers two settings actions for a signed-in user. Feedback is sent from a dialog that refuses
 * empty content and records the user's id and phone on the test server. Logout clears the saved
 * session and the cached user, opens the login screen and finishes the settings screen.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends CampusTest {

	@Test
	public void feedbackSentWithThePhone() throws Exception {
		User me = register("13740000101", 1, 39.99, 116.31);
		signIn("13740000101", me, VerifyState.LOCATION_VERIFY);
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		screen.findViewById(R.id.ll_feedback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText content = (EditText) dialog.findViewById(R.id.et_content);
		// Confirming with nothing typed sets an error on the field and keeps the dialog open.
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		assertEquals("不能为空~", content.getError().toString());
		assertTrue(dialog.isShowing());
		content.setText("希望增加夜间模式");
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The first feedback record on the test server must carry the text, the user id as a
		// string, and the signed-in phone as the contact.
		Map<String, String> feedback = server.records("feedback").get(0);
		assertEquals("希望增加夜间模式", feedback.get("content"));
		assertEquals(String.valueOf(me.getId()), feedback.get("user_id"));
		assertEquals("13740000101", feedback.get("contact"));
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		signIn("13740000102", register("13740000102", 1, 39.99, 116.31), VerifyState.LOCATION_VERIFY);
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		screen.findViewById(R.id.btn_logout).performClick();
		assertEquals(0, PreferenceManage.getUserId());
		assertEquals(VerifyState.NOT_VERIFY, PreferenceManage.getUserVerifyState());
		assertFalse(PreferenceManage.getAutoLogin());
		// Reading the cached user must throw once it is gone; the AssertionError raised on success
		// is an Error, not an Exception, so the catch lets it through.
		try {
			LocaleService.getUserInfoDao().getUserInfo();
			throw new AssertionError("the cached user is still there");
		} catch (Exception expected) {
		}
		// Logout must start the login screen and finish itself.
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
