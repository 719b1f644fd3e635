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
     * Each test is a fresh start of the app's process: the singletons that keep the Application
     * they were made with (a process has one) start empty again, as in a new process.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String singleton : new String[]{"com.dz.adviser.main.my.gold.UserRepository",
                "com.dz.adviser.main.quatation.search.helper.StockSearchManager"}) {
            Field instance = sandbox.getRobolectricClassLoader().loadClass(singleton).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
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
