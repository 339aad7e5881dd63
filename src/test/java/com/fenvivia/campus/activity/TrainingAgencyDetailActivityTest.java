/*
 * Checks the training agency detail screen under Robolectric. The first test covers agency 2's
 * name, slogan, address and four courses as loaded from the test server, the course screen started
 * for a tapped course, and answers that arrive after the screen is destroyed. The second test adds
 * two ratings to agency 3 through the service and checks the averaged score and the counts.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.TrainingAgencyComments;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class TrainingAgencyDetailActivityTest extends CampusTest {

	@Test
	public void agencyInfoAndCoursesOpenACourse() throws Exception {
		signIn("13740000041", register("13740000041", 1, 39.99, 116.31), VerifyState.LOCATION_VERIFY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingAgencyDetailActivity.class);
		intent.putExtra("agency_id", 2);
		TrainingAgencyDetailActivity screen = open(intent);
		TextView name = (TextView) screen.findViewById(R.id.tv_trainingagency_name);
		ListView courses = (ListView) screen.findViewById(R.id.course_draglistview);
		TextView consult = (TextView) screen.findViewById(R.id.consult_time);
		// Name, course list and consultation time fill in separately, so all three are awaited
		// before any check.
		waitUntil(() -> name.getText().length() > 0 && courses.getAdapter() != null && consult.getText().length() > 0, 5000);
		assertEquals("远航外语学校", name.getText().toString());
		assertEquals("让世界听见你的声音", ((TextView) screen.findViewById(R.id.tv_trainingagency_slogan)).getText().toString());
		assertEquals("北京市海淀区学院路35号", ((TextView) screen.findViewById(R.id.bus_route)).getText().toString());
		assertEquals(4, courses.getAdapter().getCount());

		TrainingCourseDetail course = (TrainingCourseDetail) courses.getAdapter().getItem(0);
		courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
		Intent detail = waitForStart(1000);
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(course.getId(), detail.getIntExtra("course_id", 0));
		// course_user_id carries the agency's id, 2, while course_id is the tapped course. The
		// test expects agency 2's courses to have ids 6 to 9.
		assertEquals(2, detail.getIntExtra("course_user_id", 0));
		assertTrue(course.getId() >= 6 && course.getId() <= 9);

		// the user leaves the screen before its loads are answered: the answers find no screen
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ApplicationSetting.getThreadPool();
		// The pool is filled with tasks that block on this latch, so the second screen's loads
		// cannot run until the latch opens after setup.
		CountDownLatch busy = new CountDownLatch(1);
		for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
			pool.submit(() -> {
				busy.await();
				return null;
			});
		}
		ActivityController<TrainingAgencyDetailActivity> left = Robolectric.buildActivity(TrainingAgencyDetailActivity.class, intent).setup();
		busy.countDown();
		// Polls the inherited backgroundDone() every 20 ms. The main looper is not idled
		// meanwhile, so main-thread steps queued by the answers stay pending.
		while (!backgroundDone()) {
			Thread.sleep(20);
		}
		// The screen is torn down first and the looper idled after, so queued answers run against
		// a destroyed screen. The test passes if nothing throws.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void agencyRatingsKeepAHalfScore() {
		User a = register("13740000042", 1, 39.99, 116.31);
		User b = register("13740000043", 0, 39.99, 116.31);
		assertTrue(BaseService.getTrainingService().commentTraining(a.getId(), 3, 4, "不错"));
		assertTrue(BaseService.getTrainingService().commentTraining(b.getId(), 3, 5, "很好"));
		TrainingAgencyComments comments = BaseService.getTrainingService().getCommentList(3, a.getId());
		// Scores 4 and 5 average to 4.5. Rows counts both comments, and ifcomment is 1 because
		// user a, the one asking, has commented.
		assertEquals(4.5, comments.getScorenum(), 1e-9);
		assertEquals(2, comments.getRows());
		assertEquals(1, comments.getIfcomment());
		assertEquals(2, comments.getTrainingAgencyCommentArrayList().size());
	}
}
