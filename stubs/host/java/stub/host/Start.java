/*
 * Host stand-in: the start command. It launches the app as its device would (Robolectric creates
 * the Application from the manifest and starts the launcher activity) against the backend
 * stand-in, lets the splash run to the main screen, prints the texts on the screen and writes a
 * screenshot to target/start-screen.png. Run it with `mvn -q test-compile exec:exec@start`.
 */
package stub.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ViewSwitcher;

import com.dz.adviser.main.launch.activity.NewMainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dz.fyt.adviser.R;
import stub.server.StubServer;

public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(HostRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {

        @Test
        public void launch() throws Exception {
            System.out.println("stand-in server: " + StubServer.urls());
            NewMainActivity activity = Host.launchMain();
            ViewSwitcher root = (ViewSwitcher) activity.findViewById(R.id.root_layout_id);
            Host.run(3000);
            View screen = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            Host.collectTexts(root.getChildAt(1), texts);
            System.out.println("main screen texts: " + texts);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start-screen.png");
        }
    }
}
