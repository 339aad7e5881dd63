/*
 * Robolectric tests drive CourseDetailActivity against the CampusTest server. Each test registers
 * a user, signs it in with the LOCATION_VERIFY state, and opens the screen with a course_id and a
 * course_user_id in its intent. The tests then click the call, map, online-apply and website rows.
 * openCourse returns only once the course name view has text, so clicks made after it act on a
 * loaded course. Results are read from started intents, the latest dialog, toasts and the
 * enrolment records the server keeps.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.applib.activity.NewAMapActivity;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends CampusTest {

	/**
	 * Each caller passes its own phone number. The method returns only after tv_coursename holds
	 * text, which is the sign that the course details arrived.
	 */
	private CourseDetailActivity openCourse(String phone, int course, int agency) throws Exception {
		User user = register(phone, 1, 39.99, 116.31);
		signIn(phone, user, VerifyState.LOCATION_VERIFY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
		intent.putExtra("course_id", course);
		intent.putExtra("course_user_id", agency);
		CourseDetailActivity screen = open(intent);
		TextView name = (TextView) screen.findViewById(R.id.tv_coursename);
		waitUntil(() -> name.getText().length() > 0, 5000);
		return screen;
	}

	@Test
	public void buttonsWaitForTheCourse() throws Exception {
		User user = register("13740000023", 1, 39.99, 116.31);
		signIn("13740000023", user, VerifyState.LOCATION_VERIFY);
		// a course the server does not know: its details never arrive
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
		intent.putExtra("course_id", 99);
		intent.putExtra("course_user_id", 1);
		CourseDetailActivity screen = open(intent);
		// This waits for background work instead of the name view, because the name never fills in
		// for course 99. The clicks below therefore test the screen after the load has failed.
		waitUntil(CampusTest::backgroundDone, 5000);
		screen.findViewById(R.id.ll_call).performClick();
		screen.findViewById(R.id.ll_map).performClick();
		screen.findViewById(R.id.ll_website).performClick();
		// None of the three rows may start an activity or show a dialog while no course is loaded.
		// waitForStart(300) gives a late start 300 ms to appear before null is accepted.
		assertNull(waitForStart(300));
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static String text(CourseDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void courseShownMapEnrolmentAndAgency() throws Exception {
		CourseDetailActivity screen = openCourse("13740000021", 1, 1);
		assertEquals("考研政治全程班", text(screen, R.id.tv_coursename));
		// The plan text is a plan name, a space and a yyyy-MM-dd date. The date is matched by
		// pattern, so the test does not depend on which date the server holds.
		assertTrue(text(screen, R.id.tv_courseplan), text(screen, R.id.tv_courseplan).matches("周末班 \\d{4}-\\d{2}-\\d{2}"));
		assertEquals("博学考研培训中心", text(screen, R.id.tv_trainingagency_name));
		assertEquals("北京市海淀区中关村大街59号", text(screen, R.id.tv_courselocation));

		screen.findViewById(R.id.ll_map).performClick();
		Intent map = waitForStart(1000);
		assertEquals(NewAMapActivity.class.getName(), map.getComponent().getClassName());
		// The latitude is compared within 1e-6, so the map intent must carry the course's 39.983
		// and not the signed-in user's 39.99.
		assertEquals(39.983, map.getDoubleExtra("latitude", 0), 1e-6);
		NewAMapActivity mapScreen = open(map);
		assertEquals("北京市海淀区中关村大街59号", ((TextView) mapScreen.findViewById(R.id.tv_address)).getText().toString());

		screen.findViewById(R.id.ll_apply_online).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.et_name)).setText("张三");
		((EditText) form.findViewById(R.id.et_phonenumber)).setText("13740000099");
		((EditText) form.findViewById(R.id.et_problem)).setText("周末能上课吗");
		// The toast count is taken before the submit so the check below can prove exactly one new
		// toast was shown, not merely that some toast exists.
		int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
		form.findViewById(R.id.simple_alert_positive).performClick();
		// A valid form closes at once, before the server has answered.
		assertFalse(form.isShowing());
		waitUntil(() -> !server.records("enrolment").isEmpty(), 5000);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toasts, 5000);
		// This gives any second toast 300 ms to show up before the count is checked; the returned
		// intent is not used.
		waitForStart(300);
		assertEquals(toasts + 1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> enrolment = server.records("enrolment").get(0);
		assertEquals("张三", enrolment.get("name"));
		assertEquals("13740000099", enrolment.get("phone"));
		// The record's id is the course id that openCourse was given, here 1.
		assertEquals("1", enrolment.get("id"));

		screen.findViewById(R.id.ll_website).performClick();
		Intent agency = waitForStart(1000);
		assertEquals(TrainingAgencyDetailActivity.class.getName(), agency.getComponent().getClassName());
		// agency_id matches the value 1 that openCourse passed as course_user_id.
		assertEquals(1, agency.getIntExtra("agency_id", 0));
	}

	@Test
	public void enrolmentFormChecked() throws Exception {
		CourseDetailActivity screen = openCourse("13740000022", 6, 2);
		screen.findViewById(R.id.ll_apply_online).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		EditText name = (EditText) form.findViewById(R.id.et_name);
		EditText phone = (EditText) form.findViewById(R.id.et_phonenumber);
		// Each row holds a name, a phone and the expected toast: an empty name, a name with a
		// space and "!", then a phone containing letters.
		String[][] refused = {{"", "13740000099", "请填写姓名或手机号码"},
				{"张 三!", "13740000099", screen.getString(R.string.nickname_invalid)},
				{"张三", "1374abc", screen.getString(R.string.phone_error)}};
		for (String[] c : refused) {
			name.setText(c[0]);
			phone.setText(c[1]);
			form.findViewById(R.id.simple_alert_positive).performClick();
			// This lets the toast caused by the click be shown before it is read.
			waitForStart(200);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// A refused form stays open so it can be corrected.
			assertTrue(form.isShowing());
		}
		// No record may carry course id 6, which proves none of the three refused submissions
		// reached the server.
		for (Map<String, String> enrolment : server.records("enrolment")) {
			assertFalse(enrolment.get("id").equals("6"));
		}
	}
}
