/*
 * Shows the lower half of a training agency's detail screen: a two-page pager with a homepage
 * (consulting time, address, HTML introduction) and a course list, plus two tab labels that are
 * recolored to match the current page. onCreateView builds both pages, and each page starts its
 * own load through the host activity's asyncWork using the activity's businessId. Each load stores
 * its result in a field and then posts a message code to the handler, which fills the views. The
 * host must be a TrainingAgencyDetailActivity, and the views must exist before a load answers,
 * because the handler writes straight into them.
 */
package com.fenvivia.campus.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.CourseDetailActivity;
import com.fenvivia.campus.activity.TrainingAgencyDetailActivity;
import com.fenvivia.campus.adapter.CircleFragmentViewPagerAdapter;
import com.fenvivia.campus.adapter.CourseListAdapter;
import com.fenvivia.campus.data.bean.TrainingAgency;
import com.fenvivia.campus.data.bean.TrainingAgencyComments;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.ToastUtils;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.view.CampaignDetailListView;
import com.fenvivia.campus.view.view.CampaignDetailScrollView;
import com.fenvivia.campus.view.view.MyViewpager;
import com.fenvivia.campus.view.view.UnScrollableWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯片介绍 下半部分
 *
 */
@SuppressWarnings("ALL")
public class TrainingAgencyDetailFragmentBelow extends Fragment {
	public MyViewpager viewPager;

	private TextView detailHomepageTips; // 主页
	private TextView detailCourseTips; // 课程
	public LinearLayout detailTipsLayout;
	// 机构部分
	private TrainingAgency trainingAgency;

	/**
	 * Filled by the course load and read by the handler on message 2; null until that load has
	 * run.
	 */
	private  List<TrainingCourseDetail>courseDetailList;

	boolean commentSuccess = false;
	private RatingBar showRatingBar;
	/**
	 * Read once from preferences when the fragment is constructed, not when it is shown.
	 */
	private int userId = PreferenceManage.getUserId();

	private TextView busRoute; // 交通路径

	private UnScrollableWebView agencyIntroduce;

	private RatingBar ratingBar;
	private TextView consultTime;
	private CampaignDetailScrollView homepageScrollView;
	private LinearLayout llToEvaluate;


	private TextView detailCommentTips;

	private TrainingAgencyComments trainingAgencyComments;

	/**
	 * Receives the results of the background loads: 0 shows a failure toast, 2 binds the course
	 * list and 3 fills the homepage; other codes do nothing. The no-argument Handler binds to the
	 * looper of the thread that constructs the fragment, so view updates run there rather than on
	 * the worker.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressLint("SetJavaScriptEnabled")
		public void handleMessage(android.os.Message msg) {
				// A load may answer after the user has left the screen; the views are gone then.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case  0:
					ToastUtils.showToast(getActivity(),  "操作失败");
					break;
				case 2: // 加载课程数据

					// A fresh adapter is built over the list that the worker assigned just before
					// sending code 2.
					CourseListAdapter courseListAdapter = new CourseListAdapter(getActivity(), courseDetailList);
					courseDragListView.setAdapter(courseListAdapter);
					courseDragListView.invalidate();
					break;
				case 3: // 机构简介
					// trainingAgency was assigned by the homepage load before it sent code 3, so
					// it is read only here.
					consultTime.setText(trainingAgency.getZxtime());
					busRoute.setText(trainingAgency.getAddress());
					agencyIntroduce.getSettings().setDefaultTextEncodingName("utf-8");
					agencyIntroduce.getSettings().setJavaScriptEnabled(true);
					agencyIntroduce.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					WebSettings ws = agencyIntroduce.getSettings();
					ws.setJavaScriptEnabled(true);// 设置 webView支持 javascript脚本
					ws.setAllowFileAccess(true);
					// With an empty introduction, a fixed placeholder text is shown through
					// loadData; otherwise the HTML goes through loadDataWithBaseURL. In both cases
					// the injected CSS caps image width at the screen width divided by density,
					// minus 28, so a 1080-pixel screen at density 3 gives 360 - 28 = 332px.
					if(TextUtils.isEmpty(trainingAgency.getSaytext())){
						agencyIntroduce.loadData ( "<html><head><style type='text/css'>img{max-width: " + (WindowsUtils.getWidth(getActivity()) / WindowsUtils.getDensity(getActivity())-28) + "px !important;height: auto !important;}}</style></head><body>"+"无机构简介"+"</body></html>", "text/html; charset=UTF-8", null );
					}else{
						agencyIntroduce.loadDataWithBaseURL ( null, "<html><head><style type='text/css'>img{max-width: " + (WindowsUtils.getWidth(getActivity()) / WindowsUtils.getDensity(getActivity())-28) + "px !important;height: auto !important;}}</style></head><body>"+trainingAgency.getSaytext()+"</body></html>", "text/html", "UTF-8", null );
					}

					break;
			}
			super.handleMessage(msg);
		};
	};
	private TextView commentedManNumber;

	/**
	 * 幻灯片 介绍webview
	 */
	private WebView showHomePageHtmlTextView;

	private CampaignDetailListView courseDragListView;


