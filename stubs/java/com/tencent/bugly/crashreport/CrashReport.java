// Stand-in for the Bugly crash report SDK, a service that cannot be had here: nothing is collected
// or sent, so the app's calls run.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context) {
	}

	public static void setUserId(String userId) {
	}
}
