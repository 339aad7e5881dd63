// Replacement for the photo-picker demo library com.king.photo.util, which no registry serves:
// the screens of the picking flow, so they can be closed together, and the picture limit.
package com.king.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();

	/** How many pictures may be picked. */
	public static int num = 9;
}
