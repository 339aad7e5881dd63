/*
 * Walks through sign-up from the login screen to the location check and confirms the result on the
 * server. The first test takes a phone number through the code step, fills in sex, birth date and
 * entry year, then expects the verify screen to start with from=register and the server to hold
 * what was entered. The code is read from the test server, so the same number that was sent is
 * typed back. The second test checks the refusals: a phone number already in use, a wrong code,
 * and a birth date that is too recent, which also leaves the birth field unset. The helper type
 * fills an EditText and waitForToast resolves a string resource and waits for that toast.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.degree.DegreePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest extends CampusTest {

	@Test
	public void registerFromLoginFillInfoThenVerifyScreenAndLogIn() throws Exception {
		String phone = "13710020001";
		// A last-known GPS fix is planted in the shadow LocationManager; the stored latitude
		// checked at the end must match it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.3060);
		here.setLongitude(120.0860);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		// Tapping register on the login screen has to start the sign-up screen, which is then
		// built from the intent that was started.
		RegistActivity regist = open(waitForStart(1000));
		type(regist, R.id.et_phone, phone);
		regist.findViewById(R.id.tv_send).performClick();
		waitForToast(regist, R.string.send_code_success);
		// The test server records the code it issued for this phone, so the valid code can be
		// typed back.
		type(regist, R.id.et_code, server.lastCode(phone));
		regist.findViewById(R.id.btn_next).performClick();
		Intent fill = waitForStart(5000);
		assertEquals(phone, fill.getStringExtra("phone"));

		FillInfoActivity info = open(fill);
		// Idling the main looper lets work the activity posted during setup finish before the
		// first tap.
		shadowOf(Looper.getMainLooper()).idle();
		info.findViewById(R.id.lady_layout).performClick();
		info.findViewById(R.id.rl_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date dialog's month is zero-based, so month 5 is June and the field reads
		// "2000-06-15".
		date.updateDate(2000, 5, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2000-06-15", ((TextView) info.findViewById(R.id.tv_birth)).getText().toString());
		info.findViewById(R.id.rl_entry).performClick();
		Dialog entry = ShadowDialog.getLatestDialog();
		DegreePicker picker = (DegreePicker) entry.findViewById(R.id.cp_degree);
		// The entry picker's first column is set to 2 and its second to the year two years back;
		// the field must show the picker's own result string, and the server's entry must equal
		// that year.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
		((NumberPicker) picker.getChildAt(0)).setValue(2);
		((NumberPicker) picker.getChildAt(1)).setValue(year);
		entry.findViewById(R.id.simple_alert_positive).performClick();
		assertEquals(picker.getResultString(), ((TextView) info.findViewById(R.id.tv_entry)).getText().toString());
		info.findViewById(R.id.btn_regist).performClick();

		Intent verify = waitForStart(5000);
		assertEquals(LocateVerifyActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals("register", verify.getStringExtra("from"));
		// the registered user logs in and the server holds what was filled in
		User user = BaseService.getCustomService().login(phone, "1.3");
		assertEquals(user.getId(), PreferenceManage.getUserId());
		assertEquals(2, user.getSex());
		assertEquals(new GregorianCalendar(2000, 5, 15).getTimeInMillis() / 1000, user.getBirth());
		assertEquals(year, BaseService.getUserService().getOtherUserInfo(user.getId(), user.getId(), 0).getEntry());
		assertEquals(30.3060, PreferenceManage.getLatitude(), 1e-6);
	}

	@Test
	public void registrationRefusesTakenPhoneWrongCodeAndMissingBirth() throws Exception {
		String taken = "13710020002";
		register(taken, 1, 30.3060, 120.0860);
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.et_phone, taken);
		regist.findViewById(R.id.tv_send).performClick();
		waitForToast(regist, R.string.repeat_phone);

		String phone = "13710020003";
		type(regist, R.id.et_phone, phone);
		regist.findViewById(R.id.tv_send).performClick();
		waitForToast(regist, R.string.send_code_success);
		// Of two fixed codes, the one that differs from the issued code is chosen, so the entry is
		// wrong whatever the server sent.
		type(regist, R.id.et_code, server.lastCode(phone).equals("123456") ? "654321" : "123456");
		regist.findViewById(R.id.btn_next).performClick();
		waitForToast(regist, R.string.code_error);
		// A null here means no next screen was started within the wait.
		assertNull(waitForStart(500));

		FillInfoActivity info = open(new Intent(regist, FillInfoActivity.class).putExtra("phone", phone));
		info.findViewById(R.id.rl_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A birth date five years back is rejected with the too-young toast, so the later tap on
		// register reports the birth as missing.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 5, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "您的年龄太小啦！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		info.findViewById(R.id.btn_regist).performClick();
		waitForToast(info, R.string.birth_null);
		assertNull(waitForStart(500));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitForToast(Activity activity, int id) {
		String text = activity.getString(id);
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}
}
