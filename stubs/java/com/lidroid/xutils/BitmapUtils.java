// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves. It does the real work:
// display() loads an image from a file path or an http(s) url in the background, scaled down to
// at most 1024 px a side, and sets it on the ImageView on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final int MAX_SIDE = 1024;

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** The uri each view waits for; only touched on the main thread. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	/** Shows the image at uri (a file path or an http(s) url) in imageView. */
	public void display(final ImageView imageView, final String uri) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		PENDING.put(imageView, uri);
		LOADER.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					public void run() {
						// A later display() on the same view wins.
						if (!uri.equals(PENDING.get(imageView))) {
							return;
						}
						PENDING.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				byte[] data = download(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = sampleSize(options);
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
			String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = sampleSize(options);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			Log.w(TAG, "cannot load " + uri, e);
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options bounds) {
		int size = 1;
		while (bounds.outWidth / size > MAX_SIDE || bounds.outHeight / size > MAX_SIDE) {
			size *= 2;
		}
		return size;
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
