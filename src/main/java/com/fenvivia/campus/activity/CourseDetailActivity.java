/*
 * Shows one training course, picked by the course id and business id passed in the Intent.
 * onCreate reads the ids and starts loaddata, which fetches the course details on a worker thread
 * and reports the result under the GET_COURSE_DETAIL task id. onTaskComplete then runs initView on
 * the UI thread to fill the views from the shared courseDetail field. Until that has happened, the
 * map, call and agency handlers do nothing. Online sign-up collects the user's input in a dialog,
 * checks it, and sends it on another worker, with success reported as REPLY_ONLINE.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.R;
import com.fenvivia.campus.applib.activity.NewAMapActivity;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.Regex;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.SimpleAlertDialog;

import java.util.regex.Pattern;

/**
 * 课程详情界面
 */
@ContentView(R.layout.activity_course_detail)
public class CourseDetailActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the course id and the business id.
     */
    public final static String INTENT_GETID = "course_id";
    public final static String INTENT_GETUSERID = "course_user_id";
    @ViewInject(R.id.tv_coursename)
    private TextView courseName;//课程名称
    @ViewInject(R.id.iv_coursedetail_pic)
    private ImageView courseDetailPic;//课程图片
    @ViewInject(R.id.tv_courseplan)
    private TextView coursePlan;//上课计划
    @ViewInject(R.id.tv_courseprice)
    private TextView coursePrice;//课程价格
    @ViewInject(R.id.tv_coursetime)
    private TextView courseTime;//课程周期
    @ViewInject(R.id.tv_courselocation)
    private TextView courseLocation;//课程地点
    @ViewInject(R.id.tv_trainingagency_name)
    private TextView trainingAgencyName;//培训机构的名称
    @ViewInject(R.id.show_starbar)
    private RatingBar ratingBar;//星级
    @ViewInject(R.id.tv_courseintroduce)
    private WebView courseIntroduce;//课程介绍
    @ViewInject(R.id.tv_number)
    private TextView tv_number;  //评价数量
    @ViewInject(R.id.ll_call)
    private LinearLayout ll_call;  //ll_call 拨打电话
    @ViewInject(R.id.ll_website)
    private LinearLayout ll_website;  //ll_website 机构详情
    @ViewInject(R.id.ll_apply_online)
    private LinearLayout ll_apply_online;  //ll_apply_online 在线报名
    @ViewInject(R.id.tv_total_time)
    private TextView totaltime; //课时
    @ViewInject(R.id.xiexian)
    private TextView xiexian;  //斜线


    /**
     * Stays null until loaddata's worker assigns it, so every handler that reads it must check for
     * null first.
     */
    private TrainingCourseDetail courseDetail;//课程的详细数据
    private double lat;//纬度
    private double lon;//经度
    /**
     * Read from preferences once, when the activity object is built, not when sign-up is
     * submitted.
     */
    private int userId = PreferenceManage.getUserId();
    private int id;
    private int businessId;
    @ViewInject(R.id.tv_visitor)
    private TextView tv_visitor;  //浏览量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(CourseDetailActivity.this);
        setSwipeBackEnable(true);
        // If the extras are missing, the fixed fallback values 96 and 3 are used for the id and
        // the business id.
        id = getIntent().getIntExtra(INTENT_GETID, 96);
        businessId = getIntent().getIntExtra(INTENT_GETUSERID, 3);
        Log.d("--zy--", "id:   " + id + "   businessId" + businessId);
        loaddata();
    }

    /*
    *初始化View
     */
    private void initView() {
        // If the image load throws, the error is only logged, so the text views below are still
        // filled in.
        try {
            Glide.with(CourseDetailActivity.this).load(courseDetail.getTitlepic()).into(courseDetailPic);//设置图片
        } catch (Exception e) {
            Log.e("--zy--", "" + e.toString());
        }


        tv_visitor.setText(courseDetail.getOnclick());//浏览量

        courseName.setText(courseDetail.getTitle());

        // With no hour count, the slash separator is hidden as well, so no bare separator is left
        // on screen.
        if (courseDetail.getTotaltime() != null && !courseDetail.getTotaltime().equals("")) {
            totaltime.setText(courseDetail.getTotaltime() + "课时");
        } else {
            xiexian.setVisibility(View.GONE);
            totaltime.setText("");

        }


        // Copied into fields so that toMap can pass the coordinates to the map screen.
        lat = courseDetail.getLat();
        lon = courseDetail.getLon();
        coursePrice.setText("￥" + courseDetail.getCmoney());
        // Codes 1, 2 and 3 have their own labels; any other value, including 0, is shown as a
        // daily class.
        if (courseDetail.getSchooltime() == 1) {
            coursePlan.setText("周末班");
        } else if (courseDetail.getSchooltime() == 2) {
            coursePlan.setText("晚班");
        } else if (courseDetail.getSchooltime() == 3) {
            coursePlan.setText("滚动开班");
        } else {
            coursePlan.setText("日常班");
        }
        // Appended after the class-type label, so the plan reads as the label, a space, and the
        // formatted start date.
        coursePlan.append(" " + StringUtil.parseTime(courseDetail.getCdate()));//开课日期接在班型后面

        // Only codes 1 to 5 are mapped; any other value leaves courseTime with whatever text it
        // already had.
        if (courseDetail.getTraining() == 1) {
            courseTime.setText("一周以内");
        } else if (courseDetail.getTraining() == 2) {
            courseTime.setText("一个月以内");
        } else if (courseDetail.getTraining() == 3) {
            courseTime.setText("二个月以内");
        } else if (courseDetail.getTraining() == 4) {
            courseTime.setText("三个月以内");
        } else if (courseDetail.getTraining() == 5) {
            courseTime.setText("三个月以上");
        }
        courseLocation.setText(courseDetail.getAddress());
        trainingAgencyName.setText(courseDetail.getTeamname());
        tv_number.setText(courseDetail.getRows());
        // If the score cannot be turned into a float, the stars are reset to 0 and the raw value
        // is logged.
        try {
            ratingBar.setRating(Float.valueOf(courseDetail.getScorenum()));
        } catch (Exception e) {
            ratingBar.setRating(0);
            Log.e("--zy--", "courseDetail.getScorenum():   " + courseDetail.getScorenum() + "        " + e.toString());
        }
        courseIntroduce.getSettings().setDefaultTextEncodingName("utf-8");
        courseIntroduce.getSettings().setJavaScriptEnabled(true);

        //设置WebView属性，能够执行Javascript脚本
        courseIntroduce.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings ws = courseIntroduce.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        // Both branches use the same page shell; only the body differs, being placeholder text
        // when the intro is empty.
        if (TextUtils.isEmpty(courseDetail.getNewstext())) {
            // Images are limited to the screen width in density-independent pixels minus 28. For
            // example, a 1080-pixel-wide screen at density 3 gives 1080 / 3 − 28 = 332 px, and the
            // height then scales to match.
            courseIntroduce.loadData("<html><head><style type='text/css'>img{max-width: " + ((WindowsUtils.getWidth(CourseDetailActivity.this) / WindowsUtils.getDensity(CourseDetailActivity.this)) - 28) + "px !important;height: auto !important;}}</style></head><body>暂无课程介绍</body></html>", "text/html; charset=UTF-8", null);
        } else {
            courseIntroduce.loadData("<html><head><style type='text/css'>img{max-width: " + ((WindowsUtils.getWidth(this) / WindowsUtils.getDensity(this)) - 28) + "px !important;height: auto !important;}}</style></head><body>" + courseDetail.getNewstext() + "</body></html>", "text/html; charset=UTF-8", null);
        }
    }


    private void loaddata() {
        asyncWork(new Runnable() {
            @Override
            public void run() {

                try {
                    // This runs on the worker thread; the views are filled only later, in
                    // onTaskComplete. A MyException sends its own code under the same task id.
                    courseDetail = BaseService.getTrainingService().getCourseDetail(businessId, id);//进行请求课程详细信息
                    sendMessage(TaskId.GET_COURSE_DETAIL, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    sendMessage(TaskId.GET_COURSE_DETAIL, e.getCode());
                }
            }
        });
    }

    @OnClick(R.id.backNew)
    public void back(View v) {
        finish();
    }

    /*
    跳转到地图
     */
    @OnClick(R.id.ll_map)
    public void toMap(View v) {
        // Before loading finishes, lat, lon and the address are not set, so a tap is ignored.
        if (courseDetail == null) return;//课程数据未加载
        MobclickAgent.onEvent(CourseDetailActivity.this, "details_of_course_venue");
        Intent intent = new Intent(CourseDetailActivity.this, NewAMapActivity.class);
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lon);//传递经纬度
        intent.putExtra("address", String.valueOf(courseDetail.getAddress()));
        startActivity(intent);
        overridePendingTransition(R.anim.in_rightleft, R.anim.out_leftright);
    }


    /**
     * 点击弹出在线报名对话框
     */
    @OnClick(R.id.ll_apply_online)
    public void applyOnline(View v) {

        MobclickAgent.onEvent(CourseDetailActivity.this, "Sign Up Online");

        final SimpleAlertDialog alert = new SimpleAlertDialog(this);
        alert.setTitle("请填写报名信息");

        View view = LayoutInflater.from(this).inflate(R.layout.activity_applyonline, null);

        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        final EditText et_phonenumber = (EditText) view.findViewById(R.id.et_phonenumber);
        final EditText et_problem = (EditText) view.findViewById(R.id.et_problem);


        alert.setMessage(view);
        alert.checkData();

        // The dialog is dismissed only when all checks pass, so the user can correct a bad entry
        // and submit again.
        alert.setPositiveButton("报名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String name = et_name.getText().toString().trim();
                final String phonenumber = et_phonenumber.getText().toString().trim();
                final String problem = et_problem.getText().toString().trim();
                final Pattern p = Regex.nicknamePattern;
                // Checks run in order: both name and phone must be present, then the name must
                // match the nickname pattern, then the phone must pass the mobile check. The
                // question field is optional.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phonenumber)) {
                    toast("请填写姓名或手机号码");
                } else if (!p.matcher(name).matches()) {
                    toast(R.string.nickname_invalid);
                } else if (!StringUtil.checkMobile(phonenumber)) {
                    toast(R.string.phone_error);
                } else {
                    alert.dismiss();
                    BaseActivity.asyncWork(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sent off the UI thread with the user id, the two ids from the
                                // Intent, and the trimmed text.
                                BaseService.getTrainingService().replyOnline(userId, businessId, id, name, phonenumber, problem);
                                sendMessage(TaskId.REPLY_ONLINE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                            } catch (MyException e) {
                                sendMessage(TaskId.REPLY_ONLINE, e.getCode());
                            }
                        }
                    });
                }
            }
        });

        alert.setNegativeButton("取消");

    }

    /**
     * 电话联系
     */
    @OnClick(R.id.ll_call)
    public void call(View v) {
        if (courseDetail == null) return;//课程数据未加载
        MobclickAgent.onEvent(CourseDetailActivity.this, "Phone Number");
        // Read when the button is tapped, and captured by the confirm listener below.
        String number = courseDetail.getKfphone();

        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
        simpleAlertDialog.setTitle("提示");
        simpleAlertDialog.setMessage("确认拨打机构电话?");
        simpleAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                simpleAlertDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));  //  打开拨号界面
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception from starting the dialer, for example when no app handles it, is
                // caught and printed.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        simpleAlertDialog.setNegativeButton("取消");
    }


    /*
    观看评论详情
     */
    @OnClick(R.id.ll_comment)
    public void forwardComment(View view) {

        // Needs only the id from the Intent, so it works even before the details have loaded.
        Intent intent = new Intent(CourseDetailActivity.this, CourseCommentActivity.class);
        intent.putExtra("course_id", id);
        startActivity(intent);
    }


    /**
     * 跳转至培训机构详情
     */
    @OnClick(R.id.ll_website)
    public void toWebsite(View v) {
        if (courseDetail == null) return;//课程数据未加载
        MobclickAgent.onEvent(CourseDetailActivity.this, "Company Details");

        Bundle bundle = new Bundle();
        // Opens the agency screen using the agency id taken from the loaded course.
        bundle.putInt("agency_id", courseDetail.getUserid());
        forward(TrainingAgencyDetailActivity.class, bundle);

    }

    @Override
    public void onTaskComplete(final int taskId) {
        // Switches to the UI thread so that initView and toast can touch views whichever thread
        // calls this method.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (taskId == TaskId.GET_COURSE_DETAIL) { //加载数据
                    initView();
                } else if (taskId == TaskId.REPLY_ONLINE) { //在线报名
                    toast("报名成功");
                }
            }
        });
    }
}
