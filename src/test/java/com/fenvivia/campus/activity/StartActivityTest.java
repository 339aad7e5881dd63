/*
 * Checks where the launch screen routes the app, based on the first-open and auto-login
 * preferences and on the server. On a first open it goes to the welcome screen, which clears the
 * first-open flag and leads to login. Without auto-login, or when auto-login fails, it goes to
 * login. When auto-login works it goes to the main screen, and the verify state in preferences is
 * refreshed from the server.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends CampusTest {

	@Test
	public void firstOpenShowsWelcomeThenLogin() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent next = waitForStart(5000);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		WelcomeActivity welcome = open(next);
		// Building the welcome screen is enough to clear the first-open flag, before any tap.
		assertFalse(PreferenceManage.getFirstOpenApp());
		welcome.findViewById(R.id.btn_start).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(1000).getComponent().getClassName());
	}

	@Test
	public void laterOpenWithoutAutoLoginShowsLogin() {
		PreferenceManage.setFirstOpenApp(false);
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), waitForStart(5000).getComponent().getClassName());
	}

	@Test
	public void autoLoginOpensMainWithVerifyStateFromServer() throws Exception {
		String phone = "13710010001";
		User user = register(phone, 1, 30.3060, 120.0860);
		// The user is signed in with NOT_VERIFY and then gets a location check on the server, so
		// the LOCATION_VERIFY read back afterwards must come from the server.
		signIn(phone, user, VerifyState.NOT_VERIFY);
		BaseService.getAuthenService().submitLoc(user.getId(), "浙江大学", 30.3060, 120.0860);

		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(MainActivity.class.getName(), waitForStart(5000).getComponent().getClassName());
		assertEquals(user.getId(), PreferenceManage.getUserId());
		assertTrue(PreferenceManage.getAutoLogin());
		assertEquals(VerifyState.LOCATION_VERIFY, PreferenceManage.getUserVerifyState());
	}

	@Test
	public void failedAutoLoginShowsLogin() throws Exception {
		// the saved account is not known to the server
		PreferenceManage.setFirstOpenApp(false);
		PreferenceManage.setAutoLogin(true);
		PreferenceManage.setUser("13710010099");
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), waitForStart(5000).getComponent().getClassName());

		// auto-login on with no saved account
		PreferenceManage.setAutoLogin(true);
		PreferenceManage.setUser("");
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), waitForStart(5000).getComponent().getClassName());
	}
}
