/*
 * Shows another user's profile and posts, and lets the current user toggle like and block, send a
 * friend request with a message, or change a remark. Each action calls the friend or user service
 * inside an asyncWork worker and reports a TaskId through sendMessage. onTaskComplete then updates
 * the views on the UI thread. The otherUser field is shared state: it holds the like, block and
 * friend flags that the click handlers read. Each action's completion case calls loadInfo again,
 * so those flags and the button labels follow the server. Until the first profile load fills
 * otherUser, all four action handlers do nothing.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.MyCircleListAdapter;
import com.fenvivia.campus.constant.Mood;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.OtherUser;
import com.fenvivia.campus.data.bean.OtherUserCircleNum;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他用户的资料（int "userId"）：资料、动态，喜欢/拉黑/加好友/备注
 */
@ContentView(R.layout.activity_other_user)
public class OtherUserActivity extends BaseActivity {
    @ViewInject(R.id.head)
    private ImageView ivHead;
    @ViewInject(R.id.nickname)
    private TextView tvNickname;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;
    @ViewInject(R.id.gender)
    private ImageView ivGender;
    @ViewInject(R.id.age)
    private TextView tvAge;
    @ViewInject(R.id.school)
    private TextView tvSchool;
    @ViewInject(R.id.iv_mood)
    private ImageView ivMood;
    @ViewInject(R.id.tv_mood)
    private TextView tvMood;
    @ViewInject(R.id.tv_remark)
    private TextView tvRemark;
    @ViewInject(R.id.tv_circle_num)
    private TextView tvCircleNum;
    @ViewInject(R.id.tv_like)
    private TextView tvLike;
    @ViewInject(R.id.tv_black)
    private TextView tvBlack;
    @ViewInject(R.id.tv_friend)
    private TextView tvFriend;
    @ViewInject(R.id.lv_circle)
    private ListView lvCircle;

