/*
 * Inflates a title, content and buttons layout into a themed Dialog and shows it inside the
 * constructor. The setters then change views that are already visible and may be called in any
 * order. Closing is left to dismiss or to the default negative handler.
 */
package com.fenvivia.campus.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvivia.campus.R;

/**
 * 简单提示框：标题、内容（文字或自定义View）、确认和取消两个按钮。
 * 构造时即显示，调用方不再调用 show()。按钮在设置之后才出现。
 */
public class SimpleAlertDialog {

    private final Dialog dialog;
    private final TextView title;
    private final ViewGroup content;
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public SimpleAlertDialog(Context context) {
        dialog = new Dialog(context, R.style.views_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple_alert, null);
        title = (TextView) view.findViewById(R.id.simple_alert_title);
        content = (ViewGroup) view.findViewById(R.id.simple_alert_content);
        message = (TextView) view.findViewById(R.id.simple_alert_message);
        positive = (Button) view.findViewById(R.id.simple_alert_positive);
        negative = (Button) view.findViewById(R.id.simple_alert_negative);
        dialog.setContentView(view);
        // The dialog appears before any text or buttons are set, so the content fills in as the
        // setters run.
        dialog.show();
    }

    public void setTitle(String text) {
        title.setText(text);
        // The title becomes visible only when text is given.
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /**
     * 用自定义View替换文字内容。
     */
    public void setMessage(View view) {
        // Clears the container before adding, so repeated calls keep only the last view.
        content.removeAllViews();
        content.addView(view);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        // Only this listener decides whether a click closes the dialog; nothing here dismisses it.
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
    }

    /**
     * 点击即关闭对话框。
     */
    public void setNegativeButton(String text) {
        // The default handler does nothing but dismiss.
        setNegativeButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
    }

    /**
     * 只留确认按钮。
     */
    public void setOnlyPositive() {
        // Hides the negative button even if it was set earlier.
        negative.setVisibility(View.GONE);
    }

    /**
     * 隐藏取消按钮，对话框仍然显示（TrainingServiceFragment 建好对话框后紧接着调用它）。
     */
    public void hide() {
        // Delegates to setOnlyPositive, so only the negative button is hidden, never the dialog.
        setOnlyPositive();
    }

    /**
     * 内容是要填写的表单时调用：键盘弹出时窗口随之调整，输入框不被遮住。
     */
    public void checkData() {
        // ADJUST_RESIZE shrinks the window to fit above the soft keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setCancelable(boolean cancelable) {
        // False keeps both the back key and outside touches from closing the dialog.
        dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
