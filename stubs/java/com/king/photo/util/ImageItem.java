// Replacement for the photo-picker demo library com.king.photo.util, which no registry serves:
// one picked picture (its file path, or the bitmap of a photo just taken).
package com.king.photo.util;

import android.graphics.Bitmap;

public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
