package com.fenvivia.campus.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.applib.controller.DemoHXSDKHelper;
import com.fenvivia.campus.applib.controller.HXSDKHelper;
import com.fenvivia.campus.data.bean.LastedAM;
import com.fenvivia.campus.data.bean.LastedNotice;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.fragment.ArroundFragment;
import com.fenvivia.campus.fragment.CircleFragment;
import com.fenvivia.campus.fragment.EasyHelpFragment;
import com.fenvivia.campus.fragment.MessageFragment;
import com.fenvivia.campus.fragment.TrainingServiceFragment;
import com.fenvivia.campus.fragment.UserFragment;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.SimpleAlertDialog;

import java.util.Set;

/**
 * 主活动
 */
@ContentView(R.layout.activity_main_2)
public class MainActivity extends BaseActivity implements EMEventListener {
	@ViewInject(R.id.main_bottom_near)
	private RelativeLayout rlMBNear;
	@ViewInject(R.id.main_bottom_circle)
	private RelativeLayout rlMBCircle;
	@ViewInject(R.id.main_bottom_service)
	private RelativeLayout rlMBService;
	@ViewInject(R.id.main_bottom_message)
	private RelativeLayout rlMBMsg;
	@ViewInject(R.id.main_bottom_user)
	private RelativeLayout rlMBUser;
	@ViewInject(R.id.main_container)
	private RelativeLayout rlContainer;

	@ViewInject(R.id.unread_msg_number)
	private TextView tv_unread;

	private ArroundFragment arroundFragment;
	private EasyHelpFragment eayhelpFragment;
	private CircleFragment circleFragment;
	private TrainingServiceFragment serviceFragment;
	private MessageFragment messageFragment;
	private UserFragment userFragment;

	private User user;

	private MyConnectionListener connectionListener = null;
	public boolean isConflict = false;
	private boolean isConflictDialogShow; // 帐号在别处登录
	private boolean isAccountRemovedDialogShow; //帐号在服务器上被注销

	private int userId = PreferenceManage.getUserId();
	private String friendDeclaration;
	private MainActivityBroadcastReciver mainActivityBroadcastReciver = null;

	private LastedAM lastedMsg;
	private LastedNotice lastedNotice;

	public static MainActivity activity = null;
	public static final String COUNT = "count";
	public static final int MAIN_LOAD_CIRCLE = 300;
	public static final int MAIN_LOAD_MSSAGE = 100;
	public static final int MAIN_LOAD_NEAR = 200;

	private Long firstTime = 0l;

	//主界面Fragment指示器
	public static final String WHICH_FRAGMENT = "which_fragment_to_dump";
	//快捷显示器
	private static final int SHOWWINDOW = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("++++++++", "MainActivity create");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		App.getInstance().addActivity(this);
		activity = this;
		ViewUtils.inject(this);
		WindowsUtils.init(this);

		//判定显示哪一个Fragment
		int whichFragmentToShowFirst = getIntent().getIntExtra(
				WHICH_FRAGMENT, 1);
		Log.d("--zy--", "MainActivity onCreate() !  which ============ "
				+ whichFragmentToShowFirst);

