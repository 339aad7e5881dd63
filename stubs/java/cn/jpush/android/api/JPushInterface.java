// Stand-in for the JPush SDK, a push service that cannot be had here: no push server is reached
// and no message ever arrives. The action and extra names are JPush's own, so the app's receiver
// can be driven by broadcasting them. The notification builders handed over are kept and can be
// read back.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static BasicPushNotificationBuilder defaultBuilder;
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Removes the notification with that id from the status bar. */
	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}

	/** No push server: the alias is taken as set (result code 0). */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}

	public static void setPushNotificationBuilder(Integer notificationBuilderId, BasicPushNotificationBuilder builder) {
		builders.put(notificationBuilderId, builder);
	}

	/** The stand-in's own: the builder last handed to setDefaultPushNotificationBuilder. */
	public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
		return defaultBuilder;
	}

	/** The stand-in's own: the builder last handed to setPushNotificationBuilder for that id. */
	public static BasicPushNotificationBuilder getPushNotificationBuilder(Integer notificationBuilderId) {
		return builders.get(notificationBuilderId);
	}
}
