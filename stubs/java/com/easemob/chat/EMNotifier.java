// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here: it shows no
// message notifications, so there are none to clear.
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {
	private static final EMNotifier INSTANCE = new EMNotifier();

	public static EMNotifier getInstance(Context context) {
		return INSTANCE;
	}

	public void clear() {
	}
}
