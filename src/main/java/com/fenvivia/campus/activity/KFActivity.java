/*
 * Shows how many messages the local chat conversation with the fixed user id KF_USER holds, and
 * closes when the back label is tapped.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 客服（环信用户 221）的会话
 */
@ContentView(R.layout.activity_kf)
public class KFActivity extends BaseActivity {
    /**
     * Chat user id whose conversation is counted; it is a string because getConversation takes a
     * string id.
     */
    public static final String KF_USER = "221";

    @ViewInject(R.id.tv_messages)
    private TextView tvMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        // The conversation is looked up once per creation, so the count is read then and not
        // refreshed while the screen stays open.
        EMConversation conversation = EMChatManager.getInstance().getConversation(KF_USER);
        // A count of 3 shows 共3条消息; a count of zero falls through to the no-message text.
        if (conversation.getAllMsgCount() > 0) {
            tvMessages.setText("共" + conversation.getAllMsgCount() + "条消息");
        } else {
            tvMessages.setText("暂无消息");
        }
    }

    @OnClick(R.id.tv_back)
    public void back(View v) {
        finish();
    }
}