    /**
     * Current user id, read from preferences once when the activity is constructed.
     */
    private int userId = PreferenceManage.getUserId();
    /**
     * Profile owner's id from the "userId" extra; it is 0 when the extra is missing.
     */
    private int otherId;
    private OtherUser otherUser;
    /**
     * Used only for the post count; showInfo skips it while it is null.
     */
    private OtherUserCircleNum otherCircleNum;
    private List<CircleRecommendedListItem> circleList;
    private MyCircleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        otherId = getIntent().getIntExtra("userId", 0);
        // Profile and posts load in separate workers, so their completions may arrive in either
        // order.
        loadInfo();
        loadCircles();
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    /**
     * 对方资料和动态数
     */
    private void loadInfo() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    otherUser = BaseService.getUserService().getOtherUserInfo(userId, otherId, 1);
                    // Both fields are assigned before the success message. If the count call
                    // throws, otherUser may already hold the fresh profile while an error code is
                    // sent.
                    otherCircleNum = BaseService.getUserCircleService().getOtherCircleInfo(userId, otherId,
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude());
                    sendMessage(TaskId.GET_OTHER_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_OTHER_INFO, e.getCode());
                }
            }
        });
    }

    /**
     * 对方的动态
     */
    private void loadCircles() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only page 1 is fetched; this list does no paging.
                    circleList = BaseService.getCircleService().getOtherCircles(1,
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude(), userId, otherId);
                    sendMessage(TaskId.GET_OTHER_CIRCLE, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_OTHER_CIRCLE, e.getCode());
                }
            }
        });
    }

    /**
     * 喜欢 / 取消喜欢
     */
    @OnClick(R.id.tv_like)
    public void like(View v) {
        if (otherUser == null) return;
        // The flag is read at tap time and captured. The worker calls removeLike when it is 1 and
        // addLike otherwise, and the same flag picks the TaskId for both success and failure.
        final boolean liked = otherUser.getIf_like() == 1;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (liked) {
                        BaseService.getFriendService().removeLike(userId, otherId);
                    } else {
                        BaseService.getFriendService().addLike(userId, otherId);
                    }
                    sendMessage(liked ? TaskId.REMOVE_LIKE : TaskId.ADD_LIKE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(liked ? TaskId.REMOVE_LIKE : TaskId.ADD_LIKE, e.getCode());
                }
            }
        });
    }

    /**
     * 拉黑 / 移出黑名单
     */
    @OnClick(R.id.tv_black)
    public void black(View v) {
        if (otherUser == null) return;
        // Same toggle as like(), but on the block flag: 1 means blocked, so the worker removes the
        // block.
        final boolean blacked = otherUser.getIf_black() == 1;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (blacked) {
                        BaseService.getFriendService().removeBlack(userId, otherId);
                    } else {
                        BaseService.getFriendService().addBlack(userId, otherId);
                    }
                    sendMessage(blacked ? TaskId.REMOVE_BLACK : TaskId.ADD_BLACK, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(blacked ? TaskId.REMOVE_BLACK : TaskId.ADD_BLACK, e.getCode());
                }
            }
        });
    }

    /**
     * 加好友，附验证信息
     */
    @OnClick(R.id.tv_friend)
    public void addFriend(View v) {
        if (otherUser == null) return;
        // If already friends, the user only gets a toast: no dialog opens and no request is sent.
        if (otherUser.getIf_friend() == 1) {
            toast(R.string.have_been_friend);
            return;
        }
        // The trimmed, non-empty text from the dialog becomes the verification message sent with
        // the request.
        inputDialog("验证信息", "", new OnInputListener() {
            @Override
            public void onInput(final String text) {
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseService.getFriendService().addFriend(userId, otherId, text);
                            sendMessage(TaskId.ADD_FRIEND, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(TaskId.ADD_FRIEND, e.getCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改备注
     */
    @OnClick(R.id.tv_remark_edit)
    public void changeRemark(View v) {
        if (otherUser == null) return;
        // The dialog is prefilled with the current remark passed through checkStr.
        inputDialog("修改备注", StringUtil.checkStr(otherUser.getRemark()), new OnInputListener() {
            @Override
            public void onInput(final String text) {
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseService.getFriendService().changeRemark(userId, otherId, text);
                            sendMessage(TaskId.CHANGE_REMARK, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(TaskId.CHANGE_REMARK, e.getCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * Callback from inputDialog; it is invoked only with trimmed, non-empty text.
     */
    private interface OnInputListener {
        void onInput(String text);
    }

    /**
     * Builds a SimpleAlertDialog that holds an EditText prefilled with text, and wires the confirm
     * button to validate the input before calling listener.
     */
    private void inputDialog(String title, String text, final OnInputListener listener) {
        final SimpleAlertDialog alert = new SimpleAlertDialog(this);
        alert.setTitle(title);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_short, null);
        final EditText input = (EditText) view.findViewById(R.id.input);
        input.setText(text);
        alert.setMessage(view);
        alert.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input sets an error on the field and leaves the dialog
                // open. Otherwise the dialog is dismissed before the listener runs.
                String in = input.getText().toString().trim();
                if (TextUtils.isEmpty(in)) {
                    input.setError("不能为空~");
                } else {
                    alert.dismiss();
                    listener.onInput(in);
                }
            }
        });
        alert.setNegativeButton("取消");
    }

    private void showInfo() {
        // Reached only when otherUser is non-null; a new ImageLoader is created on every refresh.
        new ImageLoader(this).displayImage(otherUser.getM_avatar(), ivHead);
        tvNickname.setText(StringUtil.checkStr(otherUser.getNickname()));
        // Sex 1 gets the male badge; any other value, including 0, gets the female badge.
        if (otherUser.getSex() == 1) {
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
            ivGender.setImageResource(R.drawable.man);
        } else {
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
            ivGender.setImageResource(R.drawable.woman);
        }
        // A birth value of 0 or less leaves the age view unchanged.
        if (otherUser.getBirth() > 0) {
            tvAge.setText(StringUtil.getAge(otherUser.getBirth()) + "");
        }
        tvSchool.setText(StringUtil.checkStr(otherUser.getSchool()));
        // A mood of 0 or less is replaced by Mood.PEACE, so the expression lookup never uses 0 or
        // a negative key.
        int mood = otherUser.getMood() > 0 ? otherUser.getMood() : Mood.PEACE;
        ivMood.setBackgroundResource(ApplicationSetting.getMoodExpression().get(mood));
        // A null or empty mood line shows the default phrase instead.
        tvMood.setText(TextUtils.isEmpty(otherUser.getMood_say()) ? "今天什么也没说~" : otherUser.getMood_say());
        tvRemark.setText("备注：" + StringUtil.checkStr(otherUser.getRemark()));
        // The count stays null until a count call returns a value; until then the label keeps its
        // previous text.
        if (otherCircleNum != null) {
            tvCircleNum.setText("动态 " + otherCircleNum.getCircle_num());
        }
        // Each label mirrors a flag the click handlers toggle: a flag of 1 shows the undo wording.
        tvLike.setText(otherUser.getIf_like() == 1 ? "取消喜欢" : "喜欢");
        tvBlack.setText(otherUser.getIf_black() == 1 ? "移出黑名单" : "拉黑");
        tvFriend.setText(otherUser.getIf_friend() == 1 ? "好友" : "加好友");
    }

    @Override
    public void onTaskComplete(final int taskId) {
        // Every branch touches views, so the switch runs through runOnUiThread whatever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (taskId) {
                    case TaskId.GET_OTHER_INFO:
                        // showInfo dereferences otherUser, so it runs only when a profile is
                        // present.
                        if (otherUser != null) {
                            showInfo();
                        }
                        break;
                    case TaskId.GET_OTHER_CIRCLE:
                        // A null result is swapped for an empty list, so an adapter is set on
                        // every posts load.
                        if (circleList == null) {
                            circleList = new ArrayList<CircleRecommendedListItem>();
                        }
                        // A fresh adapter is built per load, and setOtherCircle is called on it
                        // before it is attached to the list.
                        adapter = new MyCircleListAdapter(OtherUserActivity.this, circleList);
                        adapter.setOtherCircle();
                        lvCircle.setAdapter(adapter);
                        break;
                    // Each action case shows a toast and then reloads the profile, so the flags
                    // and labels match the new state.
                    case TaskId.ADD_LIKE:
                        toast("已喜欢");
                        loadInfo();
                        break;
                    case TaskId.REMOVE_LIKE:
                        toast("已取消喜欢");
                        loadInfo();
                        break;
                    case TaskId.ADD_BLACK:
                        toast("已拉黑");
                        loadInfo();
                        break;
                    case TaskId.REMOVE_BLACK:
                        toast("已移出黑名单");
                        loadInfo();
                        break;
                    case TaskId.ADD_FRIEND:
                        toast("好友请求已发送");
                        loadInfo();
                        break;
                    case TaskId.CHANGE_REMARK:
                        toast("备注已修改");
                        loadInfo();
                        break;
                }
            }
        });
    }
}
