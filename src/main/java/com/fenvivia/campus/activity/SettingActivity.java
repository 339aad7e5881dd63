/*
 * Settings screen with two actions, feedback and logout. Feedback is typed into a dialog and sent
 * on a background thread through asyncWork. The result returns through sendMessage with
 * TaskId.UPLOAD_FEEDBACK, and onTaskComplete shows the thank-you toast on the UI thread. Logout
 * clears the stored login state, signs out of the chat service and returns to LoginActivity.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.SimpleAlertDialog;

/**
 * 设置：意见反馈、退出登录
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @OnClick methods below to their views; without it none of the clicks would
        // reach these handlers.
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    /**
     * 意见反馈，联系方式为登录手机号
     */
    @OnClick(R.id.ll_feedback)
    public void feedback(View v) {
        final SimpleAlertDialog alert = new SimpleAlertDialog(this);
        alert.setTitle("意见反馈");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_long, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        final TextView tv_remain = (TextView) view.findViewById(R.id.tv_remain);
        alert.setMessage(view);
        et_content.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the typed length over 50, e.g. 12 characters gives "12/50"; it only
                // displays the count and does not cut the text.
                tv_remain.setText(s.length() + "/50");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        alert.setPositiveButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input of only spaces counts as empty and is rejected below,
                // which keeps the dialog open.
                final String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    et_content.setError("不能为空~");
                    return;
                }
                // The dialog closes before the network call, so a failed upload cannot reopen it
                // or get back the typed text.
                alert.dismiss();
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the UI thread; the user id and user record read from
                            // preferences go with the text, so they reflect the current login.
                            BaseService.getAppService().feedback(PreferenceManage.getUserId(), content,
                                    PreferenceManage.getUser());
                            sendMessage(TaskId.UPLOAD_FEEDBACK, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                        } catch (MyException e) {
                            e.printStackTrace();
                            // On failure the exception's code is sent with the same task id in
                            // place of the success code.
                            sendMessage(TaskId.UPLOAD_FEEDBACK, e.getCode());
                        }
                    }
                });
            }
        });
        alert.setNegativeButton("取消");
    }

    /**
     * 退出登录：清除登录状态（同LoginActivity），退出聊天，回到登录页
     */
    @OnClick(R.id.btn_logout)
    public void logout(View v) {
        // All four clean-up steps share one try, so an exception skips the steps after it, but
        // logout still goes on to the chat sign-out and the login screen.
        try {
            PreferenceManage.setUserId(0);
            PreferenceManage.setUserVerifyState(VerifyState.NOT_VERIFY);
            PreferenceManage.setAutoLogin(false);
            LocaleService.getUserInfoDao().deleteUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EMChatManager.getInstance().logout(null);
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP finishes the activities above an existing LoginActivity in the task instead of
        // stacking a new one on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTaskComplete(final int taskId) {
        // Posted to the UI thread because the toast must be shown from it, whichever thread calls
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.UPLOAD_FEEDBACK) {
                    toast("感谢您的反馈");
                }
            }
        });
    }
}