		initFragment(savedInstanceState, whichFragmentToShowFirst);
		initListeners();

		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.logo;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_ALL; // 铃声、震动和灯光都使用默认设置
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播接收器，只注册一次，在onDestroy中注销
		if (mainActivityBroadcastReciver == null) {
			mainActivityBroadcastReciver = new MainActivityBroadcastReciver();

			registerReceiver(mainActivityBroadcastReciver,
					new IntentFilter("com.fenvivia.campus.b.main.sliptouser"));

			registerReceiver(mainActivityBroadcastReciver, new IntentFilter(
					"com.fenvivia.campus.b.main.message.refresh"));
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {

		super.onResume();

		Log.d("--zy--",
				" getIntent().getIntExtra(WHICH_FRAGMENT, 1) = " + getIntent().getIntExtra(
						WHICH_FRAGMENT, 1));

		try {
			user = LocaleService.getUserInfoDao().getUserInfo();
			PreferenceManage.setUserId(user.getId()); // 保存上次user id
			friendDeclaration = LocaleService.getUserInfoDao().getUserInfo().getFriendship();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//在ChatActivity中点击了某条消息，跳转到MainActivity，消息Fragmnet处于被显示状态；
		if (getIntent().getIntExtra(WHICH_FRAGMENT,
				1) == 4) {
			fragementSelector(4);
			bottomUISelector(4);
			messageFragment.setViewPagerPosition();
			getIntent().putExtra(WHICH_FRAGMENT, 1);
		} else if (getIntent().getIntExtra(WHICH_FRAGMENT, 1) == 5) { // 在快捷启动显示消息系统后，再次回到本activity时，显示回"我的"
			fragementSelector(5);
			bottomUISelector(5);
			getIntent().putExtra(WHICH_FRAGMENT, 1);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				EMChatManager.getInstance().login(
						String.valueOf(PreferenceManage.getUserId()),
						PreferenceManage.getUser(), new EMCallBack() {//回调
							@Override
							public void onError(int code, String message) {
								Log.d("main", "登陆聊天服务器失败！");
								toast("登录失败，请检查网络连接");
							}

							@Override
							public void onProgress(int progress,
												   String status) {
							}

							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									public void run() {
										EMGroupManager.getInstance()
												.loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();
										Log.d("main", "登陆聊天服务器成功！");
										// 注册号别名
										try {
											JPushInterface
													.setAlias(MainActivity.this, String
																	.valueOf(user.getId()),
															new TagAliasCallback() {

																@Override
																public void gotResult(
																		int code, String alias, Set<String> tags) {
																	if (code == 0) {
																		Log.d("--zy--",
																				"StartActivity setAlias Success ! Alias equals " +
																						alias);
																	} else {
																		toast("推送设置失败!");
																		Log.d("--zy--",
																				"StartActivity setAlias failed ! Alias equals " +
																						alias);
																	}
																}
															});
										} catch (Exception e) {
											toast("设置别名失败!");
											Log.d("--zy--",
													"JPUSH 设置别名失败!");
										}
									}
								});

							}
						});
			}
		}).start();

		// 手动刷新主页UI
		if (!isConflict) {
			try {
				refreshUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
			EMChatManager.getInstance().activityResumed();
		}

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.pushActivity(this);

		// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged });

	}

	private int mood;
	private String moodSay;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 选择的图片（0）或拍照的图片（1，JSInterface.openPhoto），交给网页
			case 0:
			case 1:
				if (eayhelpFragment != null && !eayhelpFragment.isHidden()) {
					eayhelpFragment.loadSdPhoto(requestCode, data);
				} else {
					Log.e("_________", "else");
				}
				break;
			// 社区帖子详情、发帖（CircleFragment）
			case CircleFragment.REQUEST_DETAIL:
				circleFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case CircleFragment.REQUEST_NEW_CIRCLE:
				circleFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case Crop.REQUEST_PICK:
				if (resultCode == RESULT_OK) {
					userFragment.beginCrop(data.getData());
				}
				break;
			case Crop.REQUEST_CROP:
				userFragment.handleCrop(resultCode, data);
				break;
			default:
				break;
		}
	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public String getMoodSay() {
		return moodSay;
	}

	public void setMoodSay(String moodSay) {
		this.moodSay = moodSay;
	}

	public String getFriendDeclaration() {
		return friendDeclaration;
	}

	public void setFriendDeclaration(String friendDeclaration) {
		this.friendDeclaration = friendDeclaration;
	}

	public void forwardServiceListActivity(View view) {
		TextView tv_service = (TextView) view;
		Bundle data = new Bundle();

		switch (view.getId()) {
			case R.id.tv_ky: // 考研
				MobclickAgent.onEvent(MainActivity.this, "Master Degree");
				break;
			case R.id.tv_zsb: // 专升本
				MobclickAgent.onEvent(MainActivity.this, "Associate To Bachelor Degree");
				break;
			case R.id.yasi_tuofu: // 雅思/托福
				MobclickAgent.onEvent(MainActivity.this, "IELTS/TOFEL");
				break;
			case R.id.study_aboard: // 留学
				MobclickAgent.onEvent(MainActivity.this, "Studying Aboard");
				break;
			case R.id.accountant_certificate: // 会计从业证
				MobclickAgent.onEvent(MainActivity.this, "Accountant Certificate");
				break;
			case R.id.cet_english: // 4，6级
				MobclickAgent.onEvent(MainActivity.this, "CET-4/CET-6");
				break;
			case R.id.driving_license: // 驾照
				MobclickAgent.onEvent(MainActivity.this, "Driving License");
				break;
			case R.id.teacher_certification: // 教师资格证
				MobclickAgent.onEvent(MainActivity.this, "Teacher Certification");
				break;
			case R.id.civil_servant: // 公务员
				MobclickAgent.onEvent(MainActivity.this, "Civil Servant");
				break;
			case R.id.small_language: // 小语种
				MobclickAgent.onEvent(MainActivity.this, "Small language");
				break;
			case R.id.ui_designing: // UI设计
				MobclickAgent.onEvent(MainActivity.this, "UI Designing");
				break;
			case R.id.musical_instrument: // 乐器
				MobclickAgent.onEvent(MainActivity.this, "Musical Instrument");
				break;
			case R.id.hand_draw: // 手绘
				MobclickAgent.onEvent(MainActivity.this, "Hand Draw");
				break;
			case R.id.gym_dance: // 舞蹈
				MobclickAgent.onEvent(MainActivity.this, "Gym/Dance");
				break;
			case R.id.others: // 其他
				MobclickAgent.onEvent(MainActivity.this, "Others");
				break;
			default:
				break;
		}

		data.putString("service_type", tv_service.getText().toString());
		forward(ServiceTypeActivity.class, data);
	}

	private void initListeners() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.main_bottom_near:
						fragementSelector(1);
						bottomUISelector(1);
						arroundFragment.setViewPagerPosition();
						break;
					case R.id.main_bottom_circle:
						fragementSelector(2);
						bottomUISelector(2);
						eayhelpFragment.setViewPagerPosition();
						break;
					case R.id.main_bottom_service:
						fragementSelector(3);
						bottomUISelector(3);
						break;
					case R.id.main_bottom_message:
						fragementSelector(4);
						bottomUISelector(4);
						messageFragment.setViewPagerPosition();
						break;
					case R.id.main_bottom_user:
						fragementSelector(5);
						bottomUISelector(5);
						break;
				}
			}
		};

		rlMBNear.setOnClickListener(onClickListener);
		rlMBCircle.setOnClickListener(onClickListener);
		rlMBService.setOnClickListener(onClickListener);
		rlMBMsg.setOnClickListener(onClickListener);
		rlMBUser.setOnClickListener(onClickListener);
		// 长按社区按钮显示社区主页（CircleFragment）
		rlMBCircle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				fragementSelector(2);
				bottomUISelector(2);
				getFragmentManager().beginTransaction().hide(eayhelpFragment).show(circleFragment).commit();
				return true;
			}
		});

		// 设置异地登录监听器
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

	}

	/**
	 * 主页切换
	 *
	 * @param fragmentId
	 */
	private void fragementSelector(int fragmentId) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.hide(circleFragment);
		ft.hide(serviceFragment);

		if (1 == fragmentId) {
			ft.hide(eayhelpFragment);
			ft.show(arroundFragment);
			ft.hide(messageFragment);
			ft.hide(userFragment);
		} else if (2 == fragmentId) {
			ft.show(eayhelpFragment);
			ft.hide(arroundFragment);
			ft.hide(messageFragment);
			ft.hide(userFragment);
		} else if (3 == fragmentId) {
			ft.hide(arroundFragment);
			ft.hide(eayhelpFragment);
			ft.show(serviceFragment);
			ft.hide(messageFragment);
			ft.hide(userFragment);
		} else if (4 == fragmentId) {
			ft.hide(arroundFragment);
			ft.hide(eayhelpFragment);
			ft.show(messageFragment);
			ft.hide(userFragment);
		} else if (5 == fragmentId) {
			ft.hide(arroundFragment);
			ft.hide(eayhelpFragment);
			ft.hide(messageFragment);
			ft.show(userFragment);
		} else {
			Log.d("--zy--", "FragmentId有问题");
		}

		//不能频繁执行，否则出现java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState错误信息
		ft.commit();
	}

	private void bottomUISelector(int fragmentId) {
		// 清空底部布局
		for (int i = 0; i < rlMBCircle.getChildCount(); i++) {
			rlMBCircle.getChildAt(i).setSelected(false);
		}

		for (int i = 0; i < rlMBNear.getChildCount(); i++) {
			rlMBNear.getChildAt(i).setSelected(false);
		}

		for (int i = 0; i < rlMBService.getChildCount(); i++) {
			rlMBService.getChildAt(i).setSelected(false);
		}

		for (int i = 0; i < rlMBMsg.getChildCount(); i++) {
			rlMBMsg.getChildAt(i).setSelected(false);
		}

		for (int i = 0; i < rlMBUser.getChildCount(); i++) {
			rlMBUser.getChildAt(i).setSelected(false);
		}

		switch (fragmentId) {
			case 1:
				for (int i = 0; i < rlMBNear.getChildCount(); i++) {
					rlMBNear.getChildAt(i).setSelected(true);
				}
				break;
			case 2:
				for (int i = 0; i < rlMBCircle.getChildCount(); i++) {
					rlMBCircle.getChildAt(i).setSelected(true);
				}

				break;
			case 3:
				for (int i = 0; i < rlMBService.getChildCount(); i++) {
					rlMBService.getChildAt(i).setSelected(true);
				}

				break;
			case 4:
				for (int i = 0; i < rlMBMsg.getChildCount(); i++) {
					rlMBMsg.getChildAt(i).setSelected(true);
				}
				break;
			case 5:
				for (int i = 0; i < rlMBUser.getChildCount(); i++) {
					rlMBUser.getChildAt(i).setSelected(true);
				}
				break;
		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment(Bundle cacheStatus, int which) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (cacheStatus == null) {
			arroundFragment = new ArroundFragment();
			arroundFragment.paraentFrag = this;

			eayhelpFragment = new EasyHelpFragment();
			eayhelpFragment.paraentFrag = this;

			circleFragment = new CircleFragment();
			serviceFragment = new TrainingServiceFragment();
			messageFragment = new MessageFragment();
			userFragment = new UserFragment();

			ft.add(R.id.main_container, arroundFragment, "m_near");
			ft.add(R.id.main_container, eayhelpFragment, "m_help");
			ft.add(R.id.main_container, circleFragment, "m_circle");
			ft.add(R.id.main_container, serviceFragment, "m_service");
			ft.add(R.id.main_container, messageFragment, "m_msg");
			ft.add(R.id.main_container, userFragment, "m_user");
		} else {
			arroundFragment = (ArroundFragment) fm.findFragmentByTag("m_near");
			eayhelpFragment = (EasyHelpFragment) fm.findFragmentByTag("m_help");
			circleFragment = (CircleFragment) fm.findFragmentByTag("m_circle");
			serviceFragment = (TrainingServiceFragment) fm.findFragmentByTag("m_service");
			messageFragment = (MessageFragment) fm.findFragmentByTag("m_msg");
			userFragment = (UserFragment) fm.findFragmentByTag("m_user");
		}

		ft.commit();

		// 先设置UI标识，否则状况会很乱
		fragementSelector(which);
		bottomUISelector(which);

	}

	public void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				refreshMessageList();
			}
		});
	}

	/**
	 * new message event handle
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
			case EventNewMessage: // 普通消息
				// 不在聊天界面时才提示新消息
				if (!getRunningActivityName().equals(
						"com.fenvivia.campus.activity.ChatActivity")) {
					EMMessage message = (EMMessage) event.getData();
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				}

				refreshUI();
				break;

			case EventOfflineMessage:
				refreshUI();
				break;
			case EventConversationListChanged: // 会话列表

				refreshUI();
				break;

			default:
				break;
		}
	}

	/**
	 * 根据心情更新
	 *
	 * @param lastedMyMood
	 */
	public void refreshLastedMe(LastedAM lastedMyMood) {
		this.lastedMsg = lastedMyMood;
		refreshUI();
	}

	public void refreshLastedNotice(LastedNotice lastedNotice) {
		this.lastedNotice = lastedNotice;
		refreshUI();
	}

	public void updateUnreadLabel(LastedAM lastedMyMood) {
		this.lastedMsg = lastedMyMood;
		updateUnreadLabel();
	}

	public void updateUnreadLabel(LastedNotice lastedNotice) {
		this.lastedNotice = lastedNotice;
		updateUnreadLabel();
	}

	public void updateUnreadLabel() {
		int noti = 0;

		if (lastedMsg == null) {
			noti = 0;
		} else {
			noti = lastedMsg.getNum();
		}

		int noticeNum = 0;
		if (lastedNotice == null) {
			noticeNum = 0;
		} else {
			noticeNum = lastedNotice.getNum();
		}

		int emcMessageCount = EMChatManager.getInstance().getUnreadMsgsCount();

		if (PreferenceManage.getFirstConnectedHX() == true
				&& EMChatManager.getInstance().getConversation("221")
				.getAllMsgCount() > 0) {
			emcMessageCount += EMChatManager.getInstance()
					.getConversation("221").getAllMsgCount();
		}

		if (emcMessageCount <= 0 && noti <= 0 && noticeNum <= 0) {
			tv_unread.setVisibility(View.INVISIBLE);
		} else {
			tv_unread.setVisibility(View.VISIBLE);
			if ((emcMessageCount + noti + noticeNum) > 9) {
				tv_unread.setText("...");
			} else {
				tv_unread.setText(String.valueOf((emcMessageCount + noti + noticeNum)));
			}
		}
	}

	private interface DialogCallback {
		public void callBack();
	}

	/**
	 * 刷新消息
	 */
	private void refreshMessageList() {

		messageFragment.getConversationList();
		messageFragment.getMessageNotices();
		messageFragment.getNeweastAboutMes();

	}

	/**
	 * 显示异地帐号登陆的提示窗口
	 */
	private void showConflictDialog() {

		isConflictDialogShow = true;
		EMChatManager.getInstance().logout(null);
		String title = getResources().getString(
				R.string.logoff_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				final SimpleAlertDialog conflictBuilder = new SimpleAlertDialog(this);
				conflictBuilder.setTitle(title);
				conflictBuilder.setMessage(getResources()
						.getString(R.string.connect_conflict));
				conflictBuilder.setPositiveButton(
						"确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//退出主界面，跳转到登录界面
								conflictBuilder.dismiss();
								forward(LoginActivity.class);
								finish();
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.setOnlyPositive();
			} catch (Exception e) {

			}

		}

	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		EMChatManager.getInstance().logout(null);
		if (!MainActivity.this.isFinishing()) {
			try {
				final SimpleAlertDialog conflictBuilder = new SimpleAlertDialog(this);
				conflictBuilder.setTitle("错误");
				conflictBuilder.setMessage("当前账户被注销！");
				conflictBuilder.setPositiveButton(
						"确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								conflictBuilder.dismiss();
								Intent logoutIntent = new Intent(MainActivity.this, LoginActivity.class);
								logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(logoutIntent);
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.setOnlyPositive();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * MainActivityBroadcastReciver接受广播接收器，用于在ActivityMe中跳转
	 */
	private class MainActivityBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.fenvivia.campus.b.main.sliptouser")) {
				//切换到User Fragment
				fragementSelector(5);
				bottomUISelector(5);

			} else if (action.equals("com.fenvivia.campus.b.main.message.refresh")) { // 接受到新消息，需要刷新UI
				if (getRunningActivityName()
						.equals("com.fenvivia.campus.activity.MainActivity")) {
					refreshUI();
				}

				abortBroadcast();
			}
		}
	}

	/**
	 * 连接监听listener
	 *
	 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			boolean groupsSynced = HXSDKHelper.getInstance()
					.isGroupsSyncedWithServer();
			boolean contactsSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();

			if (groupsSynced && contactsSynced) {
				new Thread() {
					@Override
					public void run() {
						HXSDKHelper.getInstance().notifyForRecevingEvents();
					}
				}.start();

			}

		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == EMError.USER_REMOVED) {
						// 用户被从服务器移除
						showAccountRemovedDialog();

					} else if (error == EMError.CONNECTION_CONFLICT) {
						// 当前账号在别处登陆的提示Dialog
						showConflictDialog();
					}
				}
			});

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManage.setFirstConnectedHX(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectionListener != null) {
			EMNotifier.getInstance(this).clear();
			// 注销异地登录监听器
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
		EMChatManager.getInstance().unregisterEventListener(this);
		if (mainActivityBroadcastReciver != null) {
			unregisterReceiver(mainActivityBroadcastReciver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				toast("再按一次退出程序");
				firstTime = secondTime;
			} else {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
