/*
 * Wraps Glide for one context. displayImage starts a load into the given view; clearCache empties
 * Glide's memory cache on the calling thread and its disk cache on a new thread.
 */
package com.fenvivia.campus.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载：用Glide显示网络图片，并可清除图片缓存
 */
public class ImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * 显示网络图片
     */
    public void displayImage(String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 清除内存和磁盘缓存（内存缓存须在主线程清除，磁盘缓存须在子线程清除）
     */
    public void clearCache() {
        // The background thread holds the application context, so it does not keep an Activity
        // passed to the constructor alive.
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }
}
