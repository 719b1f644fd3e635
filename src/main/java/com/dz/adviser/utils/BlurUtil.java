/*
 * Blurs a bitmap into a new ARGB_8888 drawable. The pixels are copied into an int array, and each
 * boxBlurPass runs a sliding-window average along rows and writes the result transposed. Each pair
 * of calls with w and h swapped therefore blurs both axes and restores the orientation. Seven such
 * pairs are followed by one pair of weightedBlurPass calls, which transpose in the same way. Two
 * w*h buffers are swapped between passes, and the last pass leaves the result in pix for
 * setPixels.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 模糊
 */
public final class BlurUtil {

    /**
     * Returns min when value is below it, max when above it, otherwise value; for example
     * clampInt(-3, 0, 99) is 0.
     */
    private static int clampInt(int value, int min, int max) {
        return (value < min) ? min : ((value > max) ? max : value);
    }

    //  图片Blur
    public static Drawable blurBitmap(Context context, Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        int[] pix = new int[w * h];
        int[] newPix = new int[w * h];
        Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        // Number of horizontal-plus-vertical box rounds; repeated box blurs build up a smoother,
        // roughly Gaussian falloff.
        int mode = 7;
        float blurRadius = 10.0F;
        for (int i = 0; i < mode; i++) {
            boxBlurPass(pix, newPix, w, h, blurRadius);
            boxBlurPass(newPix, pix, h, w, blurRadius);
        }
        weightedBlurPass(pix, newPix, w, h, blurRadius);
        weightedBlurPass(newPix, pix, h, w, blurRadius);
        newBmp.setPixels(pix, 0, w, 0, 0, w, h);
        return new BitmapDrawable(context.getResources(), newBmp);
    }

    /**
     * Reads source as h rows of w pixels and writes dest at index x * h + i, which transposes the
     * image. Each channel keeps a running sum over the window x-radius..x+radius, and reads past
     * either edge are clamped to the edge pixel.
     */
    private static void boxBlurPass(int[] source, int[] dest, int w, int h, float radius) {
        int m = w - 1;
        int div = ((int) radius * 2) + 1;
        // Lookup table in place of division: with radius 10, div is 21 and a channel sum lies in
        // 0..21*255, so divide[sum] is the window average.
        int[] divide = new int[div * 256];

        for (int i = 0; i < (div * 256); i++) {
            divide[i] = i / div;
        }

        int sum, sa, sr, sg, sb, flipPtr;
        for (int i = 0, x; i < h; i++) {
            sa = sr = sg = sb = 0;
            for (int j = -(int) radius; j <= (int) radius; j++) {
                int p = source[i * w + clampInt(j, 0, w - 1)];
                sa += ((p >> 24) & 0xff);
                sr += ((p >> 16) & 0xff);
                sg += ((p >> 8) & 0xff);
                sb += (p & 0xff);
            }

            flipPtr = i;
            for (x = 0; x < w; x++) {
                dest[flipPtr] =
                        (divide[sa] << 24) | (divide[sr] << 16) | (divide[sg] << 8) | divide[sb];

                // Slides the window one step: adds the pixel entering on the right (clamped to the
                // last column) and removes the one leaving on the left (clamped to column 0).
                sum = x + (int) radius + 1;
                if (sum > m) {
                    sum = m;
                }

                sa += ((source[i * w + sum] >> 24) & 0xff);
                sr += ((source[i * w + sum] >> 16) & 0xff);
                sg += ((source[i * w + sum] >> 8) & 0xff);
                sb += (source[i * w + sum] & 0xff);

                sum = x - (int) radius;
                if (sum < 0) {
                    sum = 0;
                }

                sa -= ((source[i * w + sum] >> 24) & 0xff);
                sr -= ((source[i * w + sum] >> 16) & 0xff);
                sg -= ((source[i * w + sum] >> 8) & 0xff);
                sb -= (source[i * w + sum] & 0xff);

                flipPtr += h;
            }
        }
    }

    /**
     * Blends each inner pixel with its two neighbours using the fractional part of radius: out =
     * c1 * (centre + dx * (left + right)), where c1 = 1 / (1 + 2dx) keeps the weights summing to
     * 1. With radius 10.0F, dx is 0 and c1 is 1, so each channel equals the centre value. The
     * first and last columns are copied unchanged, and the output is transposed as in boxBlurPass.
     */
    private static void weightedBlurPass(int[] source, int[] dest, int w, int h, float radius) {
        int t, sa, sr, sg, sb, flipPtr;
        float dx = radius - (int) radius;
        float c1 = 1 / (1 + 2 * dx);
        for (int y = 0, x; y < h; y++) {
            dest[y] = source[y * w];
            flipPtr = y + h;
            for (x = 1; x < w - 1; x++) {
                sa = ((source[y * w + x - 1] >> 24) & 0xff) + ((source[y * w + x + 1] >> 24) & 0xff);
                sr = ((source[y * w + x - 1] >> 16) & 0xff) + ((source[y * w + x + 1] >> 16) & 0xff);
                sg = ((source[y * w + x - 1] >> 8) & 0xff) + ((source[y * w + x + 1] >> 8) & 0xff);
                sb = (source[y * w + x - 1] & 0xff) + (source[y * w + x + 1] & 0xff);
                t = (source[y * w + x] >> 24) & 0xff;
                sa = (int) (c1 * (t + ((int) (sa * dx))));
                t = (source[y * w + x] >> 16) & 0xff;
                sr = (int) (c1 * (t + ((int) (sr * dx))));
                t = (source[y * w + x] >> 8) & 0xff;
                sg = (int) (c1 * (t + ((int) (sg * dx))));
                t = source[y * w + x] & 0xff;
                sb = (int) (c1 * (t + ((int) (sb * dx))));
                dest[flipPtr] = (sa << 24) | (sr << 16) | (sg << 8) | sb;
                flipPtr += h;
            }
            dest[flipPtr] = source[y * w + w - 1];
        }
    }
}
