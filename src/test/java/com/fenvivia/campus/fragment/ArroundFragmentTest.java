/*
 * Checks the people-nearby list on the main screen against the test server. It covers ordering by
 * distance, paging through the footer, pull to refresh, the local cache and the stored location,
 * the stored point used when there is no fix, and the filter screen's gender and school choices
 * with the reload they trigger. It also covers the nickname search screen. Each test registers its
 * users around its own point so users from other tests stay away from the top of its list. The
 * device position is planted in the shadow LocationManager.
 */
package com.fenvivia.campus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.AutoCompleteSchoolActivity;
import com.fenvivia.campus.activity.FilterActivity;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.activity.OtherUserActivity;
import com.fenvivia.campus.activity.SearchPeopleAccordingNicknameActivity;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.NearUser;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArroundFragmentTest extends CampusTest {
	/** 浙江大学; the other tests of this class place their users in other cities, all on one server. */
	private static final double LAT = 30.306;
	private static final double LON = 120.086;

	/**
	 * Clears the gender and school preferences, so a choice saved by the filter flow does not
	 * narrow the next test's list.
	 */
	@Before
	public void noFilter() {
		PreferenceManage.setSearchBySex(0);
		PreferenceManage.setSearchBySchool("");
	}

	/**
	 * Plants a last known GPS fix carrying a city extra. The first test expects both the point and
	 * the city to end up in the preferences.
	 */
	private static void deviceAt(double lat, double lon, String city) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		Bundle extras = new Bundle();
		extras.putString("city", city);
		location.setExtras(extras);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The people-nearby list, the first page of the near tab. */
	private static ListView nearList(MainActivity main) {
		return (ListView) main.findViewById(R.id.vp_arround).findViewById(R.id.listView);
	}

	/** The nicknames the rows show, top down. */
	private static List<String> rows(ListView list) {
		// Reads the wrapped adapter so header and footer views are skipped. Each row is built
		// fresh with getView, and only its nickname is kept.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			View row = adapter.getWrappedAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.nickname)).getText().toString());
		}
		return rows;
	}

	/** Scrolls to the top, then pulls the list down and lets go. */
	private static void pullToRefresh(ListView list) {
		// A scroll far larger than the list brings it to the top, where a pull can refresh.
		list.scrollListBy(-100000);
		waitUntil(() -> list.getFirstVisiblePosition() == 0, 1000);
		long t = SystemClock.uptimeMillis();
		// A down at y 0, a move to y 3000 and an up, fed straight to onTouchEvent, form the pull
		// gesture.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 3000, 0));
	}

	@Test
	public void nearListNearestFirstPagedRefreshedAndCached() throws Exception {
		User me = register("13720001000", 1, LAT, LON);
		final List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 11; i++) {
			// User i sits 0.002 degrees of latitude per step north of the point, from 0.022 for i
			// = 1 to 0.002 for i = 11, with genders alternating 2 and 1. Reversing the
			// registration order therefore gives nearest first.
			expected.add(register("137200010" + (10 + i), i % 2 + 1, LAT + 0.002 * (12 - i), LON).getNickname());
		}
		java.util.Collections.reverse(expected);
		signIn("13720001000", me, VerifyState.LOCATION_VERIFY);
		deviceAt(LAT, LON, "杭州市");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = nearList(main);
		// the list cached by an earlier start shows first; wait for this point's answer
		waitUntil(() -> expected.subList(0, 10).equals(rows(list)), 5000);
		assertEquals(LAT, PreferenceManage.getLatitude(), 1e-6);
		assertEquals(LON, PreferenceManage.getLontitude(), 1e-6);
		assertEquals("杭州市", PreferenceManage.getLocationCity());
		List<String> cached = new ArrayList<String>();
		// The first page is expected to be saved in the local near-user table in the same order.
		for (NearUser u : LocaleService.getNearUserListDao().getNearUserInfoList()) {
			cached.add(u.getNickname());
		}
		assertEquals(expected.subList(0, 10), cached);

		// the footer loads the next page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitUntil(() -> rows(list).size() > 10, 5000);
		assertEquals(expected, rows(list).subList(0, 11));

		// a newcomer next door shows first after a pull to refresh
		final User newcomer = register("13720001099", 2, LAT + 0.0001, LON);
		pullToRefresh(list);
		waitUntil(() -> rows(list).size() == 10 && rows(list).get(0).equals(newcomer.getNickname()), 5000);

		// Clears earlier starts so the intent read next comes from this click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The first data row sits right after the header views.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent other = waitForStart(1000);
		assertEquals(OtherUserActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(newcomer.getId(), other.getIntExtra("userId", 0));
	}

	@Test
	public void withoutLocationTheStoredPointIsUsed() throws Exception {
		User me = register("13720001200", 1, 30.538, 114.364);
		User near = register("13720001201", 2, 30.539, 114.364);
		signIn("13720001200", me, VerifyState.LOCATION_VERIFY);
		// No fix is planted in this test, so the screen has only this stored point. The user
		// registered 0.001 degrees away must still come first, with the 定位失败 toast shown and the
		// empty view hidden.
		PreferenceManage.setLatitude(30.538);
		PreferenceManage.setLongitude(114.364);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = nearList(main);
		waitUntil(() -> !rows(list).isEmpty() && near.getNickname().equals(rows(list).get(0)), 5000);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void filterByGenderAndSchoolReloadsTheList() throws Exception {
		User me = register("13720001300", 1, 32.116, 118.957);
		User woman = register("13720001301", 2, 32.116 + 0.001, 118.957);
		User man = register("13720001302", 1, 32.116 + 0.002, 118.957);
		// This third user is a woman with no school, so a filter for women at the school keeps
		// only the first woman.
		register("13720001303", 2, 32.116 + 0.003, 118.957);
		// submitLoc puts both the woman and the man at the school that the filter picks later.
		BaseService.getAuthenService().submitLoc(woman.getId(), "南京大学", 32.116, 118.957);
		BaseService.getAuthenService().submitLoc(man.getId(), "南京大学", 32.116, 118.957);
		signIn("13720001300", me, VerifyState.LOCATION_VERIFY);
		deviceAt(32.116, 118.957, "杭州市");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = nearList(main);
		// At 0.001 and 0.002 degrees away, the woman is expected first and the man second.
		waitUntil(() -> rows(list).size() >= 3 && woman.getNickname().equals(rows(list).get(0)), 5000);
		assertEquals(man.getNickname(), rows(list).get(1));

		main.findViewById(R.id.tv_filter).performClick();
		ShadowActivity.IntentForResult forFilter = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FilterActivity.class.getName(), forFilter.intent.getComponent().getClassName());
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, forFilter.intent).setup().get();
		filter.findViewById(R.id.activity_filter_gender_woman).performClick();
		filter.findViewById(R.id.activity_filter_school_layout).performClick();
		ShadowActivity.IntentForResult forSchool = shadowOf(filter).getNextStartedActivityForResult();
		assertEquals(AutoCompleteSchoolActivity.class.getName(), forSchool.intent.getComponent().getClassName());
		// The school picker's result is delivered by hand with a school extra, which the filter
		// then shows as its hint.
		shadowOf(filter).receiveResult(forSchool.intent, Activity.RESULT_OK, new Intent().putExtra("school", "南京大学"));
		assertEquals("南京大学", ((TextView) filter.findViewById(R.id.activity_filter_school_hints)).getText().toString());
		filter.findViewById(R.id.activity_filter_confirm).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

		// The filter's result intent is handed to the main screen as an activity result, which
		// reloads the list and stores gender 2 in the preferences.
		shadowOf(main).receiveResult(forFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		waitUntil(() -> rows(list).size() == 1, 5000);
		assertEquals(woman.getNickname(), rows(list).get(0));
		assertEquals(2, PreferenceManage.getSearchBySex());

		// a filter that nobody passes shows the empty view
		Intent none = new Intent().putExtra("filter_gender", 2).putExtra("filter_school", "北京大学");
		shadowOf(main).receiveResult(forFilter.intent, Activity.RESULT_OK, none);
		waitUntil(() -> rows(list).isEmpty(), 5000);
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void nicknameSearchListsMatches() throws Exception {
		User me = register("13720001400", 1, 31.299, 121.5);
		User first = register("13720001401", 2, 31.299 + 0.001, 121.5);
		User far = register("13720001402", 2, 34.247, 108.984);
		register("13720001499", 1, 31.299, 121.5);
		signIn("13720001400", me, VerifyState.LOCATION_VERIFY);
		// A school preset in the preferences must be dropped once the nickname field is tapped.
		PreferenceManage.setSearchBySchool("复旦大学");

		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
		filter.findViewById(R.id.activity_filter_gender_woman).performClick();
		// tapping the nickname field drops the school and gender choices
		filter.findViewById(R.id.et_nickname).performClick();
		assertEquals("不限", ((TextView) filter.findViewById(R.id.activity_filter_school_hints)).getText().toString());
		assertEquals("", PreferenceManage.getSearchBySchool());
		assertTrue(filter.findViewById(R.id.activity_filter_gender_all).isSelected());
		((EditText) filter.findViewById(R.id.et_nickname)).setText("同学140");
		filter.findViewById(R.id.activity_filter_confirm).performClick();
		// With a nickname entered, confirm starts the search screen instead of finishing the
		// filter.
		assertFalse(filter.isFinishing());
		Intent search = waitForStart(1000);
		assertEquals(SearchPeopleAccordingNicknameActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("同学140", search.getStringExtra("nickname"));

		SearchPeopleAccordingNicknameActivity result = Robolectric.buildActivity(
				SearchPeopleAccordingNicknameActivity.class, search).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.listView);
		// The search is expected to find two users whatever their distance, the near one first and
		// the far one second. The fourth registered user is not among them.
		waitUntil(() -> rows(list).size() == 2, 5000);
		assertEquals(first.getNickname(), rows(list).get(0));
		assertEquals(far.getNickname(), rows(list).get(1));
		// Header count plus one is the second row, the far user.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
		assertEquals(far.getId(), waitForStart(1000).getIntExtra("userId", 0));

		SearchPeopleAccordingNicknameActivity nobody = Robolectric.buildActivity(SearchPeopleAccordingNicknameActivity.class,
				new Intent(search).putExtra("nickname", "无此人")).setup().get();
		// A nickname with no match shows the empty view, and nothing is started within 100 ms.
		waitUntil(() -> nobody.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE, 5000);
		assertNull(waitForStart(100));
	}
}
