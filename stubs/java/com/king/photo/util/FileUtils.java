// Replacement for the photo-picker demo library com.king.photo.util, which no registry serves:
// saves a taken picture as a JPEG file under SDPATH.
package com.king.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** Folder of the saved pictures (ends with a slash). */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

	/** Writes bm to SDPATH + picName + ".JPEG" at quality 90, replacing any file of that name. */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(SDPATH, picName + ".JPEG");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
