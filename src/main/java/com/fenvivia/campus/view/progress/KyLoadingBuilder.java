/*
 * Wraps a themed loading Dialog with an icon and an optional text line. show starts an endless
 * rotation of the icon and opens the dialog. dismiss stops the rotation and closes the dialog;
 * when called off the main thread it posts that work to the main looper through the shared
 * handler.
 */
package com.fenvivia.campus.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvivia.campus.R;

/**
 * 加载中对话框：一个旋转的图标和可选的文字。
 * dismiss() 可在工作线程调用，会转到主线程执行。
 */
public class KyLoadingBuilder {

    private final Dialog dialog;
    private final ImageView icon;
    private final TextView text;
    /**
     * Bound to the main looper whatever thread builds the object, so work posted from any thread
     * runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public KyLoadingBuilder(Context context) {
        dialog = new Dialog(context, R.style.views_loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ky_loading, null);
        icon = (ImageView) view.findViewById(R.id.ky_loading_icon);
        text = (TextView) view.findViewById(R.id.ky_loading_text);
        dialog.setContentView(view);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String s) {
        text.setText(s);
        // The text line becomes visible only once text is set.
        text.setVisibility(View.VISIBLE);
    }

    public void setOutsideTouchable(boolean touchable) {
        // Changes only outside-touch cancellation; the back key is unaffected.
        dialog.setCanceledOnTouchOutside(touchable);
    }

    public void show() {
        // Pivots of 0.5 relative to the icon spin it about its center: one turn every 1000 ms,
        // repeated forever, at constant speed through the linear interpolator.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Each call starts a new animation, replacing any that is running.
        icon.startAnimation(rotate);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                icon.clearAnimation();
                // Only a showing dialog is dismissed; repeated calls just clear the animation
                // again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // On the main thread it closes at once; otherwise the close is posted, so isShowing may
        // still return true right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close.run();
        } else {
            handler.post(close);
        }
    }
}
