/*
 * Small image helpers: a resize built on a scaling Matrix, and a pass-through to the Universal
 * Image Loader singleton.
 */
package com.dz.adviser.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil {

    /**
     * 把图片缩放到给定的宽高
     */
    public static Bitmap scaleBitmap(Bitmap src, double newWidth, double newHeight) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        // Each scale factor is target over source, so 200x100 to 100x100 gives 0.5 and 1.0. A null
        // source returns null before any division.
        matrix.postScale((float) (newWidth / width), (float) (newHeight / height));
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    public static void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
