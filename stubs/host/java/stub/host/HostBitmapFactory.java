/*
 * Host stand-in for the image decoder: Robolectric's legacy BitmapFactory throws on a file it
 * cannot decode (for instance one still being written), where the device's answers null, as the
 * app's callers expect. Under native graphics the native decoder, which answers null, stays.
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

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(HostBitmapFactory.class, ShadowNativeBitmapFactory.class);
        }
    }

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
}
