// Stand-in for the JPush SDK, a push service that cannot be had here: the look of the push
// notifications (the fields the app sets).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
