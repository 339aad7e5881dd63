/*
 * Robolectric tests of login by SMS code: the phone is typed, a code is requested, and the code
 * the test server recorded for that phone is typed back. A successful login must open the main
 * screen and leave the session in PreferenceManage and in the local user DAO. Bad input is refused
 * step by step with toasts, and no session is stored.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends CampusTest {

	@Test
	public void logInWithSmsCodeSavesSessionAndOpensMain() throws Exception {
		String phone = "13710000001";
		User user = register(phone, 1, 30.3060, 120.0860);
		// Submitting a school location makes the server report this user as LOCATION_VERIFY, and
		// the login then copies that state into preferences.
		BaseService.getAuthenService().submitLoc(user.getId(), "浙江大学", 30.3060, 120.0860);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		login.findViewById(R.id.tv_send).performClick();
		waitForToast(login, R.string.send_code_success);
		// server.lastCode returns the code sent to this phone, so the code typed here is the right
		// one.
		type(login, R.id.et_code, server.lastCode(phone));
		login.findViewById(R.id.btn_login).performClick();

		Intent next = waitForStart(5000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(user.getId(), PreferenceManage.getUserId());
		assertEquals(phone, PreferenceManage.getUser());
		assertTrue(PreferenceManage.getAutoLogin());
		assertEquals(VerifyState.LOCATION_VERIFY, PreferenceManage.getUserVerifyState());
		assertEquals(user.getId(), LocaleService.getUserInfoDao().getUserInfo().getId());
	}

	@Test
	public void badInputAndWrongCodeAreRefusedWithToasts() throws Exception {
		String phone = "13710000002";
		register(phone, 2, 30.3060, 120.0860);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// Each check needs the previous field to pass: first an empty phone, then a phone of only
		// 7 digits, then a valid phone with no code, then a code of 2 characters.
		type(login, R.id.et_phone, "");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(login, R.string.phone_null);
		type(login, R.id.et_phone, "1371000");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(login, R.string.phone_error);
		type(login, R.id.et_phone, phone);
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(login, R.string.code_null);
		type(login, R.id.et_code, "12");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(login, R.string.code_invalid);

		// a login code for a phone nobody registered is refused by the server
		type(login, R.id.et_phone, "13710000099");
		login.findViewById(R.id.tv_send).performClick();
		waitForToast(login, R.string.not_regist);

		type(login, R.id.et_phone, phone);
		login.findViewById(R.id.tv_send).performClick();
		waitForToast(login, R.string.send_code_success);
		String code = server.lastCode(phone);
		// Any code other than the one sent must fail; typing 654321 when the real code happens to
		// be 123456 keeps the typed code wrong.
		type(login, R.id.et_code, code.equals("123456") ? "654321" : "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(login, R.string.code_error);
		assertNull(waitForStart(500));
		// No screen starts within 500 ms and the stored user id stays 0, so a refused login saves
		// no session.
		assertEquals(0, PreferenceManage.getUserId());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Each toast the tests wait for differs from the one before it, so a toast left over from the
	 * previous step cannot satisfy the wait.
	 */
	private static void waitForToast(Activity activity, int id) {
		String text = activity.getString(id);
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}
}
