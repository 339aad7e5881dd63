/*
 * Robolectric tests of the main screen. They cover tab switching from the WHICH_FRAGMENT extra and
 * the bottom buttons, the unread badge of the messages tab, answering and deleting friend requests
 * and friends, and routing of JPush notifications opened through the receiver in the manifest.
 * They also cover the dialogs shown when the chat connection is lost to a login conflict or a
 * removed account. Data is seeded through BaseService before the screen opens, JPush intents are
 * sent as broadcasts by push, and waits poll with waitUntil and waitForStart.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.FriendUser;
import com.fenvivia.campus.data.bean.NoticeAboutMe;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CampusTest {
	/**
	 * TAGS and BUTTONS run in parallel: the fragment tagged TAGS[i] belongs to the bottom button
	 * BUTTONS[i], in tab order 0 to 4.
	 */
	private static final String[] TAGS = {"m_near", "m_help", "m_service", "m_msg", "m_user"};
	private static final int[] BUTTONS = {R.id.main_bottom_near, R.id.main_bottom_circle,
			R.id.main_bottom_service, R.id.main_bottom_message, R.id.main_bottom_user};

	/**
	 * WHICH_FRAGMENT counts tabs from 1, so 3 opens tab index 2 and 5 opens index 4; a which of 0
	 * puts no extra, and the screen then opens tab 0.
	 */
	private static MainActivity main(int which) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (which > 0) {
			intent.putExtra(MainActivity.WHICH_FRAGMENT, which);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Only the tab at index is shown, and only its bottom button is selected. */
	private static void assertTab(MainActivity main, int index) {
		for (int i = 0; i < TAGS.length; i++) {
			// The tag is passed as the assertion message so a failure names the fragment; the
			// selected state is read from the button's first child.
			assertEquals(TAGS[i], i != index, main.getFragmentManager().findFragmentByTag(TAGS[i]).isHidden());
			assertEquals(TAGS[i], i == index, ((ViewGroup) main.findViewById(BUTTONS[i])).getChildAt(0).isSelected());
		}
	}

	private static void push(String action, String extra) {
		Intent intent = new Intent(action);
		// JPush carries its JSON payload in EXTRA_EXTRA; the tests send JSON objects with a
		// numeric type and, in one case, text that is not JSON.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/** Runs the main looper and background work for half a second. */
	private static void settle() {
		// The deadline is fixed before the wait, so the condition turns true only after 500 ms;
		// the 2000 ms limit leaves room for that.
		final long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end, 2000);
	}

	/** The list page of the messages tab whose empty text is the given one. */
	private static ListView page(MainActivity main, String empty) {
		// Idling first lets the pager create its pages, which are then told apart by their
		// empty-state text rather than by child index.
		shadowOf(main.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_message);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView tv = (TextView) pager.getChildAt(i).findViewById(R.id.tv_empty);
			if (tv != null && empty.equals(tv.getText().toString())) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.lv_list);
			}
		}
		// Fails the test when no page carries that empty text.
		throw new AssertionError("no page " + empty);
	}

	private static int rowWith(ListView list, String text) {
		// Matching uses each item's string form, so a row is found when that string contains the
		// text; a missing adapter or no match gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void tabsSwitchFromTheStartTab() throws Exception {
		signIn("13720000001", register("13720000001", 1, 30.3, 120.1), VerifyState.LOCATION_VERIFY);
		BasicPushNotificationBuilder before = JPushInterface.getDefaultPushNotificationBuilder();
		MainActivity main = main(3);
		shadowOf(main.getMainLooper()).idle();
		assertTab(main, 2);
		// the screen hands its notification style to JPush
		assertTrue(before != JPushInterface.getDefaultPushNotificationBuilder());
		assertEquals(R.drawable.logo, JPushInterface.getDefaultPushNotificationBuilder().statusBarDrawable);

		// Clicking the buttons in order makes each tab in turn the only one shown.
		for (int i = 0; i < BUTTONS.length; i++) {
			main.findViewById(BUTTONS[i]).performClick();
			shadowOf(main.getMainLooper()).idle();
			assertTab(main, i);
		}
		assertTab(main(0), 0);
		assertTab(main(5), 4);
	}

	@Test
	public void badgeSumsAboutMesAndNoticesAndRefreshesOnPush() throws Exception {
		User me = register("13720000011", 1, 30.3, 120.1);
		User other = register("13720000012", 2, 30.3, 120.1);
		// One praise from the other user makes one about-me item, and the friend request below
		// makes one notice, so the badge sums to 2.
		BaseService.getCircleService().publishCircle(me.getId(), "第一条", "", 30.3, 120.1, "", 0);
		int circleId = BaseService.getCircleService().getMyCircles(me.getId(), 1, 30.3, 120.1).get(0).getId();
		BaseService.getCircleService().praiseCircle(circleId, other.getId(), 0);
		BaseService.getFriendService().addFriend(other.getId(), me.getId(), "你好");
		signIn("13720000011", me, VerifyState.LOCATION_VERIFY);
		// Puts MainActivity on top of the faked task list before the screen opens; the refresh on
		// push later in this test goes through that check.
		topActivity(MainActivity.class);

		final MainActivity main = main(4);
		final TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
		waitUntil(() -> "2".equals(badge.getText().toString()), 5000);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_about_me_num)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_notice_num)).getText().toString());
		assertEquals(other.getNickname() + "：赞了你的动态", ((TextView) main.findViewById(R.id.tv_about_me_content)).getText().toString());

		// Eight comments raise the about-me count to 9 (1 praise plus 8 comments), so after a
		// refresh the badge total is 10.
		for (int i = 0; i < 8; i++) {
			BaseService.getCircleService().commentCircle(other.getId(), circleId, "评论" + i, 0);
		}
		// types 5 and 6 do not refresh the main screen; 2 does
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":5}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":6}");
		settle();
		assertEquals("2", badge.getText().toString());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":2}");
		// The total of 10 is shown as "..." rather than as digits, while the about-me number
		// itself reads 9.
		waitUntil(() -> "...".equals(badge.getText().toString()), 5000);
		assertEquals("9", ((TextView) main.findViewById(R.id.tv_about_me_num)).getText().toString());
	}

	@Test
	public void messagesTabAcceptsAndRefusesFriendRequests() throws Exception {
		User me = register("13720000021", 1, 30.3, 120.1);
		User asker = register("13720000022", 2, 30.3, 120.1);
		User refused = register("13720000023", 2, 30.3, 120.1);
		BaseService.getFriendService().addFriend(asker.getId(), me.getId(), "交个朋友");
		BaseService.getFriendService().addFriend(refused.getId(), me.getId(), "我也是");
		signIn("13720000021", me, VerifyState.LOCATION_VERIFY);
		final MainActivity main = main(4);
		waitUntil(() -> "2".equals(((TextView) main.findViewById(R.id.unread_msg_number)).getText().toString()), 5000);
		// Only friend requests were seeded, so the about-me preview shows its no-messages text
		// while the badge counts the 2 requests.
		assertEquals("暂无新消息", ((TextView) main.findViewById(R.id.tv_about_me_content)).getText().toString());

		main.findViewById(R.id.tv_tab_notice).performClick();
		final ListView notices = page(main, "暂无通知");
		waitUntil(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2, 5000);
		// reading the notices clears their count
		waitUntil(() -> main.findViewById(R.id.unread_msg_number).getVisibility() == View.INVISIBLE, 5000);

		// One request is accepted and the other refused, and each answer shows its own toast.
		answer(notices, asker.getNickname(), "交个朋友", R.id.simple_alert_positive);
		waitUntil(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()), 5000);
		answer(notices, refused.getNickname(), "我也是", R.id.simple_alert_negative);
		waitUntil(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()), 5000);

		// Only the accepted asker becomes a friend, and each asker gets a notice back: type 3 for
		// the refusal, type 2 for the acceptance.
		List<FriendUser> friends = BaseService.getFriendService().getFriendList(me.getId());
		assertEquals(1, friends.size());
		assertEquals(asker.getId(), friends.get(0).getUser_id());
		List<NoticeAboutMe> answers = BaseService.getFriendService().getMessageAboutMe(refused.getId(), 1);
		assertEquals(3, answers.get(0).getType());
		assertEquals("拒绝了你的好友请求", answers.get(0).getMessage());
		answers = BaseService.getFriendService().getMessageAboutMe(asker.getId(), 1);
		assertEquals(2, answers.get(0).getType());
		assertEquals("同意了你的好友请求", answers.get(0).getMessage());

		// an answered request opens no dialog again
		Dialog last = ShadowDialog.getLatestDialog();
		waitUntil(() -> rowWith(notices, asker.getNickname()) >= 0, 5000);
		shadowOf(notices).performItemClick(rowWith(notices, asker.getNickname()));
		settle();
		// The latest dialog is the same object as before the tap, so tapping the answered row
		// opened nothing.
		assertTrue(last == ShadowDialog.getLatestDialog());

		main.findViewById(R.id.tv_tab_friend).performClick();
		final ListView friendList = page(main, "暂无好友");
		waitUntil(() -> friendList.getAdapter() != null && friendList.getAdapter().getCount() == 1, 5000);
		// The friend adapter's item equals the friend's nickname.
		assertEquals(asker.getNickname(), friendList.getAdapter().getItem(0));
		// Clearing earlier starts makes the next start read below the one this tap causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(friendList).performItemClick(0);
		Intent other = waitForStart(1000);
		assertEquals(OtherUserActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(asker.getId(), other.getIntExtra("userId", 0));

		main.findViewById(R.id.main_bottom_message).performClick();
		// Pressing the messages button again brings the pager back to its first page.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_message)).getCurrentItem());
		main.findViewById(R.id.rl_about_me).performClick();
		assertEquals(CircleAboutMeActivity.class.getName(), waitForStart(1000).getComponent().getClassName());
	}

	@Test
	public void longPressDeletesARequestAndAFriend() throws Exception {
		User me = register("13720000041", 1, 30.3, 120.1);
		User asker = register("13720000042", 2, 30.3, 120.1);
		User friend = register("13720000043", 2, 30.3, 120.1);
		BaseService.getFriendService().addFriend(friend.getId(), me.getId(), "老朋友");
		// handleFriend with 1 turns the earlier request into a friendship, so the friend tab shows
		// one row, while the asker's request stays a notice.
		BaseService.getFriendService().handleFriend(me.getId(), friend.getId(), 1, "");
		BaseService.getFriendService().addFriend(asker.getId(), me.getId(), "你好");
		signIn("13720000041", me, VerifyState.LOCATION_VERIFY);
		final MainActivity main = main(4);

		main.findViewById(R.id.tv_tab_notice).performClick();
		final ListView notices = page(main, "暂无通知");
		waitUntil(() -> rowWith(notices, asker.getNickname()) >= 0, 5000);
		longPress(notices, rowWith(notices, asker.getNickname()));
		waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()) && rowWith(notices, asker.getNickname()) < 0, 5000);
		for (NoticeAboutMe notice : BaseService.getFriendService().getMessageAboutMe(me.getId(), 1)) {
			assertTrue(notice.getUser_id() != asker.getId());
		}

		// Resetting toasts stops the first "已删除" toast from passing the check on the friend
		// deletion.
		ShadowToast.reset();
		main.findViewById(R.id.tv_tab_friend).performClick();
		final ListView friends = page(main, "暂无好友");
		waitUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1, 5000);
		longPress(friends, 0);
		waitUntil(() -> friends.getAdapter().getCount() == 0, 5000);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		// The empty text sits beside the list in its parent and shows once the last friend is
		// gone.
		assertEquals(View.VISIBLE, ((View) friends.getParent()).findViewById(R.id.tv_empty).getVisibility());
		assertTrue(BaseService.getFriendService().getFriendList(me.getId()).isEmpty());
	}

	/** Long-presses the row and confirms the delete dialog that opens. */
	private static void longPress(ListView list, int position) {
		// The listener is called directly and gets a null view; the delete dialog it opens is then
		// confirmed with its positive button.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_positive).performClick();
	}

	/** Taps the notice of that user, checks the request's message and presses the dialog's button. */
	private static void answer(final ListView notices, final String nickname, String message, int button) {
		waitUntil(() -> rowWith(notices, nickname) >= 0, 5000);
		// The dialog that was latest before the tap is kept, so the wait can tell when a new one
		// has opened.
		final Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(notices).performItemClick(rowWith(notices, nickname));
		waitUntil(() -> ShadowDialog.getLatestDialog() != before, 5000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.simple_alert_message)).getText().toString().contains(message));
		dialog.findViewById(button).performClick();
		// Either button closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openedPushRoutesThroughTheManifestReceiver() {
		// No user signs in for this case; the stored state starts at VERIFYING so the change made
		// by the first push can be seen.
		PreferenceManage.setUserVerifyState(VerifyState.VERIFYING);
		// Type 6 opens the main screen on tab 5, and with id 1 the stored state also becomes
		// LOCATION_VERIFY.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":6,\"id\":1,\"community\":0}");
		Intent next = waitForStart(1000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra(MainActivity.WHICH_FRAGMENT, 0));
		assertEquals(VerifyState.LOCATION_VERIFY, PreferenceManage.getUserVerifyState());

		// a verification push with another state leaves the stored one alone
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":6,\"id\":2,\"community\":0}");
		assertEquals(5, waitForStart(1000).getIntExtra(MainActivity.WHICH_FRAGMENT, 0));
		assertEquals(VerifyState.LOCATION_VERIFY, PreferenceManage.getUserVerifyState());

		// Types 1 to 5 and 7 each open tab 4.
		for (int type : new int[]{1, 2, 3, 4, 5, 7}) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":" + type + ",\"id\":3,\"community\":0}");
			next = waitForStart(1000);
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(4, next.getIntExtra(MainActivity.WHICH_FRAGMENT, 0));
		}

		// Type 8 opens the circle detail and passes the push id as circle_id.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":8,\"id\":77,\"community\":0}");
		next = waitForStart(1000);
		assertEquals(CircleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(77, next.getIntExtra("circle_id", 0));

		// A payload that is not JSON still starts an activity, with WHICH_FRAGMENT 1.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json");
		assertEquals(1, waitForStart(1000).getIntExtra(MainActivity.WHICH_FRAGMENT, 0));
	}

	@Test
	public void loginConflictAndRemovedAccountLeadToLogin() throws Exception {
		signIn("13720000031", register("13720000031", 1, 30.3, 120.1), VerifyState.LOCATION_VERIFY);
		MainActivity main = main(0);
		// Starts made while opening the screen are cleared, so the checks below see only what the
		// disconnect causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		EMChatManager.getInstance().notifyDisconnected(EMError.CONNECTION_CONFLICT);
		shadowOf(main.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.connect_conflict),
				((TextView) dialog.findViewById(R.id.simple_alert_message)).getText().toString());
		// Nothing is started until the dialog is confirmed.
		assertNull(waitForStart(200));
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(1000).getComponent().getClassName());
		assertTrue(main.isFinishing());

		// A new screen is built for the removed-account case, since the first one is finishing.
		main = main(0);
		EMChatManager.getInstance().notifyDisconnected(EMError.USER_REMOVED);
		shadowOf(main.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前账户被注销！", ((TextView) dialog.findViewById(R.id.simple_alert_message)).getText().toString());
		dialog.findViewById(R.id.simple_alert_positive).performClick();
		Intent login = waitForStart(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen for a removed account is started with FLAG_ACTIVITY_CLEAR_TASK among
		// its flags.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	/** The system's running task, whose top activity the main screen checks before refreshing. */
	private static void topActivity(Class<?> top) {
		// Fakes a single running task whose top activity is the given class, and the shadow
		// ActivityManager returns it as the running task list.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}
}
