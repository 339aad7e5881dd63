package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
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
}
