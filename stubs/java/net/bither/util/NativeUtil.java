// Replacement for net.bither.util.NativeUtil, which no registry serves. The library compresses
// through a native libjpeg; this one does the same work with Bitmap.compress (no native library).
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

	/**
	 * Writes bit to fileName as a JPEG of the given quality (0-100). optimize (libjpeg's Huffman
	 * optimisation) has no counterpart in Bitmap.compress and is ignored.
	 */
	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
