/*
 * Converts between dp and pixels and reports screen size and free external storage. The static
 * width and density fields are shared app-wide. They start from the system display metrics, and
 * init overwrites them with one activity's window metrics. The getWidth, getHeight and getDensity
 * calls skip those fields and query the activity's window afresh each time.
 */
package com.fenvivia.campus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸、密度换算和存储空间
 */
public class WindowsUtils {
    /**
     * 屏幕宽度(px)，init后为当前窗口的宽度
     */
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * 屏幕密度，init后为当前窗口的密度
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Call once an activity exists so that later readers of width and density see that window's
     * values instead of the system defaults.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = getMetrics(activity);
        width = metrics.widthPixels;
        density = metrics.density;
    }

    /**
     * Fills a new DisplayMetrics from the activity's default display; init and every per-activity
     * getter go through here.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public static float getDensity(Activity activity) {
        return getMetrics(activity).density;
    }

    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3 dip
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * scale + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction, e.g. 5 px at density 1.5 gives 3.33 + 0.5,
        // truncated to 3.
        return (int) (px / scale + 0.5f);
    }

    /**
     * SD卡剩余空间(MB)
     */
    public static long getSDFreeSize() {
        // Integer division by 1024 * 1024 bytes drops the remainder, so 1.9 MB free reports 1.
        return Environment.getExternalStorageDirectory().getFreeSpace() / (1024 * 1024);
    }
}
