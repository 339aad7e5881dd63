// Stand-in for the umeng analytics SDK, a service that cannot be had here: it records nothing and
// sends nothing, so the app's calls run.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onProfileSignIn(String id) {
	}
}
