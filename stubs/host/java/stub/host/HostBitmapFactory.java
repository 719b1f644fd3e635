/*
 * Host stand-in for the image decoder: a device's BitmapFactory answers null for a file it cannot
 * decode (a picture cache file still being written, for one), where Robolectric's legacy decoder
 * throws. This shadow answers null as the device does; with native graphics Robolectric's native
 * decoder is used as it is.
 */
package stub.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

@Implements(value = BitmapFactory.class, shadowPicker = HostBitmapFactory.Picker.class)
public class HostBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFile(String pathName) {
        return decodeFile(pathName, null);
    }

    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        try {
            return ShadowBitmapFactory.decodeFile(pathName, options);
        } catch (RuntimeException unreadable) {
            return null;
        }
    }

    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(HostBitmapFactory.class, ShadowNativeBitmapFactory.class);
        }
    }
}
