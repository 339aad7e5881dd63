// Stand-in for the umeng update SDK, a service that cannot be had here: the check finds no update,
// so no dialog is shown and the dialog listener is never called.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/** Checks for an update: there is none. */
	public static void update(Context context) {
	}
}
