// Replacement for the photo-picker demo library com.king.photo.util, which no registry serves:
// the pictures picked so far, shared between the publish screen and the album screen.
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** Text typed on the publish screen, kept while the album screen is open (an app addition). */
	public static String content;
}
