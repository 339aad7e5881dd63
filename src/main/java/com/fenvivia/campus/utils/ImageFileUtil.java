/*
 * Downscales an image file by a power of two until neither side exceeds 1000 pixels, then saves it
 * as a PNG in a hicampus/compressed folder on external storage and returns the new file.
 */
package com.fenvivia.campus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

public class ImageFileUtil {

    public static File compressImage(File image) throws Exception{

        InputStream temp = new FileInputStream(image);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only decode reads the size without allocating pixels; the stream is closed and
        // reopened afterwards because this pass has consumed it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(temp, null, options);
        temp.close();

        //宽度和高度不超过1000像素
        int px = 1000;
        int i;

        // Finds the smallest shift at which both sides fit: for 4000x3000, 4000>>1 is 2000, still
        // over, but 4000>>2 is 1000, so i is 2 and inSampleSize is 4.
        for (i = 0; options.outWidth >> i > px || options.outHeight >> i > px; i++);

        InputStream temp1 = new FileInputStream(image);
        options.inSampleSize = (int) Math.pow(2.0d, i);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeStream(temp1, null, options);
        temp1.close();

        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/hicampus/compressed");
        if (!dir.exists())
            dir.mkdirs();

        // The time stamp has one-second resolution, so createTempFile adds a number that no file in
        // the folder has yet: two calls in the same second write two files.
        String outputFileName = DateFormat.format("yyMMddHHmmss", Calendar.getInstance()) + "_";
        File outputFile = File.createTempFile(outputFileName, ".png", dir);

        if (outputFile.exists())
            outputFile.delete();

        FileOutputStream out = new FileOutputStream(outputFile);

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();

        return outputFile;
    }
}
