/*
 * An LRU bitmap cache with integer keys whose budget and entry weights are both in kilobytes;
 * maxMemory/2048 kilobytes equals half the heap limit.
 */
package com.fenvivia.campus.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache extends LruCache<Integer, Bitmap> {
	private static final int KILO = 1024;
	private static final int MEMORY_FACTOR = 2 * KILO;

	public BitmapCache() {
		super((int) (Runtime.getRuntime().maxMemory() / MEMORY_FACTOR));
	}

	@Override
	protected int sizeOf(Integer key, Bitmap value) {
		return (value.getRowBytes() * value.getHeight()) / KILO;
	}
}
