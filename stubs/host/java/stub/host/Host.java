/*
 * Host stand-in: runs the device's main thread for a span of time while the app's network threads
 * talk to the backend stand-in, and reads what the screen shows.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ViewSwitcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.adviser.main.launch.activity.NewMainActivity;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;

public final class Host {

    private Host() {
    }

    /** Starts the launcher activity, as the device does, and runs it until the splash gives way to the main view. */
    public static NewMainActivity launchMain() throws Exception {
        return startMain(null).get();
    }

    /** The same with this intent (null: the launcher's own), answering the activity's controller. */
    public static ActivityController<NewMainActivity> startMain(Intent intent) throws Exception {
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class, intent).setup();
        final ViewSwitcher root = (ViewSwitcher) main.get().findViewById(R.id.root_layout_id);
        if (!runUntil(30000, () -> root.getDisplayedChild() == 1)) {
            throw new AssertionError("the splash did not reach the main view");
        }
        return main;
    }

    /** Runs the main looper for the given time of the device's clock, in steps that let the network answer. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or the device's time runs out; answers the condition. */
    public static boolean runUntil(long millis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            if (condition.call()) {
                return true;
            }
            run(50);
        }
        return condition.call();
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** The text of the latest toast, or null: the app's own toast view (R.id.toast_msg) or a plain toast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View msg = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_msg);
        return msg instanceof TextView ? ((TextView) msg).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
