/*
 * Locates the device on an AMap map, turns the fix into candidate schools through the
 * authentication service, and lets the user confirm one school or fall back to manual
 * verification. A successful fix from onLocationChanged runs checkLocateVerify on a worker thread,
 * and its LOCATE result reaches onTaskComplete, which picks a school and calls showSchool. The
 * "next" button submits the location, then fetches the auth state and stores it before leaving.
 * Failures of any step end in showVerifyFailure, whose buttons open InfoVerifyActivity for a
 * result. The static coordinates and static location client are shared by all these paths.
 */
package com.fenvivia.campus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.SchoolsChooseAdapter;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.AuthUserInfo;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.CustomNumpicker;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Screen for location-based school verification, also used as a map LocationSource so the map's
 * location layer is fed by this activity's own AMap client.
 */
@ContentView(R.layout.activity_verify)
public class LocateVerifyActivity extends BaseActivity implements
		LocationSource, AMapLocationListener {
	/**
	 * Request code for the student-verification screen; onActivityResult checks only the result
	 * code, so this value does not change what happens on return.
	 */
	public static final int REQUESR_NEXT_PHOTO = 101;
	@ViewInject(R.id.tv_skip)
	private TextView tvSkip;
	@ViewInject(R.id.l_back)
	private View back;
	@ViewInject(R.id.map)
	private MapView mapView;
	@ViewInject(R.id.verify_state)
	private ImageView iv_verify_state;
	@ViewInject(R.id.tv_locating)
	private TextView tv_locating;
	@ViewInject(R.id.ll_verify_failure)
	private LinearLayout ll_verify_failure;
	@ViewInject(R.id.next)
	private Button btn_next;
	@ViewInject(R.id.ll_btn)
	private LinearLayout ll_btn;
	@ViewInject(R.id.hand_report)
	private Button btn_hand_report;
	@ViewInject(R.id.btn_stu_verify)
	private Button btn_stu_verify;
	@ViewInject(R.id.ll_text)
	private LinearLayout ll_text;
	@ViewInject(R.id.tv_verify_success)
	private TextView tv_verify_success;
	@ViewInject(R.id.tv_tishi)
	private TextView tv_tishi;

	/**
	 * Set true only by showSchool and false by showVerifyFailure; nextSuccess submits nothing
	 * unless it is true, and the final toast in onTaskComplete depends on it.
	 */
	private Boolean isLocateVerifySuccess = false;
	/**
	 * Both flags keep their value true in this class and are only passed as intent extras to
	 * InfoVerifyActivity.
	 */
	private Boolean isHandReport = true;
	private Boolean isStuReport = true;
	private Boolean isFirstLocation = true;
	private AMapLocation mLocation = null;
	/**
	 * Stays -1 when there is no "from" extra, 1 when it is "register" and 0 for any other value;
	 * after a successful submission, 1 leads to MainActivity and every other value just finishes.
	 */
	private int fromActivity = -1;
	private String school;
	private AMap aMap;

	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Static, so one client is shared across instances; null means no client exists, which is the
	 * only case in which activate builds one.
	 */
	public static AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Last successful fix, static and also saved to preferences; the code treats a fix as present
	 * only when both values are greater than zero.
	 */
	public static double myLatitude;
	public static double myLongitude;

	/**
	 * Written on the worker thread in checkLocateVerify and read on the UI thread in
	 * onTaskComplete after the LOCATE message.
	 */
	private List<String> schools;
	private int entry = -1;

	private AuthUserInfo authUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected views must exist before mapView.onCreate, and the map must be created
		// before initSetting asks it for the AMap.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mapView.onCreate(savedInstanceState);
		initSetting();

		tv_tishi.setText(Html
				.fromHtml("<font color=red>提示：</font>您定位失败，可以通过以下方法继续认证。"));
		// For the register flow the back button is hidden and App.exit runs before this activity
		// is added to App below, then the skip link becomes the way out.
		if (getIntent().hasExtra("from")) {
			if (getIntent().getStringExtra("from").equals("register")) {
				fromActivity = 1;
				back.setVisibility(View.GONE);
				App.getInstance().exit();
				tvSkip.setVisibility(View.VISIBLE);
			} else {
				fromActivity = 0;
				this.setSwipeBackEnable(true);
			}
		}
		App.getInstance().addActivity(this);
	}

	/**
	 * Guarded by the null check so the map is configured only once; registering this activity as
	 * location source and then enabling the location layer is what lets the map call activate.
	 */
	private void initSetting() {
		if (aMap == null) {
			aMap = mapView.getMap();
			MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)); 
			myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
			// Fill alpha is 100 of 255, so the accuracy circle is a see-through blue.
			myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			// 设置定位监听
			aMap.setLocationSource(this);
			// 设置默认定位按钮是否显示，非必需设置。
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setMyLocationEnabled(true);

		}
	}

	/**
	 * Keeps the map's listener for onLocationChanged; a client that already exists, for example
	 * one created by reLocate, is reused as is and not restarted here.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 此方法为每隔固定时间会发起一次定位请求
			mLocationClient.startLocation();
		}
	}

	/**
	 * Clears the listener first so late callbacks are ignored, then stops, destroys and forgets
	 * the shared client so the next activate builds a fresh one.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	/**
	 * Without a positive fix it goes straight to the failure view; otherwise the service first
	 * converts the coordinates into a lat/lon map and then looks up schools near the converted
	 * point.
	 */
	private void checkLocateVerify() {
		if (myLatitude > 0 && myLongitude > 0) {
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						Map<String, Double> newLoc = BaseService.getAuthenService()
								.exchangeLocation(myLatitude, myLongitude);
						// A null map is treated as a network failure and shows the failure view,
						// from which the user can locate again or report by hand.
						if (newLoc == null) {
							toast("网络异常,请求失败");
							showVerifyFailure();
							return;
						}

						double mlat = newLoc.get("lat");
						double mlon = newLoc.get("lon");
						schools = BaseService.getAuthenService().authenSchool(mlat, mlon);
						// onTaskComplete takes this LOCATE message and decides between one school,
						// a chooser dialog or failure.
						sendMessage(TaskId.LOCATE, ResponseCode.CODE_SUCCESS_DATABACK);
					} catch (MyException e) {
						// Any MyException shows the failure view, whatever its code, and the code
						// is still sent on.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								onTaskFailure(ResponseCode.VERIFICATION_FAILURE_NOT_IN_SCHOOL);
							}
						});
						e.printStackTrace();
						sendMessage(TaskId.LOCATE, e.getCode());
					}
				}
			});
			// The loader closes 300 ms after the work is queued, not when the worker thread
			// finishes.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					kbuilder.dismiss();
				}
			}, 300);
		} else {
			showVerifyFailure();
		}
	}

	/**
	 * Only shown in the register flow, where it replaces the hidden back button.
	 */
	@OnClick(R.id.tv_skip)
	public void skip(View v) {
		forwardAndClose(MainActivity.class);
	}

	@OnClick(R.id.tv_manual_verify)
	public void reLocate(View v) {
		// Puts the screen back into its "locating" state by hiding every result view and the
		// button row.
		tv_locating.setVisibility(View.VISIBLE);
		iv_verify_state.setVisibility(View.GONE);
		ll_verify_failure.setVisibility(View.GONE);
		tv_verify_success.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		// A running client is only stopped here. A new client is started only when none exists or
		// the old one is not running; the old one is destroyed first.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stopLocation();
		} else {
			if (mLocationClient != null) {
				mLocationClient.onDestroy();
			}
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 此方法为每隔固定时间会发起一次定位请求
			mLocationClient.startLocation();
		}

	}

	private void showEntryDialog(final DDismissListener listener) {
		int now_year = Calendar.getInstance().get(Calendar.YEAR);
		final String[] dateYear = new String[10];
		for (int i = now_year - 9, j = 0; i < now_year + 1; i++, j++) {
			dateYear[j] = "" + i;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_entry_dialog, null);
		final CustomNumpicker numberPicker = (CustomNumpicker) view
				.findViewById(R.id.select_entry);
		numberPicker.setMinValue(Integer.parseInt(dateYear[0]));
		numberPicker.setMaxValue(Integer.parseInt(dateYear[dateYear.length - 1]));
		numberPicker.setValue(Integer.parseInt(dateYear[dateYear.length - 1]));
		numberPicker.setDisplayedValues(dateYear);
		numberPicker.invalidate();
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		builder.setCancelable(true);
		builder.setView(view);
		final Dialog dialog = builder.show();
		View.OnClickListener confirm = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				entry = numberPicker.getValue();
				listener.onDismiss(entry + "年");
			}
		};
		btn_confirm.setOnClickListener(confirm);
	}

	private void report(final String school, String major, final int entry) {
		// 判断是否定位到
		if (myLatitude > 0 && myLongitude > 0) {
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						int user_id = PreferenceManage.getUserId();
						BaseService.getAuthenService().reportSchool(user_id, myLatitude,
								myLongitude, school);
						sendMessage(TaskId.HANDE_REPORT, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(TaskId.HANDE_REPORT, e.getCode());
					}
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							kbuilder.dismiss();

						}
					}, 300);
				}
			});
		} else {
			toast("未获取到您的位置");
		}
	}

	public interface DDismissListener {
		public void onDismiss(String str);
	}

	/**
	 * Opens student verification for a result; a RESULT_OK return closes this screen as well.
	 */
	@OnClick(R.id.btn_stu_verify)
	public void stureport(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("stu_report", isStuReport);
		Intent intent = new Intent(this, InfoVerifyActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESR_NEXT_PHOTO);
	}

	/**
	 * Needs a logged-in user (id 0 means none), a located school and a non-empty school name; if
	 * the locate step did not succeed, the click does nothing.
	 */
	@OnClick(R.id.next)
	public void nextSuccess(View v) {
		final int userId = PreferenceManage.getUserId();
		if (userId == 0) {
			toast("用户未登录");
		} else {
			if (isLocateVerifySuccess) {
				if (TextUtils.isEmpty(school)) {
					toast("未获取到学校信息");
				} else {
					final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
					kbuilder.setIcon(R.drawable.loading);
					kbuilder.setOutsideTouchable(false);
					kbuilder.show();
					asyncWork(new Runnable() {
						@Override
						public void run() {
							try {
								BaseService.getAuthenService().submitLoc(userId, school,
										myLatitude, myLongitude);
								// The SUBMIT_INFO message leads, via onTaskComplete, to
								// saveVerifyInfo, which fetches the new auth state.
								sendMessage(TaskId.SUBMIT_INFO, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
							} catch (MyException e) {
								e.printStackTrace();
								sendMessage(TaskId.SUBMIT_INFO, e.getCode());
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
		}
	}

	/**
	 * Opens manual school reporting with request code 103; the result is handled like the
	 * student-verification one.
	 */
	@OnClick(R.id.hand_report)
	public void handreport(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("hand_report", isHandReport);
		Intent intent = new Intent(this, InfoVerifyActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESR_NEXT_REPORT);
	}

	public static final int REQUESR_NEXT_REPORT = 103;
	public static final int REQUESR_NEXT_SUCCESS = 102;

	/**
	 * Reacts only to RESULT_OK: the register flow clears the App's activities and opens
	 * MainActivity, any other flow finishes so the caller resumes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (fromActivity == 1) {
				App.getInstance().exit();
				forwardAndClose(MainActivity.class);
			} else {
				finish();
			}
		}
	}

	@OnClick(R.id.l_back)
	public void back(View v) {
		finish();
	}

	/**
	 * Only the "not in school" code changes the screen here; any other failure code leaves the
	 * current views as they are.
	 */
	@Override
	public void onTaskFailure(int code) {
		if (code == ResponseCode.VERIFICATION_FAILURE_NOT_IN_SCHOOL) {
			showVerifyFailure();
		}
	}

	/**
	 * Posts to the UI thread because worker threads in checkLocateVerify call it directly; it also
	 * resets the success flag so nextSuccess stops working.
	 */
	private void showVerifyFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ll_text.setVisibility(View.VISIBLE);
				isLocateVerifySuccess = false;
				tv_locating.setVisibility(View.GONE);
				iv_verify_state.setVisibility(View.VISIBLE);
				iv_verify_state
						.setBackgroundResource(R.drawable.renzhengshibai);
				ll_verify_failure.setVisibility(View.VISIBLE);
				tv_verify_success.setVisibility(View.GONE);
				ll_btn.setVisibility(View.VISIBLE);
				// Hiding "next" leaves only the manual report and student verification buttons in
				// the row.
				btn_next.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs its body on the UI thread because task results may be delivered from the worker
	 * threads.
	 */
	@Override
	public void onTaskComplete(final int taskId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskId == TaskId.LOCATE) {
					// Exactly one school is taken without asking; any other non-null list, an
					// empty one included, opens a chooser dialog, and a null list does nothing.
					if (schools != null && schools.size() == 1) {
						school = schools.get(0);
						showSchool(school);
					} else if (schools != null) {
						View schoolView = LayoutInflater.from(
								LocateVerifyActivity.this).inflate(
								R.layout.verify_choose_school, null);
						ListView lv = (ListView) schoolView
								.findViewById(R.id.list_schools);
						final SchoolsChooseAdapter adapter = new SchoolsChooseAdapter(
								LocateVerifyActivity.this, schools);
						lv.setAdapter(adapter);
						lv.requestFocus();
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The adapter remembers the tapped position, and its
								// getChoosedSchool is read by the confirm button below.
								adapter.chooseSchool(position);
							}
						});

						final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
								LocateVerifyActivity.this);
						simpleAlertDialog.setTitle("请选择您所在的学校");
						simpleAlertDialog.setMessage(schoolView);
						// Not cancelable, so the dialog ends only with a chosen school or with
						// "none of these", which shows the failure view.
						simpleAlertDialog.setCancelable(false);
						simpleAlertDialog.setPositiveButton("确认",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// Confirming without a selection keeps the dialog open and
										// only shows a toast.
										if (adapter.getChoosedSchool() == null) {
											toast("请先选中一个学校");
										} else {
											simpleAlertDialog.dismiss();
											school = adapter.getChoosedSchool();
											showSchool(school);
										}
									}
								});
						simpleAlertDialog.setNegativeButton("都不是",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										simpleAlertDialog.dismiss();
										onTaskFailure(ResponseCode.VERIFICATION_FAILURE_NOT_IN_SCHOOL);
									}
								});
					}
				} else if (taskId == TaskId.HANDE_REPORT) {
					toast("上报成功");
					// A report puts the stored verify state into VERIFYING.
					PreferenceManage.setUserVerifyState(VerifyState.VERIFYING);
				} else if (taskId == TaskId.SUBMIT_VERIFY_INFO || taskId == TaskId.SUBMIT_INFO) {
					// Both submit tasks end the same way: the server's auth state is fetched again
					// before leaving.
					saveVerifyInfo();
				} else if (taskId == TaskId.GET_AUTH_INFO) {
					// If the fetch left no auth info, the screen stays; otherwise the server's
					// state is stored and the activity leaves as in onActivityResult.
					if (authUserInfo != null) {
						PreferenceManage.setUserVerifyState(authUserInfo
								.getAuth_state());
						if (isLocateVerifySuccess) {
							toast(R.string.submit_info_success);
						} else {
							toast(R.string.submit_verify_info_success);
						}
						if (fromActivity == 1) {
							App.getInstance().exit();
							forwardAndClose(MainActivity.class);
						} else {
							finish();
						}
					}
				}
			}
		});
	}

	/**
	 * Loads the user's auth info on a worker thread into the authUserInfo field, which the
	 * GET_AUTH_INFO branch of onTaskComplete reads.
	 */
	private void saveVerifyInfo() {
		final int userId = PreferenceManage.getUserId();
		if (userId == 0) {
			toast("请先登录");
		} else {
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						authUserInfo = BaseService.getAuthenService()
								.getAuthUserInfo(userId);
						sendMessage(TaskId.GET_AUTH_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(TaskId.GET_AUTH_INFO, e.getCode());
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

	/**
	 * An empty name leaves the screen unchanged; the label uses the school field, which both
	 * callers set to the same value just before.
	 */
	private void showSchool(String sc) {
		if (!TextUtils.isEmpty(sc)) {
			isLocateVerifySuccess = true;
			tv_locating.setVisibility(View.GONE);
			ll_verify_failure.setVisibility(View.GONE);
			iv_verify_state.setVisibility(View.VISIBLE);
			iv_verify_state.setBackgroundResource(R.drawable.renzhengchenggong);
			tv_verify_success.setVisibility(View.VISIBLE);
			tv_verify_success.setText("定位成功|" + school);
			ll_btn.setVisibility(View.VISIBLE);
			// The manual options are hidden so "next" is the only action after a successful
			// locate.
			btn_hand_report.setVisibility(View.GONE);
			btn_stu_verify.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Callbacks after deactivate are dropped because the listener is null then; error code 0 means
	 * a valid fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				mLocation = amapLocation;
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				myLongitude = amapLocation.getLongitude();
				myLatitude = amapLocation.getLatitude();
				// Coordinates are also kept in preferences besides the static fields.
				PreferenceManage.setLongitude(myLongitude);
				PreferenceManage.setLatitude(myLatitude);
				// Stopping after the first fix makes one locate attempt produce one server check
				// instead of one per periodic update.
				mLocationClient.stopLocation();
				checkLocateVerify();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				toast("定位失败");
				// A failed fix also stops the client, so the user has to use the relocate link to
				// try again.
				mLocationClient.stopLocation();
				showVerifyFailure();
			}
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Pausing tears down the shared client through deactivate, so no location updates arrive
		// while the activity is in the background.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
