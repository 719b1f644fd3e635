/*
 * Host stand-in for the gallery, the camera and the system crop activity: each answers the intent
 * the app started with the result that program gives back. The gallery hands over a picture it
 * keeps, the camera writes a new picture to the file the intent names, and the crop activity cuts
 * the centre square of the source, scales it to the asked size and writes it as JPEG to the file
 * the intent names. The device turns a camera intent's file address into a media store address
 * (Intent.migrateExtraStreamToClipData scans the file): MediaStand stands for that part of the
 * media store; install it before the app starts the camera.
 */
package stub.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HostPictures {

    private HostPictures() {
    }

    /** The gallery's answer to ACTION_PICK: the chosen picture's address. */
    public static Intent pick(Context context, Intent pick) throws IOException {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "gallery.jpg");
        write(picture(800, 600, Color.BLUE), file);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Puts the media store stand-in on the device. */
    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
    }

    /** The media store's scan of a file: it is given a content address that stands for the file. */
    public static final class MediaStand extends ContentProvider {
        private static final Map<Uri, File> FILES = new ConcurrentHashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"scan_file".equals(method)) {
                return null;
            }
            Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + (FILES.size() + 1));
            FILES.put(uri, new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every address has the type image/jpeg in this stub, whereas the device's media store
            // reports each item's own type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The camera's answer to IMAGE_CAPTURE: the picture is in the file named by EXTRA_OUTPUT. */
    public static Intent capture(Context context, Intent capture) throws IOException {
        write(picture(1024, 768, Color.GREEN), file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        return new Intent();
    }

    /** The crop activity's answer to com.android.camera.action.CROP: the cropped picture is in EXTRA_OUTPUT. */
    public static Intent crop(Context context, Intent crop) throws IOException {
        Uri source = crop.getData();
        Bitmap picture;
        try (InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                : context.getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, crop.getIntExtra("outputX", side), crop.getIntExtra("outputY", side), true);
        write(scaled, file((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        return new Intent();
    }

    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    private static File file(Uri uri) {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : MediaStand.FILES.get(uri);
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
