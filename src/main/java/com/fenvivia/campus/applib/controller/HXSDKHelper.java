/*
 * Holds process-wide chat state. Its constructor registers the instance in a static field that
 * getInstance returns, onInit stores the context and creates the notifier, and the notifier posts
 * a status-bar alert for each new message. getNotifier returns null until onInit has run.
 */
package com.fenvivia.campus.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.MainActivity;

/**
 * 环信SDK的辅助类：全局只有一个实例（构造时登记），保存应用上下文和新消息提醒。
 */
public abstract class HXSDKHelper {

    /**
     * Set by each constructor call, so the most recently created helper is the one getInstance
     * returns; it is null until one is made.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;

    protected HXNotifier notifier = null;

    private boolean alreadyNotified = false;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 在Application的onCreate中调用
     */
    public synchronized boolean onInit(Context context) {
        appContext = context;
        // Replaced on every call, so a second onInit discards the earlier notifier.
        notifier = new HXNotifier(context);
        return true;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 群组与联系人都保存在本地，没有要和服务器同步的内容
     */
    public boolean isGroupsSyncedWithServer() {
        return true;
    }

    public boolean isContactsSyncedWithServer() {
        return true;
    }

    /**
     * 通知SDK界面已就绪，可以接收事件；只做一次
     */
    public synchronized void notifyForRecevingEvents() {
        // Later calls return at once; synchronized keeps two threads from both seeing false.
        if (alreadyNotified) {
            return;
        }
        alreadyNotified = true;
    }

    /**
     * 新消息提醒：状态栏通知，点击打开消息页
     */
    public static class HXNotifier {
        /**
         * One fixed id, so each new message replaces the previous notification instead of adding
         * another.
         */
        private static final int NOTIFY_ID = 341;
        private static final String CHANNEL_ID = "chat_message";

        private final Context context;

        public HXNotifier(Context context) {
            this.context = context;
        }

        public synchronized void onNewMsg(EMMessage message) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from Android 8.0 on; creating a channel whose id already
                // exists does nothing, so this call can repeat for every message.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(MainActivity.WHICH_FRAGMENT, 4);
            // NEW_TASK is required when starting an activity from a non-activity context;
            // CLEAR_TOP finishes the activities above an existing MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // UPDATE_CURRENT refreshes the extras of a pending intent already made with the same
            // request code; IMMUTABLE is required for pending intents on Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Auto-cancel removes the notification once it is tapped.
            builder.setSmallIcon(R.drawable.logo)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.new_chat_message))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
