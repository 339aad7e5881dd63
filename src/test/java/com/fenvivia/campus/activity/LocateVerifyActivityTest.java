/*
 * Robolectric tests of location verification. Each case registers and signs in an unverified user,
 * plants a GPS fix with locateAt, opens the screen through start, and checks the views shown, the
 * toasts, the stored verify state and the server's auth record. The last two cases test the gate
 * that other screens put before publishing, praising and the visitors list, and check that it lets
 * the action through once the stored state changes. start keeps the controller in a field so
 * destroyScreen can tear the screen down after each case.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocateVerifyActivityTest extends CampusTest {
	/**
	 * Set by start and read by destroyScreen; it stays null in the cases that never open this
	 * screen.
	 */
	private ActivityController<LocateVerifyActivity> controller;

	@After
	public void destroyScreen() {
		// its location client is static: a screen left open would keep it from the next test
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void oneSchoolNearFromRegistrationVerifiesAndOpensMain() throws Exception {
		// The fix planted below lies a few ten-thousandths of a degree from the registration
		// point, so one school is found and it is taken without a chooser.
		User user = register("13710030001", 1, 30.3060, 120.0860);
		signIn("13710030001", user, VerifyState.NOT_VERIFY);
		locateAt(30.3061, 120.0862);
		// The "from" extra is "register" here, and pressing next opens the main screen; the
		// chooser case starts without it and checks only that the screen finishes.
		LocateVerifyActivity screen = start(new Intent().putExtra("from", "register"));

		TextView success = (TextView) screen.findViewById(R.id.tv_verify_success);
		waitUntil(() -> success.getVisibility() == View.VISIBLE, 5000);
		assertEquals("定位成功|浙江大学", success.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.next).getVisibility());
		screen.findViewById(R.id.next).performClick();

		assertEquals(MainActivity.class.getName(), waitForStart(5000).getComponent().getClassName());
		assertEquals(screen.getString(R.string.submit_info_success), ShadowToast.getTextOfLatestToast());
		assertEquals(VerifyState.LOCATION_VERIFY, PreferenceManage.getUserVerifyState());
		// The server record must match the local preference: both the state and the chosen school
		// are read back by user id.
		AuthUserInfo auth = BaseService.getAuthenService().getAuthUserInfo(user.getId());
		assertEquals(VerifyState.LOCATION_VERIFY, auth.getAuth_state());
		assertEquals("浙江大学", auth.getSchool());
	}

	@Test
	public void severalSchoolsNearOpenTheChooser() throws Exception {
		User user = register("13710030002", 2, 39.9929, 116.3059);
		signIn("13710030002", user, VerifyState.NOT_VERIFY);
		// A fix here has several schools in range, so a chooser dialog opens instead of an
		// immediate success.
		locateAt(39.9929, 116.3059);
		LocateVerifyActivity screen = start(new Intent());

		// "none of them" leads to the failure view; locating again brings the chooser back
		Dialog chooser = waitForChooser();
		chooser.findViewById(R.id.simple_alert_negative).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_verify_failure).getVisibility());
		screen.findViewById(R.id.tv_manual_verify).performClick();
		Dialog again = waitForChooser();
		again.findViewById(R.id.simple_alert_positive).performClick();
		// Confirming with no school picked is refused with a toast, and the same dialog is then
		// used for the pick that follows.
		assertEquals("请先选中一个学校", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) again.findViewById(R.id.list_schools);
		assertTrue(list.getAdapter().getCount() > 1);
		// The first entry is checked by name, while the second is read from the adapter, so the
		// test accepts whatever school comes next in the list.
		assertEquals("北京大学", list.getAdapter().getItem(0));
		String chosen = (String) list.getAdapter().getItem(1);
		shadowOf(list).performItemClick(1);
		again.findViewById(R.id.simple_alert_positive).performClick();
		assertEquals("定位成功|" + chosen, ((TextView) screen.findViewById(R.id.tv_verify_success)).getText().toString());

		screen.findViewById(R.id.next).performClick();
		// This screen was started without "from", so the test only waits for it to finish before
		// checking the stored state and the school.
		waitUntil(screen::isFinishing, 5000);
		assertEquals(VerifyState.LOCATION_VERIFY, PreferenceManage.getUserVerifyState());
		assertEquals(chosen, BaseService.getAuthenService().getAuthUserInfo(user.getId()).getSchool());
	}

	@Test
	public void noLocationOrNoSchoolShowsFailureAndSkipOpensMain() throws Exception {
		User user = register("13710030003", 1, 45.0, 90.0);
		signIn("13710030003", user, VerifyState.NOT_VERIFY);
		// This case plants no fix before the start, so the screen has nothing to locate with and
		// shows the failure view and its toast.
		LocateVerifyActivity screen = start(new Intent().putExtra("from", "register"));
		View failure = screen.findViewById(R.id.ll_verify_failure);
		waitUntil(() -> failure.getVisibility() == View.VISIBLE, 5000);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());

		// a fix far from every school
		locateAt(45.0, 90.0);
		screen.findViewById(R.id.tv_manual_verify).performClick();
		// Retrying hides the failure view at once, before the new fix is handled; the wait below
		// then sees it return, because no school is near 45, 90.
		assertEquals(View.GONE, failure.getVisibility());
		waitUntil(() -> failure.getVisibility() == View.VISIBLE, 5000);
		// A fix with no school nearby brings up the manual report entry, and the server state
		// stays NOT_VERIFY.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hand_report).getVisibility());
		assertEquals(VerifyState.NOT_VERIFY, BaseService.getAuthenService().getAuthUserInfo(user.getId()).getAuth_state());

		screen.findViewById(R.id.tv_skip).performClick();
		assertEquals(MainActivity.class.getName(), waitForStart(1000).getComponent().getClassName());
	}

	@Test
	public void verifyGateSendsOnlyUnverifiedUsersHere() throws Exception {
		// A second user publishes a joke first, so the list has a row whose praise button can be
		// pressed.
		User author = register("13710030010", 1, 30.3060, 120.0860);
		BaseService.getCommunityPublishService().publishJoke(author.getId(), CommunityType.JOKE, "一个笑话", "", "", 30.3060, 120.0860);
		User user = register("13710030011", 2, 30.3060, 120.0860);
		signIn("13710030011", user, VerifyState.NOT_VERIFY);
		JokeListActivity jokes = Robolectric.buildActivity(JokeListActivity.class).setup().get();
		ListView list = (ListView) jokes.findViewById(R.id.temperListView);
		// More rows than header and footer views means the published joke has loaded; its view is
		// taken at the first position after the headers.
		waitUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

		// BaseActivity.isVerified: publishing; CircleAdapter: praising
		jokes.findViewById(R.id.iv_release).performClick();
		confirmVerifyDialog();
		// Each gated action shows the warning dialog and, once that is confirmed, starts this
		// verification screen instead of doing the action.
		assertEquals(LocateVerifyActivity.class.getName(), shadowOf(jokes).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.ll_to_praise).performClick();
		confirmVerifyDialog();
		assertEquals(LocateVerifyActivity.class.getName(), shadowOf(jokes).getNextStartedActivity().getComponent().getClassName());

		// Changing only the stored preference is enough to pass the gate: release now opens the
		// publishing screen, and praising shows no new dialog and reaches the server, where the
		// list read back for this user marks the joke as praised.
		PreferenceManage.setUserVerifyState(VerifyState.LOCATION_VERIFY);
		Dialog last = ShadowDialog.getLatestDialog();
		jokes.findViewById(R.id.iv_release).performClick();
		assertEquals(JokePublishActivity.class.getName(), shadowOf(jokes).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.ll_to_praise).performClick();
		assertEquals(last, ShadowDialog.getLatestDialog());
		waitUntil(() -> BaseService.getCommunityCircleListService().getJokeCircles(user.getId(), CommunityType.JOKE, 1, 30.3060, 120.0860)
				.get(0).getIfpraise() == 1, 5000);
	}

	@Test
	public void verifyGateOnTheMeTab() throws Exception {
		User user = register("13710030012", 1, 30.3060, 120.0860);
		signIn("13710030012", user, VerifyState.NOT_VERIFY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra(MainActivity.WHICH_FRAGMENT, 5)).setup().get();
		// Idling the main looper lets the me fragment attach, and clearing started activities
		// makes the next started activity read below the one the click causes.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clearNextStartedActivities();
		// The visitors entry sits in the fragment tagged "m_user", which is the tab that
		// WHICH_FRAGMENT 5 opens.
		View visitors = main.getFragmentManager().findFragmentByTag("m_user").getView().findViewById(R.id.ll_vist);

		// BaseUiFragment.isVerified: the visitors list
		visitors.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("认证后才会被别人发现哟!",
				((TextView) dialog.findViewById(R.id.simple_alert_message)).getText().toString());
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		assertEquals(LocateVerifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		PreferenceManage.setUserVerifyState(VerifyState.VERIFIED);
		visitors.performClick();
		assertEquals(VisitUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Checks that the latest dialog is the unverified warning and confirms it; confirming is what
	 * starts LocateVerifyActivity in the gate test.
	 */
	private static void confirmVerifyDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您还未认证，无法进行该操作!",
				((TextView) dialog.findViewById(R.id.simple_alert_message)).getText().toString());
		dialog.findViewById(R.id.simple_alert_positive).performClick();
	}

	/**
	 * The caller's intent gets this screen as its component before the build, and the controller
	 * is kept so destroyScreen can pause, stop and destroy it.
	 */
	private LocateVerifyActivity start(Intent intent) {
		controller = Robolectric.buildActivity(LocateVerifyActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), LocateVerifyActivity.class)).setup();
		return controller.get();
	}

	/**
	 * Waits for a dialog that is showing and holds the school list, so another dialog open at that
	 * moment does not count as the chooser; the chooser is looked up again on each retry.
	 */
	private static Dialog waitForChooser() {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list_schools) != null, 5000);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Plants a GPS last-known location in the shadow LocationManager. It stays until replaced, so
	 * locateAt can run before the screen starts or before a retry.
	 */
	private static void locateAt(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}
}
