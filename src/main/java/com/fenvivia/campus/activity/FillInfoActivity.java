/*
 * Collects the gender, birth date and degree with entry year needed to finish a phone-number
 * registration, then registers, logs in and moves on to LocateVerifyActivity. onCreate reads the
 * phone extra, selects gender 1 and starts a one-shot AMap location request whose listener saves
 * coordinates to PreferenceManage. The register button checks input with checkData and runs the
 * server call on a background worker, which posts results with sendMessage under a TaskId.
 * onTaskComplete answers REGIST by calling doLogin, and answers LOGIN by saving the user and
 * logging into the chat server. The fields birth, gender, degreeSelected, yearSelected and user
 * are written on one thread and read on another.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ConstellationUtil;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.DateTimePickerDialog;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.degree.DegreePicker;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_regist_second)
public class FillInfoActivity extends BaseActivity {

	@ViewInject(R.id.gentleman_text)
	private TextView gentlemanText;
	@ViewInject(R.id.lady_text)
	private TextView ladyText;
	@ViewInject(R.id.tv_birth)
	private TextView tv_birth;
	@ViewInject(R.id.tv_entry)
	private TextView tv_entry;

	@ViewInject(R.id.gentleman_img)
	private ImageView gentlemanImg;
	@ViewInject(R.id.lady_img)
	private ImageView ladyImg;

	@ViewInject(R.id.btn_regist)
	private View btn_regist;

	/**
	 * Set on the worker thread by doLogin and read in onTaskComplete; null there means the login
	 * returned no user.
	 */
	private User user;

	private String phone;
	/**
	 * 1 or 2 as stored by genderSelector; checkData treats 0 as missing, but onCreate sets 1
	 * before any check.
	 */
	private int gender;
	/**
	 * Chosen birth date in whole seconds since the epoch; 0 means nothing has been chosen yet.
	 */
	private int birth;

	/**
	 * Intent extra key under which the caller passes the phone number.
	 */
	public static final String PHONE = "phone";

	/**
	 * -1 means not chosen; if the picker is never confirmed, -1 is what regist sends for degree
	 * and year.
	 */
	private int degreeSelected=-1;
	private int yearSelected=-1;

	/**
	 * Start from the last saved position; MyGDLocationListener overwrites these and the stored
	 * preferences when a fix arrives.
	 */
	private double myLatitude = PreferenceManage.getLatitude();
	private double myLongitude = PreferenceManage.getLontitude();
	/**
	 * Created in initLocation, so onCreate must call initLocation before startLocation or the call
	 * hits null.
	 */
	private AMapLocationClient gLocationClient = null;

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.gentleman_layout)
	public void gentlemanLayout(View view) {
		genderSelector(1);
	}

	@OnClick(R.id.lady_layout)
	public void ladyLayout(View view) {
		genderSelector(2);
	}

	@OnClick(R.id.rl_birth)
	public void showBirthDialog(View view) {
		// With no birth chosen yet the picker opens at 1990-01-01 (Calendar months start at 0);
		// otherwise it reopens at the stored seconds value.
		Calendar calendar = Calendar.getInstance();
		if (birth == 0) {
			calendar.set(1990, 0, 1);
		} else {
			calendar = StringUtil.toCalendar(birth);
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, calendar);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(Calendar targetTime) {

				Calendar calendar =Calendar.getInstance();

				// Only years are compared: with current year Y, any birth year of Y-12 or later is
				// rejected and birth keeps its old value.
				if((targetTime.get(Calendar.YEAR)+12)>=calendar.get(Calendar.YEAR)){
					toast("您的年龄太小啦！");
				}else{
					tv_birth.setText(StringUtil.calendarToString(targetTime));
					// Milliseconds are divided by 1000 and cast to int, matching the seconds form
					// that StringUtil.toCalendar reads back.
					birth = (int) (targetTime.getTimeInMillis() / 1000);
				}
			}
		});
		dialog.show();
	}


	@OnClick(R.id.rl_entry)
	public void entryLayout(View anchor){
		// Confirm copies both picker values even when either is -1, so a partial choice replaces
		// an earlier full one, but the label only changes when both are set.
		try{
			//setup the layout
			View view = LayoutInflater.from(this).inflate(R.layout.degree_picker, null);
			final DegreePicker degreePicker = (DegreePicker) view.findViewById(R.id.cp_degree);
			final SimpleAlertDialog ad = new SimpleAlertDialog(this);
			ad.setTitle("选择学历和入学年份");
			ad.setMessage(view);
			ad.setNegativeButton("取消");
			ad.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					degreeSelected=degreePicker.getDegree();
					yearSelected=degreePicker.getYear();
					if(degreeSelected!=-1&&yearSelected!=-1){
						tv_entry.setText(degreePicker.getResultString());
					}
					ad.dismiss();
				}
			});
		}catch (Exception e) {
			Log.e("--zy--", "showDegreeChoose:  " + e.toString());
			e.printStackTrace();
		}
	}


	@OnClick(R.id.btn_regist)
	public void regist(View view) {
		if (checkData()) {
			// The button is disabled so repeated taps cannot start a second registration; the
			// delayed runnable at the end of the worker turns it back on.
			btn_regist.setClickable(false);

			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();

			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						// An index of 0 is treated as a failed lookup, and no registration request
						// is sent.
						int star = ConstellationUtil.getConstellationIndex(FillInfoActivity.this, birth);

						if(star!=0){
                            // Coordinates come from preferences, so the request uses whatever the
                            // location listener last stored, or an older saved value if no fix has
                            // arrived.
                            double lat = PreferenceManage.getLatitude();
                            double lon = PreferenceManage.getLontitude();

                            Map<String, String> data = new HashMap<String, String>();

                            Log.e("+++++++++++year,degree",yearSelected+" "+degreeSelected);
                            // A server-side failure surfaces as MyException, whose code is posted
                            // under TaskId.REGIST instead of the success code.
                            BaseService.getCustomService().regist(phone, star, gender, birth,yearSelected,degreeSelected,lat,lon);
                            //异步注册 成功后再次登录
                            sendMessage(TaskId.REGIST, ResponseCode.CODE_SUCCESS_DATABACK);

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast("出错啦~");
                                }
                            });
                        }


					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(TaskId.REGIST, e.getCode());
					}catch (Exception e) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast("出错啦~");
							}
						});

						e.printStackTrace();
					}

					// Runs after every outcome, success or failure, so the loading view always
					// closes and the button becomes usable again 500 ms later.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							kbuilder.dismiss();
							btn_regist.setClickable(true);
						}
					}, 500);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
        App.getInstance().addActivity(this);
		setSwipeBackEnable(true);
		// getExtras() must not be null here; a missing phone key leaves phone null, and checkData
		// then refuses to register.
		phone = this.getIntent().getExtras().getString(PHONE);
		this.gender = 1;
		genderSelector(this.gender);

		initLocation();
		gLocationClient.startLocation();
		initListener();
	}


	/**
	 * Asks for a single high-accuracy fix with address data and active Wi-Fi scanning, and refuses
	 * mock locations.
	 */
	private void initLocation(){
		gLocationClient = new AMapLocationClient(this.getApplicationContext());
        gLocationClient.setLocationListener(new MyGDLocationListener());
		AMapLocationClientOption mLocationOption =new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		gLocationClient.setLocationOption(mLocationOption);
		gLocationClient.startLocation();
	}

	/**
	 * On error code 0 the fix is kept both in the fields and in PreferenceManage; after any
	 * callback, including a null or failed one, the client is stopped.
	 */
	private class MyGDLocationListener implements AMapLocationListener{
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {

					System.out.println(amapLocation.getLocationType());
					myLatitude = amapLocation.getLatitude();
					myLongitude = amapLocation.getLongitude();

					Log.d("lat", "" + myLatitude);
					Log.d("lon",""+myLongitude);
					PreferenceManage.setLongitude(myLongitude);
					PreferenceManage.setLatitude(myLatitude);
				} else {
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
			gLocationClient.stopLocation();
		}
	}

	private void initListener() {

	}

	/**
	 * Checks run in order: phone, then birth, then gender, and only the first failure shows a
	 * toast before false is returned.
	 */
	private Boolean checkData() {
		if (TextUtils.isEmpty(phone)) {
			toast("未获取到手机号");
			return false;
		} else if (this.birth == 0) {
			toast(R.string.birth_null);
			return false;
		} else if (this.gender == 0) {
			toast(R.string.gender_null);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Stores the value and restyles both options; 1 highlights the male side, and any other value
	 * highlights the female side.
	 */
	private void genderSelector(int gender) {
		this.gender = gender;
		if (gender == 1) {
			gentlemanText.setTextColor(Color.parseColor("#1da1f3"));
			ladyText.setTextColor(getResources().getColor(R.color.huise));
			gentlemanImg.setImageResource(R.drawable.nan_new);
			ladyImg.setImageResource(R.drawable.nv_new_unselected);
		} else {
			gentlemanText.setTextColor(getResources().getColor(R.color.huise));
			ladyText.setTextColor(Color.parseColor("#ff69c2"));
			gentlemanImg.setImageResource(R.drawable.nan_new_unselected);
			ladyImg.setImageResource(R.drawable.nv_new);

		}
	}

	/**
	 * The result lands in user before the success code is posted, so onTaskComplete can read it;
	 * only MyException is caught.
	 */
	private void doLogin() {
		asyncWork(new Runnable() {
			public void run() {

				try {
					user = BaseService.getCustomService().login(phone, PreferenceManage.getVersion());
					sendMessage(TaskId.LOGIN, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(TaskId.LOGIN, e.getCode());
				}
			}
		});
	}

	/**
	 * Auto-login, account and id preferences are written first, so a failure saving to the local
	 * database only shows a toast and leaves them in place.
	 */
	private void savePreferences(String account, User user) {
		PreferenceManage.setAutoLogin(true);
		PreferenceManage.setUser(account);
		PreferenceManage.setUserId(user.getId());
		try {
			LocaleService.getUserInfoDao().saveUserInfo(user);
		} catch (Exception e) {
			e.printStackTrace();
			toast("保存用户失败");
		}
	}

	@Override
	public void onTaskComplete(final int taskId) {
		// The work is moved to the UI thread because the notification can come from the worker.
		// Any REGIST notification triggers doLogin, and success is judged afterwards by whether
		// user is null.
		runOnUiThread(new Runnable() {
			public void run() {
				if (taskId == TaskId.REGIST) {
					doLogin();

				} else if (taskId == TaskId.LOGIN) {
					if (user == null) {
						toast("登录失败");
					} else {
						savePreferences(phone, user);
						toast(R.string.regist_success);
						// The chat account uses the user id as name and the phone as password;
						// both success and error open LocateVerifyActivity with from=register, so
						// a chat failure does not block the flow.
						EMChatManager.getInstance().login(String.valueOf(PreferenceManage.getUserId()), phone, new EMCallBack() {
							@Override
							public void onSuccess() {
								// Only this callback wraps its work in runOnUiThread before
								// loading groups and conversations, setting the nickname and
								// tagging crash reports with the user id.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										//每次登陆都去获取群组列表
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										//更新当前用户的nickname
										EMChatManager.getInstance().updateCurrentUserNick(user.getNickname());

										CrashReport.setUserId(String.valueOf(user.getId()));

										Log.d("main", "登陆聊天服务器成功！");
										Intent intent = new Intent(FillInfoActivity.this, LocateVerifyActivity.class);
										intent.putExtra("from","register");
										startActivity(intent);
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String message) {
								Log.d("main", "登陆聊天服务器失败！");
								Intent intent = new Intent(FillInfoActivity.this, LocateVerifyActivity.class);
								intent.putExtra("from","register");
								startActivity(intent);
							}
						});


					}
				}
			}
		});
	}
}
