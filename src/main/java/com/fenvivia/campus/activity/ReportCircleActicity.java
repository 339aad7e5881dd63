/*
 * Adds one radio button for each entry of the circle_report_reasons array. On submit it sends the
 * chosen reason, plus any extra note, to the user-circle report service for the circle id from the
 * intent. The worker reports under task id 333, and onTaskComplete matches that same id to show a
 * toast and close.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 举报帖子（"circleId"）：选一个原因，可再补充说明，以 type 1（举报圈子）发出。
 */
@ContentView(R.layout.activity_report_circle)
public class ReportCircleActicity extends BaseActivity {

    @ViewInject(R.id.rg_reason)
    private RadioGroup rgReason;
    @ViewInject(R.id.et_extra)
    private EditText etExtra;

    private int circleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        // A missing extra leaves circleId at 0.
        circleId = getIntent().getIntExtra("circleId", 0);
        // Buttons are added at runtime in array order, and the RadioGroup keeps at most one of
        // them checked.
        for (String reason : getResources().getStringArray(R.array.circle_report_reasons)) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(reason);
            rgReason.addView(radioButton);
        }
    }

    @OnClick(R.id.tv_back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.submit)
    public void submit(View v) {
        // With nothing checked the id is -1, which matches no view, so checked is null.
        RadioButton checked = (RadioButton) rgReason.findViewById(rgReason.getCheckedRadioButtonId());
        if (checked == null) {
            toast("请选择举报原因");
            return;
        }
        String note = etExtra.getText().toString().trim();
        // Reason R with note N gives "R：N"; an empty note sends only R.
        final String extra = checked.getText() + (TextUtils.isEmpty(note) ? "" : "：" + note);
        final int userId = PreferenceManage.getUserId();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseService.getUserCircleService().report(userId, 1, circleId, extra);
                    sendMessage(333, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(333, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        // The base handler runs first, then the success case below.
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 333) {
                    toast("举报成功，我们会尽快处理");
                    finish();
                }
            }
        });
    }
}
