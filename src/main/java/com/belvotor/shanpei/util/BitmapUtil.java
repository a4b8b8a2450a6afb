/*
 * Proportional downscaling of a bitmap to a maximum side length.
 */
package com.belvotor.shanpei.util;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 800;

    /** 按比例缩小到长边不超过 800 像素，已经够小时原图返回 */
    public static Bitmap compressScale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longest;
        // For example, 1600×1200 gives a scale of 0.5 and a result of 800×600; Math.max(1, ...)
        // stops a very thin image from rounding a side to zero.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
