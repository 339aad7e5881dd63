/*
 * Opens the course list for one service category and checks sorting, the city filter, paging and
 * the empty state. openCategory registers and signs in a fresh user, writes the chosen city and
 * coordinates to preferences, then builds the screen with the category as the "service_type"
 * extra. The screen adds the list to ll_content only after its first load, so courseList waits for
 * it. Row counts leave out the header and the footer, which is why the first course is at adapter
 * position 1.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DefaultView;
import com.fenvivia.campus.view.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceTypeActivityTest extends CampusTest {

	/**
	 * The city and coordinates are written after sign-in so they are the values the screen reads
	 * when it loads.
	 */
	private ServiceTypeActivity openCategory(String phone, String category, String city) throws Exception {
		signIn(phone, register(phone, 1, 39.99, 116.31), VerifyState.LOCATION_VERIFY);
		PreferenceManage.setLocationCity(city);
		PreferenceManage.setLatitude(39.99);
		PreferenceManage.setLongitude(116.31);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceTypeActivity.class);
		intent.putExtra("service_type", category);
		return open(intent);
	}

	private static String title(DragListView list, int row) {
		return ((TrainingCourseDetail) list.getAdapter().getItem(row)).getTitle();
	}

	/** The course list, once the first load has put it on the screen (onCreate empties ll_content). */
	private static DragListView courseList(ServiceTypeActivity screen) {
		waitUntil(() -> screen.findViewById(R.id.courseListView) != null, 5000);
		return (DragListView) screen.findViewById(R.id.courseListView);
	}

	/** Courses shown, without the list's header and footer. */
	private static int rows(DragListView list) {
		ListAdapter adapter = list.getAdapter();
		// Returns -1 while there is no adapter, so a wait on any course count keeps waiting until
		// the list is filled.
		return adapter == null ? -1 : adapter.getCount() - 2;
	}

	@Test
	public void coursesSortedInChosenCityCalledAndOpened() throws Exception {
		ServiceTypeActivity screen = openCategory("13740000011", "考研", "北京市");
		DragListView list = courseList(screen);
		waitUntil(() -> rows(list) == 2, 5000);
		assertEquals("考研", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// Sorting by price must replace the first course with a different one.
		assertEquals("考研政治全程班", title(list, 1));

		screen.findViewById(R.id.price).performClick();
		waitUntil(() -> "考研英语冲刺班".equals(title(list, 1)), 5000);

		screen.findViewById(R.id.choose_city).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		cities.findViewById(R.id.shanghai).performClick();
		assertEquals("上海市", ((TextView) screen.findViewById(R.id.city)).getText().toString());
		// Picking Shanghai updates the city label at once, while the list reloads on its own and
		// is awaited for its single course.
		waitUntil(() -> rows(list) == 1 && "考研数学基础班".equals(title(list, 1)), 5000);

		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.iv_call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
		Intent dial = waitForStart(1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-65641234", dial.getDataString());

		// Calling a course asks for confirmation first, and then starts ACTION_DIAL with the
		// course's phone number; tapping the row opens the detail screen with the course id and
		// its owner's id as extras.
		list.performItemClick(row, 1, 0);
		Intent detail = waitForStart(1000);
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(10, detail.getIntExtra("course_id", 0));
		assertEquals(3, detail.getIntExtra("course_user_id", 0));
	}

	@Test
	public void pagesAndEmptyCity() throws Exception {
		ServiceTypeActivity screen = openCategory("13740000012", "", "");
		DragListView list = courseList(screen);
		// With an empty category and city the first page holds ten courses, so the footer sits at
		// adapter position 11, after the header and ten rows.
		waitUntil(() -> rows(list) == 10, 5000);
		TextView footer = (TextView) list.getAdapter().getView(11, null, list);
		footer.performClick();
		waitUntil(() -> rows(list) == 18, 5000);
		footer.performClick();
		// The second page brings 8 more, giving 18; the third tap finds nothing more, and the
		// footer switches to the no-more text while the count stays at 18.
		waitUntil(() -> footer.getText().toString().equals(screen.getString(R.string.drag_list_no_more)), 5000);
		assertEquals(18, rows(list));

		screen.findViewById(R.id.choose_city).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.kunming).performClick();
		LinearLayout content = (LinearLayout) screen.findViewById(R.id.ll_content);
		// A city with no courses replaces the list with a single DefaultView in ll_content.
		waitUntil(() -> content.getChildCount() == 1 && content.getChildAt(0) instanceof DefaultView, 5000);

		screen.findViewById(R.id.choose_city).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wuhan).performClick();
		// Choosing a city that has courses puts the same list instance back as the only child.
		waitUntil(() -> content.getChildCount() == 1 && content.getChildAt(0) == list, 5000);
		assertEquals(1, rows(list));
		assertTrue(title(list, 1).contains("驾照"));
	}
}
