/*
 * Wraps a caller-supplied view in a full-width dialog anchored to the screen edge returned by
 * getGravity, which is the bottom unless a subclass overrides it. initDialog must run before show
 * or dismiss, because those use the dialog it creates.
 */
package com.fenvivia.campus.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从屏幕底部弹出的选择菜单，内容由调用方给出。
 */
public class MyChooseDialog {

    private Dialog dialog;

    /**
     * @param style      对话框主题
     * @param animStyle  弹出和收起的动画
     * @param cancelable 点外面或返回键是否关闭
     */
    public void initDialog(View view, Activity activity, int style, int animStyle, boolean cancelable) {
        dialog = new Dialog(activity, style);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(animStyle);
        window.setGravity(getGravity());
        // The size is set on the window itself so the dialog spans the screen width instead of the
        // theme's default width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(cancelable);
        // One flag controls both the back key and touches outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Subclasses override this to anchor elsewhere; it is read once inside initDialog, so changes
     * after that have no effect.
     */
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
