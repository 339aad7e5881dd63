/*
 * First step of sign-up. It validates the phone number, requests a code from the phone service,
 * and checks the phone and code together before forwarding to FillInfoActivity with the phone in
 * the bundle. Network calls run in asyncWork workers that report through sendMessage.
 * onTaskComplete reacts on the UI thread: it starts a 60-second resend countdown after a code is
 * sent, or moves on after a successful check. The send label stays disabled from the tap until the
 * request fails or the countdown ends.
 */
package com.fenvivia.campus.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.Regex;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

/**
 * 注册第一步：手机号和注册验证码，校验通过后进入FillInfoActivity填写资料
 */
@ContentView(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {

	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.tv_send)
	private TextView tv_send;

	/**
	 * Set by next(), so the worker and the forward in onTaskComplete use the same phone that
	 * passed the checks.
	 */
	private String phone;
	private String code;
	private KyLoadingBuilder kbuilder;
	// 重发验证码倒计时
	private CountDownTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// 注册完成后随其他页面一起关闭
		App.getInstance().addActivity(this);
		setSwipeBackEnable(true);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/* 获取注册验证码 */
	@OnClick(R.id.tv_send)
	public void send(View v) {
		// This local copy shadows the field, so sending a code does not change the phone used by
		// next().
		final String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			toast(R.string.phone_null);
		} else if (!Regex.mobilePattern.matcher(phone).matches()) {
			toast(R.string.phone_error);
		} else {
			// Disabled before the request to block repeated sends. It is re-enabled below on
			// failure, or when the countdown finishes.
			tv_send.setEnabled(false);
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						BaseService.getPhoneService().getRegistCode(phone);
						sendMessage(TaskId.SEND_CODE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
					} catch (MyException e) {
						e.printStackTrace();
						// The label is changed from the worker, so the change is posted to the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_send.setEnabled(true);
							}
						});
						sendMessage(TaskId.SEND_CODE, e.getCode());
					}
				}
			});
		}
	}

	/* 校验验证码，进入下一步 */
	@OnClick(R.id.btn_next)
	public void next(View v) {
		phone = et_phone.getText().toString().trim();
		code = et_code.getText().toString().trim();
		// Checks stop at the first failure, in this order: empty phone, phone not matching
		// mobilePattern, empty code, code not matching authKeyPattern.
		if (TextUtils.isEmpty(phone)) {
			toast(R.string.phone_null);
		} else if (!Regex.mobilePattern.matcher(phone).matches()) {
			toast(R.string.phone_error);
		} else if (TextUtils.isEmpty(code)) {
			toast(R.string.code_null);
		} else if (!Regex.authKeyPattern.matcher(code).matches()) {
			toast(R.string.code_invalid);
		} else {
			kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			// Outside touches do not close the loader, so the screen stays blocked until the check
			// returns.
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						BaseService.getPhoneService().check(phone, code);
						sendMessage(TaskId.VERIFY_CODE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(TaskId.VERIFY_CODE, e.getCode());
					}
					// Runs after both success and a MyException, so the loader is dismissed in
					// either case.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							kbuilder.dismiss();
						}
					});
				}
			});
		}
	}

	@Override
	public void onTaskComplete(final int taskId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/* 验证码已发送 */
				if (taskId == TaskId.SEND_CODE) {
					startCountDown();
					toast(R.string.send_code_success);
				}
				/* 验证码正确，填写资料 */
				else if (taskId == TaskId.VERIFY_CODE) {
					Bundle bundle = new Bundle();
					bundle.putString(FillInfoActivity.PHONE, phone);
					forward(FillInfoActivity.class, bundle);
				}
			}
		});
	}

	private void startCountDown() {
		tv_send.setTextColor(Color.parseColor("#cfd1d1"));
		// The timer runs 60000 ms and ticks every 1000 ms. With 45300 ms left, integer division
		// makes the label show 45.
		countDown = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_send.setText(millisUntilFinished / 1000 + "s秒重新发送");
			}

			@Override
			public void onFinish() {
				tv_send.setEnabled(true);
				tv_send.setText("重新发送");
			}
		};
		countDown.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks from updating tv_send after the screen is destroyed; the timer exists
		// only after a code was sent.
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}
}
