/*
 * Shows a paged, sortable list of training courses for one service type and lets the user call a
 * course's provider or open its details. onCreate reads the service type, shows the stored located
 * city and starts a first-page load. loadCourseList and loadMoreCourseList fetch on a worker
 * through asyncWork and post a task id with sendMessage, and onTaskComplete branches on those ids
 * to replace or append the adapter's data on the UI thread. The sort buttons, the city dialog and
 * pull-to-refresh all reload from page 1 using the current filter_type and city label. The page
 * counter is shared by worker and UI code: load-more raises it before fetching and lowers it again
 * on failure, and a completed first-page load resets it to 1.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CourseListAdapter;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DefaultView;
import com.fenvivia.campus.view.DragListView;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.view.CityChooseDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_servicetype)
public class ServiceTypeActivity extends BaseActivity{
	
	/**
	 * Intent extra key for the service type; onCreate shows the value as the title, passes it to
	 * every course request and falls back to "考研" when the key is absent.
	 */
	public static final String SERVICETYPE="service_type";
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.courseListView) private DragListView courseListView;
	@ViewInject(R.id.ll_content) private LinearLayout ll_content;
	@ViewInject(R.id.ll_filter)private LinearLayout ll_filter;
	@ViewInject(R.id.distance)private TextView distance;
	@ViewInject(R.id.hot)private TextView hot;
	@ViewInject(R.id.price)private TextView price;
	private DefaultView view;
	@ViewInject(R.id.city)private TextView city;
	@ViewInject(R.id.choose)private ImageView choose;
	@ViewInject(R.id.cancel_choose)private ImageView cancel_choose;
	private CityChooseDialog dialog;
	@ViewInject(R.id.choose_city)private LinearLayout choose_city;
	private String callNumber;
	/**
	 * Location values are read from preferences once, when the activity is constructed; lat and
	 * lon go unchanged into every course request made here.
	 */
	private String locatedCity = PreferenceManage.getLocationCity();
	private double lat = PreferenceManage.getLatitude();
	private double lon = PreferenceManage.getLontitude();
	public AMapLocationClient gLocationClient = null;
	/**
	 * Passed to DragListView together with the refresh/load-more listener.
	 */
	public static final int LOAD_COURSELIST=100;
	/**
	 * Replaced wholesale by each first-page fetch on the worker, then read by onTaskComplete on
	 * the UI thread to fill or refresh the adapter.
	 */
	private List<TrainingCourseDetail> trainingCourseList =new ArrayList<TrainingCourseDetail>();
	/**
	 * Holds only the latest extra page; onTaskComplete appends it to the adapter, so it never
	 * accumulates earlier pages.
	 */
	private List<TrainingCourseDetail> moretrainingCourseList =new ArrayList<TrainingCourseDetail>();
	private CourseListAdapter courseListAdapter;
	/**
	 * Sort mode sent to the service: the click handlers set 0 for distance, 1 for hot and 2 for
	 * price.
	 */
	private int filter_type=0;
	private int userId=PreferenceManage.getUserId();
    /**
     * Last page already fetched; page 1 comes from loadCourseList, and each load-more requests the
     * next number.
     */
    private int page=1;
	private String serviceType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(true);
		ViewUtils.inject(this);
		App.getInstance().addActivity(this);
		// title and city must be set before loading, because refresh and load-more later read the
		// city back from this label.
		serviceType=getIntent().getExtras().getString(SERVICETYPE,"考研");
		title.setText(serviceType);
		city.setText(locatedCity);
		// Detaches the list from its container; onTaskComplete puts either the list or an
		// empty-state view back once the first load finishes.
		ll_content.removeAllViews();
		loadCourseList(0,locatedCity);
		initListeners();
	}
	private void initListeners() {
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item comes from the list view's own adapter, and its course id and
				// owner user id are passed to the detail screen.
				TrainingCourseDetail trainingCourseDetail=(TrainingCourseDetail) courseListView.getAdapter().getItem(position);
				Intent intent=new Intent(ServiceTypeActivity.this,CourseDetailActivity.class);
				intent.putExtra("course_id", trainingCourseDetail.getId());
				intent.putExtra("course_user_id", trainingCourseDetail.getUserid());
				startActivity(intent);
				overridePendingTransition(R.anim.in_rightleft, R.anim.out_leftright);

			}
		});
		courseListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				// Uses the city label rather than locatedCity, so a city picked in the dialog
				// stays in effect across pulls.
				loadCourseList(filter_type, city.getText().toString());
			}
			@Override
			public void onLoadMore() {
				loadMoreCourseList(filter_type, city.getText().toString());
			}
		}, LOAD_COURSELIST);
	}
	private void loadCourseList(final int filterType, final String city){
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Always asks for page 1; the fixed first argument is passed through as-is.
					trainingCourseList = BaseService.getTrainingSupplementService().getCourseList("LangWang", 1, userId, serviceType, filterType, city, lat, lon);
					sendMessage(TaskId.COURSE_LIST,ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(TaskId.COURSE_LIST,e.getCode());
				}

			}
		});
	}
	private void loadMoreCourseList(final int filterType, final String city){
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// page is raised before the request: after a first load page is 1, so this
					// asks for page 2, and a failure lowers it back to 1 so the next attempt asks
					// for page 2 again.
					moretrainingCourseList = BaseService.getTrainingSupplementService().getCourseList("LangWang",++page,userId, serviceType, filterType, city, lat, lon);
					sendMessage(TaskId.COURSE_MORE_LIST,ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					// The list's footer state is changed on the UI thread; passing true here is
					// the same signal onTaskComplete gives when a page comes back empty.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							courseListView.onLoadMoreComplete(true);
						}
					});
					page--;
					e.printStackTrace();
					sendMessage(TaskId.COURSE_MORE_LIST, e.getCode());
				}
			}
		});
	}
	@Override
	public void onTaskComplete(final int taskId){
		super.onTaskComplete(taskId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(taskId==TaskId.COURSE_LIST){
					courseListView.onRefreshComplete();
					// Resets the page counter after a fresh list, so the next load-more asks for
					// page 2 of the current filter and city.
					page=1;
					// The adapter and its call listener are created once, on the first completed
					// list load; later loads only hand it the new list through refreshData.
					if (courseListAdapter == null) {
						courseListAdapter = new CourseListAdapter(ServiceTypeActivity.this, trainingCourseList);
						courseListAdapter.setCallCourseListener(new CourseListAdapter.callCourseListener() {
							@Override
							public void call(TrainingCourseDetail courseDetailList) {
								// The number is kept in a field because the dialog's confirm
								// button reads it later, when the user confirms.
								callNumber = courseDetailList.getMycall();
								final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(ServiceTypeActivity.this);
								simpleAlertDialog.setTitle("提示");
								simpleAlertDialog.setMessage("确认拨打机构电话?");
								simpleAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										simpleAlertDialog.dismiss();
										// ACTION_DIAL opens the dialer with the number filled in
										// but does not place the call; the start is wrapped
										// because the intent can fail to resolve on a device with
										// no dialer.
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										try {
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								simpleAlertDialog.setNegativeButton("取消");


							}
						});
						courseListView.setAdapter(courseListAdapter);
					} else {
						courseListAdapter.refreshData(trainingCourseList);
					}
					// An empty result shows the placeholder image instead of the list; otherwise
					// the list is re-added only when it has no parent, since adding a view that
					// already has a parent throws.
					ll_content.removeAllViews();
					if (trainingCourseList.size() < 1) {
						view = new DefaultView(ServiceTypeActivity.this, R.drawable.citynoservice, ll_content);
						ll_content.addView(view);
					} else if (courseListView != null && courseListView.getParent() == null) {
						ll_content.addView(courseListView);
					}
					ll_content.requestLayout();
					ll_content.invalidate();
					// Re-enables load-more after a new first page, which an earlier "no more data"
					// state may have disabled.
					courseListView.onLoadMoreComplete(false);
				}else if(taskId== TaskId.COURSE_MORE_LIST){
					// A null or empty page ends paging with true; any other page is appended and
					// load-more stays enabled.
					if(moretrainingCourseList==null||moretrainingCourseList.size()<=0){
						courseListView.onLoadMoreComplete(true);
					}else{
						courseListAdapter.addData(moretrainingCourseList);
						courseListView.onLoadMoreComplete(false);
					}
				}
			}
		});
	}
	/**
	 * Swaps the arrow icons, then builds a new dialog on every click; each of the 20 city views
	 * gets its own MyOnClickListener, which picks the city by view id.
	 */
	@OnClick(R.id.choose_city)private void chooseCity(View v){
		cancel_choose.setVisibility(View.VISIBLE);
		choose.setVisibility(View.GONE);
		dialog = new CityChooseDialog();
		View view = LayoutInflater.from(this).inflate(R.layout.activity_citychoose, null);
		view.findViewById(R.id.beijing).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.chongqing).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.changsha).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.chengdu).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.guangzhou).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.hefei).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.haerbin).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.hangzhou).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.jinan).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.kunming).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.nanjing).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.nanchang).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.shanghai).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.shenyang).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.shijiazhuang).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.tianjin).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.taiyuan).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.wuhan).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.xian).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.zhengzhou).setOnClickListener(new MyOnClickListener());
		// The dialog is shown with the transparent window style and the city menu animation.
		dialog.initDialog(view, this, R.style.transparentFrameWindowStyle, R.style.city_menu_animstyle, true);
		dialog.show();
	}
	/**
	 * The three sort handlers mirror each other: they log an analytics event, give the chosen
	 * button a solid background and white text, reset the other two to white with blue text, set
	 * filter_type and reload page 1 for the city currently shown.
	 */
	@OnClick(R.id.distance)private void distanceService(View v){
		MobclickAgent.onEvent(this, "Distance");
		distance.setBackgroundResource(R.drawable.bg_servicetype_choose_solid);
		distance.setTextColor(Color.parseColor("#ffffff"));
		hot.setTextColor(Color.parseColor("#1da1f3"));
		hot.setBackgroundColor(Color.parseColor("#ffffff"));
		price.setTextColor(Color.parseColor("#1da1f3"));
		price.setBackgroundColor(Color.parseColor("#ffffff"));
		ll_filter.setBackgroundResource(R.drawable.bg_servicetype_choose);
		filter_type=0;
		loadCourseList(filter_type, city.getText().toString());
	}
	/**
	 * Hot sort: the same steps as distance, with filter_type 1.
	 */
	@OnClick(R.id.hot)private void hotService(View v){
		MobclickAgent.onEvent(this, "Heat");
		hot.setBackgroundResource(R.drawable.bg_servicetype_choose_solid);
		hot.setTextColor(Color.parseColor("#ffffff"));
		distance.setTextColor(Color.parseColor("#1da1f3"));
		distance.setBackgroundColor(Color.parseColor("#ffffff"));
		price.setTextColor(Color.parseColor("#1da1f3"));
		price.setBackgroundColor(Color.parseColor("#ffffff"));
		ll_filter.setBackgroundResource(R.drawable.bg_servicetype_choose);
		filter_type=1;
		loadCourseList(filter_type, city.getText().toString());
	}
	/**
	 * Price sort: the same steps as distance, with filter_type 2.
	 */
	@OnClick(R.id.price)private void priceService(View v){
		MobclickAgent.onEvent(this, "Price");
		price.setBackgroundResource(R.drawable.bg_servicetype_choose_solid);
		price.setTextColor(Color.parseColor("#ffffff"));
		distance.setTextColor(Color.parseColor("#1da1f3"));
		distance.setBackgroundColor(Color.parseColor("#ffffff"));
		hot.setTextColor(Color.parseColor("#1da1f3"));
		hot.setBackgroundColor(Color.parseColor("#ffffff"));
		ll_filter.setBackgroundResource(R.drawable.bg_servicetype_choose);
		filter_type=2;
		loadCourseList(filter_type, city.getText().toString());
	}
	/**
	 * Closes this screen.
	 */
	@OnClick(R.id.back) private void back(View v){
		finish();
	}
	/**
	 * Handles every city in the dialog the same way: it sets the label, dismisses the dialog,
	 * restores the arrow icons and reloads with the current filter, and the label's text is
	 * exactly what loadCourseList sends as the city.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.beijing:
				city.setText("北京市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.chongqing:
				city.setText("重庆市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.changsha:
				city.setText("长沙市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.chengdu:
				city.setText("成都市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.guangzhou:
				city.setText("广州市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.hefei:
				city.setText("合肥市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.haerbin:
				city.setText("哈尔滨市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.hangzhou:
				city.setText("杭州市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.jinan:
				city.setText("济南市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.kunming:
				city.setText("昆明市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.nanjing:
				city.setText("南京市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.nanchang:
				city.setText("南昌市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.shanghai:
				city.setText("上海市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.shenyang:
				city.setText("沈阳市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.shijiazhuang:
				city.setText("石家庄市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.tianjin:
				city.setText("天津市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.taiyuan:
				city.setText("太原市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.wuhan:
				city.setText("武汉市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.xian:
				city.setText("西安市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			case R.id.zhengzhou:
				city.setText("郑州市");
				dialog.dismiss();
				choose.setVisibility(View.VISIBLE);
				cancel_choose.setVisibility(View.GONE);
				loadCourseList(filter_type, city.getText().toString());
				break;
			// An unknown id changes nothing and leaves the dialog open.
			default:
				break;
			}
		}
	}
}
