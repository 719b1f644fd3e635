/*
 * Draws a drawable resource onto a white bitmap and writes bitmaps as PNG files into the app's
 * external cache directory, returning the absolute path. saveResourceToCache chains
 * drawableToBitmap and then saveBitmap, naming the file after the resource entry name.
 * saveBitmapToCache writes a bitmap supplied by the caller under the given name. Both public save
 * methods recycle the bitmap after writing, so callers must not use it afterwards. Both return an
 * empty string if anything throws.
 */
package com.dz.adviser.common.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Drawable 转换成 Bitmap
     */
    public static Bitmap drawableToBitmap(Resources resources, int id) {
        Drawable drawable = resources.getDrawable(id);
        // Drawables without an intrinsic size report -1, and Bitmap.createBitmap throws for a
        // non-positive width or height.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // A non-opaque drawable needs ARGB_8888 to keep alpha. An opaque one uses RGB_565, at 2
        // bytes per pixel instead of 4.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first, so transparent areas of the drawable come out white,
        // not clear.
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Creates any missing directories and the file, then overwrites its contents with a PNG. PNG
     * is lossless, so the quality of 100 is ignored. A FileNotFoundException is printed and the
     * file is still returned; other IOExceptions propagate after the stream is closed.
     */
    private static File saveBitmap(String name, Bitmap bitmap, String dir) throws IOException {

        File dirPath = new File(dir);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }

        File file = new File(dirPath, name);
        if (!file.exists()) {
            file.createNewFile();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return file;
    }

    public static String saveResourceToCache(Context context,int id){
        String path = "";
        try {
            Resources resources = context.getResources();
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception is caught and "" is returned.
            String dir = context.getExternalCacheDir().getPath();
            Bitmap bitmap = drawableToBitmap(resources,id);
            File file = saveBitmap(resources.getResourceEntryName(id),bitmap,dir);
            // The bitmap was created in this method, so it is recycled here once it has been
            // written.
            bitmap.recycle();
            path =  file.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    public static String saveBitmapToCache(Context context,String path,Bitmap bitmap){
        String result = "";
        try {
            String dir = context.getExternalCacheDir().getPath();
            File file = saveBitmap(path,bitmap,dir);
            // This recycles the caller's bitmap, which is invalid for further drawing once the
            // method returns.
            bitmap.recycle();
            result =  file.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }



}
