/*
 * Crops a bitmap by copying its top-left newWidth by newHeight region. Both sizes must fit inside
 * the source, as Bitmap.createBitmap requires.
 */
package com.dz.adviser.utils;

import android.graphics.Bitmap;

/**
 * Bitmap Utils
 */
public final class BitmapUtil {

    /**
     * Crop bitmap.
     *
     * @param bitmap the bitmap
     * @param newWidth the new width
     * @param newHeight the new height
     * @return the bitmap
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight);
    }
}
