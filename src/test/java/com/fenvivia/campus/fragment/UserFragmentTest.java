/*
 * Checks the me tab for a user verified by location at a school. The user's nickname and
 * declaration are edited in dialogs on the tab and their province and city in InfoActivity, and
 * all four must be stored on the server. A picked and cropped avatar is uploaded, and an empty
 * crop is refused. Each entry row opens its own screen. The static mainScreen lets a test pause,
 * stop and restart the main activity around another screen.
 */
package com.fenvivia.campus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.AboutActivity;
import com.fenvivia.campus.activity.BlackUserActivity;
import com.fenvivia.campus.activity.InfoActivity;
import com.fenvivia.campus.activity.LikeUserActivity;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.activity.MyCircleActivity;
import com.fenvivia.campus.activity.SettingActivity;
import com.fenvivia.campus.activity.VisitUserActivity;
import com.fenvivia.campus.activity.WebPageActivity;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest extends CampusTest {

	/**
	 * The controller of the main activity built most recently by openMeTab or the avatar test; the
	 * lifecycle calls in the tests go through it.
	 */
	private static ActivityController<MainActivity> mainScreen;

	/** The me tab's view (other tabs' lists hold views with the same ids). */
	private static View openMeTab() {
		// Every call builds a new MainActivity, so a second call shows what is loaded afresh
		// rather than what earlier views held.
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.main_bottom_user).performClick();
		View tab = main.getFragmentManager().findFragmentByTag("m_user").getView();
		TextView school = (TextView) tab.findViewById(R.id.school);
		// The school text loads from the server; waiting for it shows the tab's data has arrived.
		waitUntil(() -> "北京大学".equals(school.getText().toString()), 5000);
		return tab;
	}

	/** Registers a user verified by location at 北京大学 and signs in. */
	private static User signInVerified(String phone) throws Exception {
		User me = register(phone, 1, 39.9929, 116.3059);
		// Recording the school on the server before sign-in is what lets the tab show it and the
		// verified state.
		BaseService.getAuthenService().submitLoc(me.getId(), "北京大学", 39.9929, 116.3059);
		signIn(phone, me, VerifyState.LOCATION_VERIFY);
		return me;
	}

	private static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	@Test
	public void profileEditedAndShownAfterANewStart() throws Exception {
		User me = signInVerified("13740000051");
		User visitor = register("13740000052", 0, 39.99, 116.31);
		// This lookup of me by the visitor is expected to make the visit marker iv_ifvisit appear
		// on my tab.
		BaseService.getUserService().getOtherUserInfo(visitor.getId(), me.getId(), 1);
		View main = openMeTab();
		assertEquals(me.getNickname(), text(main, R.id.nickname));
		assertEquals("已认证", text(main, R.id.tv_verify_state));
		waitUntil(() -> main.findViewById(R.id.iv_ifvisit).getVisibility() == View.VISIBLE, 5000);

		// a place saved in 我的资料 stays through the edits made back on the tab
		mainScreen.pause().stop();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		TextView school = (TextView) info.findViewById(R.id.school);
		waitUntil(() -> "北京大学".equals(school.getText().toString()), 5000);
		((EditText) info.findViewById(R.id.et_province)).setText("浙江省");
		((EditText) info.findViewById(R.id.et_city)).setText("杭州市");
		info.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		mainScreen.restart().resume();

		main.findViewById(R.id.ll_nickname).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText("小明 同学");
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		assertEquals(main.getContext().getString(R.string.nickname_invalid), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.input)).setText("小明同学");
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

		main.findViewById(R.id.ll_declaration).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("喜欢跑步");
		// The last toast already reads the save message from the nickname, so without the reset
		// the wait below would pass at once.
		ShadowToast.reset();
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

		// Logging in again reads the stored profile back. Province and city must survive the later
		// nickname and declaration saves made from the tab.
		User onServer = BaseService.getCustomService().login("13740000051", "1.3");
		assertEquals("小明同学", onServer.getNickname());
		assertEquals("喜欢跑步", onServer.getFriendship());
		assertEquals("浙江省", onServer.getProvince());
		assertEquals("杭州市", onServer.getCity());
		// A new activity is built, so the nickname and declaration shown come from loading again,
		// not from the views edited above.
		View again = openMeTab();
		assertEquals("小明同学", text(again, R.id.nickname));
		assertEquals("喜欢跑步", text(again, R.id.tv_declaration));
	}

	@Test
	public void newAvatarCroppedUploadedAndSaved() throws Exception {
		User me = signInVerified("13740000053");
		// the tab opened while the server cannot be reached, so its school and state are not loaded
		String address = System.getProperty("campus.server");
		int closed;
		// Port 0 gets a free port, and the socket is closed on leaving the try block, so nothing
		// listens there and requests to it fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("campus.server", "http://127.0.0.1:" + closed);
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.main_bottom_user).performClick();
		// The address is restored only after background work has finished, otherwise the tab's
		// loads could still reach the real server.
		waitUntil(CampusTest::backgroundDone, 5000);
		System.setProperty("campus.server", address);
		View tab = main.getFragmentManager().findFragmentByTag("m_user").getView();

		// a crop that wrote nothing is refused, then a picture is saved
		for (boolean empty : new boolean[]{true, false}) {
			// The first pass leaves the cropped file empty, and the second writes a picture into
			// it.
			tab.findViewById(R.id.head).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
			// Peeked, not taken, so the pick request stays queued; the loop below takes it out on
			// its way to the crop request.
			Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());

			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
			Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			Intent crop = pick;
			// Skips the pick request and any further pick requests until the crop request started
			// by the pick result.
			while (crop == pick || Intent.ACTION_PICK.equals(crop.getAction())) {
				crop = shadowOf(main).getNextStartedActivityForResult().intent;
			}
			// The crop is asked to work on the file the pick returned.
			assertEquals(Uri.fromFile(photo), crop.getData());
			Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// No crop app runs, so the test writes the output file itself at the URI the app
			// chose; on the empty pass the file is left with zero bytes.
			try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
				if (!empty) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
			}
			shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
			Dialog loading = ShadowDialog.getLatestDialog();
			// An empty crop must end in the upload-failed toast and a good one in the saved toast,
			// with the loading dialog closed in both cases.
			waitUntil(() -> (empty ? "上传失败" : "保存成功").equals(ShadowToast.getTextOfLatestToast()) && !loading.isShowing(), 5000);
		}

		User onServer = BaseService.getCustomService().login("13740000053", "1.3");
		assertNotEquals(me.getAvatar(), onServer.getAvatar());
		// The new avatar must be a URL on the test server, so it was uploaded rather than kept
		// local.
		assertTrue(onServer.getAvatar(), onServer.getAvatar().startsWith(server.url()));
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		signInVerified("13740000054");
		View tab = openMeTab();
		// The entry ids and the screen classes are paired by index, so a new entry needs both
		// arrays changed in the same order.
		int[] entries = {R.id.ll_like, R.id.ll_vist, R.id.ll_black, R.id.ll_my_circle, R.id.ll_setting, R.id.ll_aboutus,
				R.id.ll_info, R.id.ll_release_help};
		Class<?>[] screens = {LikeUserActivity.class, VisitUserActivity.class, BlackUserActivity.class,
				MyCircleActivity.class, SettingActivity.class, AboutActivity.class, InfoActivity.class, WebPageActivity.class};
		for (int i = 0; i < entries.length; i++) {
			tab.findViewById(entries[i]).performClick();
			// Each click must start its own screen within a second.
			assertEquals(screens[i].getName(), waitForStart(1000).getComponent().getClassName());
		}
	}
}
