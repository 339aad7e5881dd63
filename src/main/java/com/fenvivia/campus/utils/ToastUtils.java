package com.fenvivia.campus.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toast重复提示问题
 */
public class ToastUtils {
	/**
	 * One shared Toast is reused, so a new message replaces the shown text instead of queueing
	 * another toast.
	 */
	protected static Toast toast = null;
	private static String oldMsg;
	private static long oneTime = 0;
	private static long twoTime = 0;

	public static void showToast(final Context context, final String s) {
		if (toast == null) {
			((Activity)context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The toast is created later, on the UI thread, so calls made before this runs
					// still see toast as null; the first of them to run creates it, the others
					// reuse it.
					if (toast == null) {
						toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
					} else {
						toast.setText(s);
					}
					toast.show();
					oneTime = System.currentTimeMillis();
				}
			});
		} else {
			twoTime = System.currentTimeMillis();
			// The same message is shown again only after the time check; a different message is
			// shown at once.
			if (s.equals(oldMsg)) {
				if (twoTime - oneTime > Toast.LENGTH_SHORT) {
					((Activity)context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
								toast.show();
						}
					});
				}
			} else {
				oldMsg = s;
				// The text is set on the UI thread, with the show.
				((Activity)context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
								toast.setText(s);
								toast.show();
					}
				});
			}
		}
		oneTime = twoTime;
	}

	public void cancel() {
		toast.cancel();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

}
