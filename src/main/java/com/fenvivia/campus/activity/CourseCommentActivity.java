/*
 * Shows the comments and average score for one course and lets a verified user rate and comment on
 * it. loadData fetches the comment list off the UI thread, stores it in trainingAgencyComments and
 * posts message 1 to handler, which fills the header and rebuilds the list on the main thread.
 * Moving the input rating bar opens a comment dialog. Submitting posts the comment, fetches the
 * list again and posts the same message, so both paths share one display step. Pull-to-refresh
 * repeats loadData.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleCommentAdapter;
import com.fenvivia.campus.data.bean.CircleReply;
import com.fenvivia.campus.data.bean.TrainingAgencyComment;
import com.fenvivia.campus.data.bean.TrainingAgencyComments;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.ToastUtils;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.dialog.TrainingCommentDialog;
import com.fenvivia.campus.view.view.DragListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_trainingagencydetail_comment)
public class CourseCommentActivity extends BaseActivity {
    /**
     * Intent extra key for the course id; when the extra is missing, onCreate falls back to 93.
     */
    public static final String CourseId = "course_id";
    @ViewInject(R.id.tv_number)
    private TextView commentedManNumber;
    @ViewInject(R.id.show_starbar)
    private RatingBar showRatingBar;
    @ViewInject(R.id.ll_to_evaluate)
    private View llToEvaluate;
    @ViewInject(R.id.pop_starbar)
    private RatingBar ratingBar;
    @ViewInject(R.id.comment_draglistview)
    private DragListView commentDragList;
    private int id;

    /**
     * Written by the worker thread in loadData or after a submit, and read by handler on the main
     * thread.
     */
    private TrainingAgencyComments trainingAgencyComments;
    private boolean commentSuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        id = getIntent().getIntExtra(CourseId, 93);
        Log.d("--zy--", "CourseCommentActivity id:   " +id);


        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user reach the dialogs; rating changes made from code
                // arrive with fromUser false and are ignored.
                if(fromUser){
                    Log.d("--zy--", "onRatingChanged! ");
                    // For an unverified user this builds an alert, instead of the comment dialog,
                    // whose confirm button dismisses it and forwards to LocateVerifyActivity.
                    if(!isVerified()){
                        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CourseCommentActivity.this);
                        simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
                        simpleAlertDialog.setTitle("抱歉");
                        simpleAlertDialog.setNegativeButton("取消");
                        simpleAlertDialog.setPositiveButton("认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                simpleAlertDialog.dismiss();
                                CourseCommentActivity.this.forward(LocateVerifyActivity.class);
                            }
                        });
                    }else{
                        // The dialog starts with the star value the user just chose.
                        final TrainingCommentDialog commentDialog = new TrainingCommentDialog(CourseCommentActivity.this, rating);
                        commentDialog.show();
                        commentDialog.setRatingListener(null);
                        commentDialog.setNegativeButtonClickListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commentDialog.dismiss();
                            }
                        });
                        commentDialog.setPositiveButtonClickListener("提交", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commentDialog.getCommentRating();
                                commentDialog.getCommentString();
                                // Empty text is rejected here with a toast and the dialog stays
                                // open, so no request is made.
                                if(TextUtils.isEmpty(commentDialog.getCommentString())){
                                    Toast.makeText(CourseCommentActivity.this, "请填写评论", Toast.LENGTH_SHORT).show();
                                }else{
                                    // The request runs on the asyncWork thread. On success the
                                    // list is fetched again, and message 1 redraws it with the new
                                    // comment and score.
                                    asyncWork(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                commentSuccess = BaseService.getTrainingSupplementService().commentCourse("LangWang", PreferenceManage.getUserId(), id, commentDialog.getCommentRating(),   commentDialog.getCommentString());
                                                if(commentSuccess){
                                                    ToastUtils.showToast(CourseCommentActivity.this, "评论成功");
                                                    trainingAgencyComments = BaseService.getTrainingSupplementService().getCommentList("LangWang", PreferenceManage.getUserId(), id);
                                                    handler.sendEmptyMessage(1);
                                                }else{
                                                    ToastUtils.showToast(CourseCommentActivity.this, "评论失败");
                                                }
                                            } catch (MyException e) {
                                                e.printStackTrace();
                                                ToastUtils.showToast(CourseCommentActivity.this, "评论失败");
                                            }
                                        }
                                    });

                                    // Dismissed as soon as the request is queued, without waiting
                                    // for its result.
                                    commentDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
        // Loads once at creation; later loads come only from pull-to-refresh or a successful
        // submit.
        loadData();
        initListener();
    }

    @OnClick(R.id.backBtnTrainingAgencyDetailActivity)
    private void back(View v) {
        finish();
    }

    public void initListener() {

        // Pulling down reloads the whole list; 200 is passed to DragListView as is.
        commentDragList.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        }, 200);
    }

    public void loadData() {

        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // On MyException the code's message is shown and the previous contents are
                    // posted again, which also ends a pull-to-refresh.
                    trainingAgencyComments = BaseService.getTrainingSupplementService().getCommentList("LangWang", PreferenceManage.getUserId(), id);
                    handler.sendEmptyMessage(1);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(1, e.getCode());
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    public void loadMoreData() {

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null or empty comment list updates nothing but the refresh indicator.
                    if (trainingAgencyComments != null && trainingAgencyComments.getTrainingAgencyCommentArrayList() != null && trainingAgencyComments.getTrainingAgencyCommentArrayList().size() > 0) {
                        // An ifcomment value of 1 hides the rate-this-course row; any other value
                        // shows it.
                        if(trainingAgencyComments.getIfcomment() == 1){
                            llToEvaluate.setVisibility(View.GONE);//已经评论了
                        }else{
                            llToEvaluate.setVisibility(View.VISIBLE);//没有评论
                        }
                        // Passing the score through String.valueOf turns whatever number
                        // getScorenum returns into a float; for example, 4 becomes "4" and then
                        // 4.0f.
                        showRatingBar.setRating(Float.valueOf(String.valueOf(trainingAgencyComments.getScorenum())));
                        commentedManNumber.setText(trainingAgencyComments.getRows() + "");
                        // Each TrainingAgencyComment is converted with CircleReply.valueOf so that
                        // the circle comment adapter can render it; every message replaces the old
                        // adapter with a new one.
                        List<CircleReply> commentList = new ArrayList<>();
                        for (TrainingAgencyComment trainingAgencyComment : trainingAgencyComments.getTrainingAgencyCommentArrayList()) {
                            commentList.add(CircleReply.valueOf(trainingAgencyComment));
                        }
                        CircleCommentAdapter adapter = new CircleCommentAdapter(CourseCommentActivity.this, commentList, PreferenceManage.getUserId(),1);
                        commentDragList.setAdapter(adapter);
                        commentDragList.invalidate();
                    }
                    // Runs whether or not the list had rows, so the refresh indicator stops after
                    // every message 1.
                    commentDragList.onRefreshComplete();
                    break;

            }

        }
    };
}
