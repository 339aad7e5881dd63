/*
 * Robolectric tests walk the manual verification path. LocateVerifyActivity opens with no location
 * fix and shows its failure view, and a button there starts InfoVerifyActivity for a result. The
 * report screen refuses an incomplete submit, then sends the school and finishes with RESULT_OK.
 * Both tests check that the local verify state and the server's auth record become VERIFYING, then
 * feed the report result back to the locate screen. With from=register that screen goes on to
 * MainActivity; without extras it just closes.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.AuthUserInfo;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InfoVerifyActivityTest extends CampusTest {
	private ActivityController<LocateVerifyActivity> locate;

	@After
	public void destroyLocateScreen() {
		// LocateVerifyActivity's location client is static: destroy the screen for the next test
		locate.pause().stop().destroy();
	}

	@Test
	public void handReportNamesTheSchoolThenRegistrationGoesOnToMain() throws Exception {
		User user = register("13710040001", 1, 45.0, 90.0);
		signIn("13710040001", user, VerifyState.NOT_VERIFY);
		// The from=register extra decides what the locate screen does once the report result comes
		// back.
		LocateVerifyActivity screen = openLocateWithoutFix(new Intent().putExtra("from", "register"));
		screen.findViewById(R.id.hand_report).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The hand-report button marks its request with hand_report=true.
		assertTrue(started.intent.getBooleanExtra("hand_report", false));
		InfoVerifyActivity report = open(started.intent);

		report.findViewById(R.id.btn_submit).performClick();
		// An empty school is refused with a toast before anything is sent.
		assertEquals("请输入您所在的学校", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.et_school)).setText("杭州师范大学");
		report.findViewById(R.id.btn_submit).performClick();
		waitUntil(report::isFinishing, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
		// Both the local preference and the server record are checked, so submitting has to update
		// each.
		assertEquals(VerifyState.VERIFYING, PreferenceManage.getUserVerifyState());
		AuthUserInfo auth = BaseService.getAuthenService().getAuthUserInfo(user.getId());
		assertEquals(VerifyState.VERIFYING, auth.getAuth_state());
		assertEquals("杭州师范大学", auth.getSchool());

		// The report's result is delivered to the locate screen by hand.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(), waitForStart(1000).getComponent().getClassName());
	}

	@Test
	public void studentReportUploadsThePickedPhoto() throws Exception {
		User user = register("13710040002", 2, 45.0, 90.0);
		signIn("13710040002", user, VerifyState.NOT_VERIFY);
		LocateVerifyActivity screen = openLocateWithoutFix(new Intent());
		screen.findViewById(R.id.btn_stu_verify).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		InfoVerifyActivity report = open(started.intent);
		// Reached from the student button, the report screen shows its student-card section.
		assertEquals(View.VISIBLE, report.findViewById(R.id.ll_stu_report).getVisibility());

		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("请先选择证件照片", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.iv_photo).performClick();
		Intent pick = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// This writes a 40×30 JPEG to the cache directory and returns its file URI as the pick
		// result, so the screen has a real image to read.
		File photo = new File(report.getCacheDir(), "card.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((RadioButton) report.findViewById(R.id.rb_admission)).setChecked(true);
		((EditText) report.findViewById(R.id.et_remark)).setText("浙江大学");
		// With the photo, a document type and a remark set, the submit goes through. The remark
		// becomes the school stored on the server, as checked below.
		report.findViewById(R.id.btn_submit).performClick();

		waitUntil(report::isFinishing, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
		assertEquals(VerifyState.VERIFYING, PreferenceManage.getUserVerifyState());
		AuthUserInfo auth = BaseService.getAuthenService().getAuthUserInfo(user.getId());
		assertEquals(VerifyState.VERIFYING, auth.getAuth_state());
		assertEquals("浙江大学", auth.getSchool());

		// reached without extras, the verify screen just closes
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
	}

	/** Opens the verify screen with no location known, so it shows the failure view. */
	private LocateVerifyActivity openLocateWithoutFix(Intent intent) {
		// setClass points the caller's intent at LocateVerifyActivity and keeps its extras.
		locate = Robolectric.buildActivity(LocateVerifyActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), LocateVerifyActivity.class)).setup();
		LocateVerifyActivity screen = locate.get();
		// The failure view appearing means the screen gave up locating, and both tests need that
		// view to reach its manual buttons.
		waitUntil(() -> screen.findViewById(R.id.ll_verify_failure).getVisibility() == View.VISIBLE, 5000);
		return screen;
	}
}
