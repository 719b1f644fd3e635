/*
 * Host stand-in: the test runner that plays the device for the app. Before any app class loads it
 * starts the backend stand-in (stubs/server) and points the app's server settings at it; the
 * server's classes stay outside Robolectric's sandbox, so a test's hooks reach the running server.
 * Each test starts the app as a new process would (see beforeTest).
 */
package stub.host;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stub.server.StubServer;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            Map<String, String> urls = StubServer.start();
            System.setProperty("adviser.server.user", urls.get("user"));
            System.setProperty("adviser.server.quote", urls.get("quote"));
            System.setProperty("adviser.server.push", urls.get("push"));
            System.setProperty("adviser.server.warn", urls.get("warn"));
            System.setProperty("adviser.server.trade", urls.get("h5"));
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    /**
     * Each test is a fresh start of the app's process: what a process keeps in static fields made
     * with its Application, activities or folders starts empty again, as in a new process: the
     * singletons holding them (the app's own, the local broadcasts with their receivers, the event
     * bus with its subscribers, the image loader), the activity list and the app's shared toast, and
     * FileProvider's paths of the app's folders.
     */
    private static final String[][] PROCESS_STATE = {
            {"com.dz.adviser.main.my.gold.UserRepository", "instance"},
            {"com.dz.adviser.main.quatation.search.helper.StockSearchManager", "instance"},
            {"com.dz.adviser.utils.ActivityStack", "activities"},
            {"com.dz.adviser.utils.CustomToast", "toast"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
            {"android.support.v4.content.FileProvider", "sCache"},
            {"de.greenrobot.event.EventBus", "defaultInstance"},
            {"com.nostra13.universalimageloader.core.ImageLoader", "instance"},
    };

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String[] state : PROCESS_STATE) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(state[0]).getDeclaredField(state[1]);
            field.setAccessible(true);
            if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            } else if (field.get(null) instanceof Collection) {
                ((Collection<?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.server")
                .build();
    }
}
