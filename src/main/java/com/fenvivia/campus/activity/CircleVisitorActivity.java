/*
 * Lists the visitors of one circle post and lets the user open another visitor's profile. onCreate
 * reads the post id and community id from the intent extras. loadLastedData then fetches visitors
 * off the UI thread with getVisitors and reports through sendMessage, and onTaskComplete builds
 * the adapter on the UI thread. Nothing is loaded when the post id is 0 or missing.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleVisitorAdapter;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleInfo;
import com.fenvivia.campus.data.bean.VisitUser;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;

import java.util.List;

/**
 * 圈子访客列表
 */
@ContentView(R.layout.activity_circle_visitors)
public class CircleVisitorActivity extends BaseActivity {
    /**
     * Intent extra key for the post id; a value of 0 or less means no visitors are fetched.
     */
    public static final String CIRCLE_ID = "circle_id";//传递圈子的id
    /**
     * Intent extra key for the community; when the key is absent, the community defaults to 1.
     */
    public static final String COMMUNITY_ID = "community_id";//传递社区的id
    @ViewInject(R.id.listView)
    private ListView listView;

    private List<VisitUser> visitUserList;
    private List<VisitUser> visitUserListMore;
    private int page = 1;
    private CircleVisitorAdapter adapter;
    private int circleId = 0;
    private int communityID = 0;

    /**
     * Read when the activity is built and compared with each visitor's id, so tapping your own row
     * opens no profile.
     */
    private int userId = PreferenceManage.getUserId();

    private List<CircleInfo> circleInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(CircleVisitorActivity.this);
        setSwipeBackEnable(true);

        // getExtras() returns null when the intent carries no extras, which makes this read throw;
        // the catch then closes the screen instead.
        try {
            circleId = getIntent().getExtras().getInt(CIRCLE_ID, 0);
            communityID = getIntent().getExtras().getInt(COMMUNITY_ID, 1);

        } catch (Exception e) {
            circleId = 0;
            finish();
            return;
        }

        if (circleId > 0) {
            loadLastedData();
        }
    }

    @OnClick(R.id.backBtnCircleVisitor)
    public void back(View v) {
        finish();
    }

    /**
     * 加载最新
     */
    private void loadLastedData() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each matching branch passes communityID unchanged, so only 0 and the listed
                    // CommunityType values trigger a request. Any other value leaves visitUserList
                    // as it was, which is null on the first load, and the completion handler then
                    // shows the no-visitor toast.
                    if (communityID == 0) {
                        visitUserList = BaseService.getCircleService().getVisitors(circleId, 0);
                    }
                    if (communityID == CommunityType.TEMPERAMENT) {
                        visitUserList = BaseService.getCircleService().getVisitors(circleId, CommunityType.TEMPERAMENT);
                    }
                    if (communityID == CommunityType.LOVEFOOTPRINTER) {
                        visitUserList = BaseService.getCircleService().getVisitors(circleId, CommunityType.LOVEFOOTPRINTER);
                    }
                    if (communityID == CommunityType.FINDERLOVER) {
                        visitUserList = BaseService.getCircleService().getVisitors(circleId, CommunityType.FINDERLOVER);
                    }
                    if (communityID == CommunityType.BUSINESS) {
                        visitUserList = BaseService.getCircleService().getVisitors(circleId, CommunityType.BUSINESS);
                    }
                    if (communityID == CommunityType.SENIORHELP) {
                        visitUserList = BaseService.getCircleService().getVisitors(circleId, CommunityType.SENIORHELP);
                    }
                    if (communityID == CommunityType.SECONDHAND) {
                        visitUserList = BaseService.getCircleService().getVisitors(circleId, CommunityType.SECONDHAND);
                    }

                    // Reported with the success code even when no branch matched and nothing was
                    // fetched.
                    sendMessage(TaskId.GET_CIRCLE_VISITORS_LIST, ResponseCode.CODE_SUCCESS_DATABACK);

                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_CIRCLE_VISITORS_LIST, e.getCode());
                }
            }
        });
    }

    /**
     * @param taskId 加载任务完成后的回调事件
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The adapter is built fresh each time from the fetched list rather than
                // refreshed.
                if (taskId == TaskId.GET_CIRCLE_VISITORS_LIST) {
                    if (visitUserList != null && visitUserList.size() > 0) {

                        adapter = new CircleVisitorAdapter(CircleVisitorActivity.this, visitUserList);
                        adapter.setForwardOtherClickListener(new CircleVisitorAdapter.OnForwardOtherClickListener() {
                            @Override
                            public void clickToForwardOther(VisitUser visitUser) {
                                // The current user's own row opens nothing; for any other visitor,
                                // the id is passed as the userId extra to OtherUserActivity.
                                if (userId != visitUser.getUser_id()) {
                                    Intent intent = new Intent(CircleVisitorActivity.this, OtherUserActivity.class);
                                    intent.putExtra("userId", visitUser.getUser_id());
                                    startActivity(intent);
                                }
                            }
                        });
                        listView.setAdapter(adapter);

                    } else {
                        // A null or empty result leaves the list untouched and only shows a toast.
                        toast("没有最近来访！");
                    }
                }
            }
        });
    }
}