	public TrainingAgencyDetailFragmentBelow() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_trainingagencydetail_below, null);
		initView(rootView);
		initListeners();
		return rootView;
	}

	/**
	 * 监听
	 *
	 */
	private void initListeners() {

		detailHomepageTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is switched and the labels are recolored at once; the pager's
				// onPageSelected also recolors them through changeTipsColor.
				viewPager.setCurrentItem(0);
				detailHomepageTips.setTextColor(getResources().getColor(R.color.theme_color));
				detailCourseTips.setTextColor(Color.BLACK);
			}
		});

		detailCourseTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				detailCourseTips.setTextColor(getResources().getColor(R.color.theme_color));
				detailHomepageTips.setTextColor(Color.BLACK);
			}
		});

	}

	/**
	 * 初始化
	 *
	 */
	@SuppressWarnings("deprecation")
	public void initView(View fragmentView) {

		detailTipsLayout = (LinearLayout) fragmentView.findViewById(R.id.detailTipsLayout);

		detailHomepageTips = (TextView) fragmentView.findViewById(R.id.detail_homepageTips);

		detailCourseTips = (TextView) fragmentView.findViewById(R.id.detail_courseTips);

		viewPager = (MyViewpager) fragmentView.findViewById(R.id.detail_viewpager);

		// The list order fixes the page indices: the homepage is 0 and the course list is 1, which
		// changeTipsColor and the label clicks rely on.
		List<View> viewList = new ArrayList<View>();

		View homepageView = LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_trainingagencydetail_homepage,
						null);
		// Builds the homepage views and starts its agency load before the page is added to the
		// pager.
		initHomepageView(homepageView);


		View courseView = LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_trainingagencydetail_course,
						null);
		initCourseView(courseView);


		viewList.add(homepageView);
		viewList.add(courseView);

		CircleFragmentViewPagerAdapter adapter = new CircleFragmentViewPagerAdapter();
		adapter.setData(viewList);

		// With only two pages, a limit of 3 keeps both pages created while the other one is on
		// screen.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Passes the new index to the custom pager, then syncs the label colors so swipes
				// and taps look the same.
				viewPager.setSelectedPagePosition(position);
				changeTipsColor(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setAdapter(adapter);
	}

	/**
	 * 改变tips 标题颜色
	 *
	 *
	 */
	public void changeTipsColor(int position) {
		// Position 0 highlights the homepage label and 1 highlights the course label. Positions 2
		// and 3 turn both labels black, and any other value leaves the colors unchanged.
		if (position == 0) {
			detailHomepageTips.setTextColor(getResources().getColor(R.color.theme_color));
			detailCourseTips.setTextColor(Color.BLACK);
		} else if (position == 1) {
			detailCourseTips.setTextColor(getResources().getColor(R.color.theme_color));
			detailHomepageTips.setTextColor(Color.BLACK);
		}else if (position == 2) {
			detailHomepageTips.setTextColor(Color.BLACK);
			detailCourseTips.setTextColor(Color.BLACK);
		}else if (position == 3) {
			detailHomepageTips.setTextColor(Color.BLACK);
			detailCourseTips.setTextColor(Color.BLACK);
		}
	}

	/**
	 * 重置scrollview位置
	 */
	public void resetScrollData() {
		// All three views are assigned in initView, so this may only be called after onCreateView
		// has run.
		homepageScrollView.setOriginPosition();
		agencyIntroduce.setOriginPosition();
		courseDragListView.setOriginPosition();
	}

	/**
	 * 初始化主页
	 *
	 */
	public void initHomepageView(View view) {
		homepageScrollView = (CampaignDetailScrollView) view.findViewById(R.id.trainingservice_detail_layout);
		consultTime = (TextView) view.findViewById(R.id.consult_time);
		busRoute = (TextView) view.findViewById(R.id.bus_route);
		agencyIntroduce = (UnScrollableWebView) view.findViewById(R.id.agency_introduce);

		((TrainingAgencyDetailActivity) getActivity()).asyncWork(new Runnable() {
			@Override
			public void run() {
				// The host is cast to TrainingAgencyDetailActivity, and businessId is read when
				// the task runs, not when it is queued. The result is stored before code 3 is
				// sent, so the handler always sees it.
				trainingAgency = BaseService.getTrainingService().getAgencyDetail(((TrainingAgencyDetailActivity) getActivity()).businessId);
				handler.sendEmptyMessage(3);
			}
		});

	}


	/**
	 * 初始化课程
	 *
	 */
	public void initCourseView(View view) {
		courseDragListView = (CampaignDetailListView) view.findViewById(R.id.course_draglistview);
		courseDragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(getActivity(), "course_details");
				// The course is taken from the adapter at the tapped position, so it matches what
				// the list shows.
				TrainingCourseDetail course = (TrainingCourseDetail) courseDragListView.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
				// The course id and its teacher's user id travel as the extras "course_id" and
				// "course_user_id".
				intent.putExtra("course_id", course.getId()); // 课程id
				intent.putExtra("course_user_id", course.getUserid()); // 老师id
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_rightleft, R.anim.out_leftright);
			}
		});

		((TrainingAgencyDetailActivity) getActivity()).asyncWork(new Runnable() {
			@Override
			public void run() {
				Log.d("--zy--", "Upper businessId 2:   " + ((TrainingAgencyDetailActivity) getActivity()).businessId);
				// Courses are requested for this agency together with the latitude and longitude
				// saved in preferences.
				courseDetailList = BaseService.getTrainingService().getCourseList(((TrainingAgencyDetailActivity) getActivity()).businessId,
						PreferenceManage.getLatitude(), PreferenceManage.getLontitude());
				handler.sendEmptyMessage(2);
			}
		});


	}

	/**隐藏虚拟键盘*/
	private void hideSoftInput(IBinder token){
		// A null token skips the call. HIDE_NOT_ALWAYS leaves the keyboard open if the user
		// explicitly opened it.
		if(token != null){
			InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
