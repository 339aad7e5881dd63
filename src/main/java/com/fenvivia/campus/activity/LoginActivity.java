/*
 * Login screen that signs a user in with a phone number and an SMS code, and clears any stored
 * session when it opens. Background work runs through asyncWork and reports each outcome with
 * sendMessage and a task id; onTaskComplete then moves on by that id: a passed code check starts
 * doLogin, a finished login saves the user and opens MainActivity, and a sent code starts the
 * resend countdown. The inner CountDown class ticks on a Timer thread and posts messages to
 * handler, which updates the send button on the main thread.
 */
package com.fenvivia.campus.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.AuthUserInfo;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.Regex;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout is bound by the annotation; the injected views below are null until ViewUtils.inject
 * runs in onCreate.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.tv_send)
	private TextView tv_send;

	private String phone;
	private User user;
	private AuthUserInfo authUserInfo;
	/**
	 * Created in onCreate and read by send, handler and onDestroy, so those need onCreate to have
	 * run first.
	 */
	private CountDown docountDown;
	private String code;
	/**
	 * Built only when login passes validation; doLogin and the LOGIN branch reuse this same dialog
	 * instead of building their own.
	 */
	private KyLoadingBuilder kbuilder;
	// 重发验证码倒计时
	private static final int MSG_RESEND_COUNTDOWN_TICK = 8;
	/**
	 * These two values must differ from each other; handler tells tick and finish apart only by
	 * msg.what.
	 */
	private static final int MSG_RESEND_COUNTDOWN_FINISH = 9;

	/**
	 * 声明Handler
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The finish message re-enables the send view, and because send checks getRemaining()
			// <= 0, a click then requests a new code again.
			if (msg.what == MSG_RESEND_COUNTDOWN_FINISH) {
				tv_send.setEnabled(true);
				tv_send.setTextColor(Color.parseColor("#cfd1d1"));
				tv_send.setText("重新发送");
			} else if (msg.what == MSG_RESEND_COUNTDOWN_TICK) {
				// The count is read when the message is handled, not when it was sent, so the
				// label shows the latest value from the timer thread.
				int remaininSeconds = docountDown.getRemaining();
				tv_send.setText(remaininSeconds + "s秒重新发送");
				tv_send.setTextColor(Color.parseColor("#cfd1d1"));
			}
		};
	};

	/* 开始自动登录 */
	private void doLogin() {
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("=======", "login");
					// Runs only after the code check succeeded; the login call gets the phone and
					// the stored version.
					user = BaseService.getCustomService().login(phone,
							PreferenceManage.getVersion());
					Log.e("=======", "login over");
					// The auth info is looked up by the id of the user just returned, so it cannot
					// be fetched before login.
					authUserInfo = BaseService.getAuthenService().getAuthUserInfo(
							user.getId());
					Log.e("=======", "getAuthUserInfo");
					sendMessage(TaskId.LOGIN, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(TaskId.LOGIN, e.getCode());
				}
				// The dialog is closed 300 ms later from handler, whether login succeeded or
				// threw.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (kbuilder.isShowing()) {
							kbuilder.dismiss();
						}
					}
				}, 300);
			}
		});
	}

	/* 注册 */
	@OnClick(R.id.tv_regist)
	public void forward_regist(View v) {
		forward(RegistActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
	}

	/* 初始化手机号码 */
	private void init() {
		// Fills the phone field from the stored user so a returning user only has to enter the
		// code.
		phone = StringUtil.checkStr(PreferenceManage.getUser());
		et_phone.setText(phone);
	}

	/* 登录 */
	@OnClick(R.id.btn_login)
	public void login(View v) {
		// Both inputs are trimmed, so surrounding spaces do not fail the pattern checks; only the
		// first failed check shows a toast.
		phone = et_phone.getText().toString().trim();
		code = et_code.getText().toString().trim();

		// 手机号不能为空
		if (TextUtils.isEmpty(phone)) {
			toast(R.string.phone_null);
		}
		// 手机号格式不正确
		else if (!Regex.mobilePattern.matcher(phone).matches()) {
			toast(R.string.phone_error);
		}
		// 验证码不能为空
		else if (TextUtils.isEmpty(code)) {
			toast(R.string.code_null);
		}
		// 验证码不正确
		else if (!Regex.authKeyPattern.matcher(code).matches()) {
			toast(R.string.code_invalid);
		} else {
			// 弹出进度条
			kbuilder = new KyLoadingBuilder(this);
			kbuilder.setText("正在登录");
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			// Only the code check runs here; a successful check reports VERIFY_CODE, and
			// onTaskComplete calls doLogin for the actual sign-in.
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						Log.e("=======", "check");
						BaseService.getPhoneService().check(phone, code);
						Log.e("=======", "check over");
						sendMessage(TaskId.VERIFY_CODE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(TaskId.VERIFY_CODE, e.getCode());// 登录失败
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (kbuilder.isShowing()) {
								kbuilder.dismiss();
							}
						}
					}, 300);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		docountDown = new CountDown();
		init();
		try {
			// Any saved session is wiped on entry: user id 0, not verified, auto-login off, local
			// user info deleted; failures here are only logged.
			PreferenceManage.setUserId(0);
			PreferenceManage.setUserVerifyState(VerifyState.NOT_VERIFY);
			PreferenceManage.setAutoLogin(false);
			LocaleService.getUserInfoDao().deleteUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 退出所有
		App.getInstance().exit();
		// Every other activity is closed first and then this one registers itself, leaving it the
		// only tracked activity.
		App.getInstance().addActivity(this);
		// 强制更新
		boolean needForceUpdate = getIntent().getBooleanExtra(
				"needForceUpdate", false);
		if (needForceUpdate) {
			UmengUpdateAgent
					.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							// Status 5 keeps the screen open; any other status finishes it, so the
							// app cannot be used without going through the update.
							switch (status) {
							// 选择更新时保留页面，否则关闭
							case 5:
								break;
							default:
								finish();
								break;
							}
						}
					});
			UmengUpdateAgent.update(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束倒计时的Timer线程
		docountDown.countDownTimer.cancel();
	}

	/**
	 * Starts at 0, so the first back press always falls into the toast branch, since the current
	 * time is far more than 2000 ms.
	 */
	private Long firstTime = 0l;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Long secondTime = System.currentTimeMillis();
			// Example: a press at t and another at t+1500 ms exits; a second press at t+2500 ms
			// only shows the toast again and becomes the new first press.
			if (secondTime - firstTime > 2000) {
				toast("再按一次退出程序");
				firstTime = secondTime;
			} else {
				App.getInstance().exit();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTaskComplete(final int taskId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/* 验证码校验通过，开始登录 */
				if (taskId == TaskId.VERIFY_CODE) {
					// The code check passed, so the sign-in now runs in the background.
					doLogin();
				}
				/* 登录 */
				else if (taskId == TaskId.LOGIN) {
					// Saved before leaving, because MainActivity depends on the stored user data.
					savePreferences(phone, user);
					forwardAndClose(MainActivity.class);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (kbuilder.isShowing()) {
								kbuilder.dismiss();
							}
						}
					}, 1000);
				}
				/* 获取短信验证码 */
				else if (taskId == TaskId.SEND_CODE) {
					// reset cancels any running task and sets 61 before start schedules a new one,
					// so two tasks never tick at once.
					docountDown.reset();
					docountDown.start();
					toast(R.string.send_code_success);
				}
			}
		});
	}

	/* 保存基本信息 */
	private void savePreferences(String phone, User user) {
		PreferenceManage.setAutoLogin(true);
		PreferenceManage.setUser(phone);
		PreferenceManage.setUserId(user.getId());
		// If the auth lookup gave null, the state falls back to not verified.
		PreferenceManage
				.setUserVerifyState(authUserInfo != null ? authUserInfo
						.getAuth_state() : VerifyState.NOT_VERIFY);
		try {
			LocaleService.getUserInfoDao().saveUserInfo(user);
		} catch (Exception e) {
			e.printStackTrace();
			toast("保存用户失败");
		}
	}

	/* 获取验证码 */
	@OnClick(R.id.tv_send)
	public void send(View v) {
		// While a countdown is running, clicks are ignored without any message.
		if (docountDown.getRemaining() <= 0) {
			final String phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				toast(R.string.phone_null);
			} else if (!Regex.mobilePattern.matcher(phone).matches()) {
				toast(R.string.phone_error);
			} else {
				// The view is disabled during the request; on failure it is re-enabled on the UI
				// thread, and on success it stays disabled until the countdown finishes.
				tv_send.setEnabled(false);
				tv_send.setTextColor(Color.parseColor("#cfd1d1"));
				asyncWork(new Runnable() {
					@Override
					public void run() {
						try {
							BaseService.getPhoneService().getLoginCode(phone);
							sendMessage(TaskId.SEND_CODE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
						} catch (MyException e) {
							// This runs on the worker thread, so the view change is posted to the
							// UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tv_send.setEnabled(true);
								}
							});
							e.printStackTrace();
							sendMessage(TaskId.SEND_CODE, e.getCode());
						}
					}
				});
			}
		}
	}

	private class CountDown {

		private Timer countDownTimer;
		private int countDown;
		private CountDownTimerTask currentTask;
		private static final int RESEND_INTERVAL = 61;

		public CountDown() {
			super();
			// A daemon timer, so it does not keep the process alive; onDestroy cancels it.
			countDownTimer = new Timer(true);
			countDown = 0;
			currentTask = null;
		}

		public int getRemaining() {
			return countDown;
		}

		public void reset() {
			// With 61 and a first tick at zero delay, the label shows 60 at once and counts down
			// to 0 after 61 ticks.
			countDown = RESEND_INTERVAL;
			stop();
		}

		public void start() {
			currentTask = new CountDownTimerTask();
			// Ticks every second starting now; each run is a new task, because a cancelled
			// TimerTask cannot be scheduled again.
			countDownTimer.scheduleAtFixedRate(currentTask, 0, 1000);
		}

		public void stop() {
			if (currentTask != null) {
				currentTask.cancel();
				currentTask = null;
			}
		}

		private class CountDownTimerTask extends TimerTask {

			@Override
			public void run() {
				// This runs on the timer thread; only messages to handler touch the views.
				countDown--;
				handler.sendEmptyMessage(MSG_RESEND_COUNTDOWN_TICK);
				// At zero the task sends finish and cancels itself, leaving getRemaining() at 0 so
				// send accepts clicks again.
				if (countDown == 0) {
					handler.sendEmptyMessage(MSG_RESEND_COUNTDOWN_FINISH);
					stop();
				}
			}
		}
	}
}
