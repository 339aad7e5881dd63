/*
 * Compresses a bitmap, given directly or decoded from a file path, into an output path through
 * NativeUtil.compressBitmap, creating the output's parent folders first; both public overloads
 * funnel into the private compress.
 */
package com.fenvivia.campus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import net.bither.util.NativeUtil;

/**
 * 图片压缩工具
 *
 */

public class ImageCompressUtils {
	
    /**
     * 图片压缩
     *
     * @param ImageBmp     需要压缩的图片位图对象
     * @param CompleteFile 压缩后存储位置
     */
    public static void Compress(int quality,Bitmap ImageBmp,String CompleteFile) {
    	ImageCompressUtils.compress(quality, ImageBmp, CompleteFile);
    }
    
    /**
     * 图片压缩
     *
     * @param ImageFile 需要压缩的图片路径
     * @param CompleteFile 压缩后存储路径
     */
    public static void Compress(int quality,String ImageFile,String CompleteFile) {
        // decodeFile loads the full-size image into memory before compressing, and returns null if
        // the file can't be decoded.
        Bitmap bit = BitmapFactory.decodeFile(ImageFile);
        compress(quality, bit, CompleteFile);
    }

    private static void compress(int quality,Bitmap bit, String CompleteFile) {
        File dirFile = new File(CompleteFile);
        if (!dirFile.getParentFile().exists()) {
            dirFile.getParentFile().mkdirs();
        }
        NativeUtil.compressBitmap(bit, quality, CompleteFile, true);//图片压缩处理
    }
}
