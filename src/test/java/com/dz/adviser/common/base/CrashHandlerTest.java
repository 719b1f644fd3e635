/*
 * Checks what app start leaves behind: the default uncaught-exception handler is a CrashHandler,
 * and both Loggers write nothing to Robolectric's ShadowLog at their starting level. It then
 * lowers the error logger to ERROR, which still filters out warnings but keeps errors, and sets it
 * back to ASSERT.
 */
package com.dz.adviser.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.dz.adviser.utils.Loggers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class CrashHandlerTest {

    // the app's start registers the crash handler and sets its loggers' level (release: silent)
    @Test
    public void appStartRegistersCrashHandlerAndSilencesLogs() {
        // The message is the installed handler's string form, so a failure shows which handler was
        // found instead.
        assertTrue(String.valueOf(Thread.getDefaultUncaughtExceptionHandler()),
                Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // Drops entries logged during app start, so only this test's tag is counted.
        ShadowLog.clear();
        Loggers.errorLogger.error("CrashHandlerTest", "silenced");
        Loggers.debugLogger.debug("CrashHandlerTest", "off");
        assertTrue(ShadowLog.getLogsForTag("CrashHandlerTest").isEmpty());

        // at the error level the error logger writes errors to the log, and still drops warnings
        Loggers.errorLogger.setLogLevel(Log.ERROR);
        Loggers.errorLogger.warn("CrashHandlerTest", "dropped");
        Loggers.errorLogger.error("CrashHandlerTest", "kept");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashHandlerTest");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("kept", logs.get(0).msg);
        // The logger is reached through a static field, so its level is put back so that later
        // tests don't see error output.
        Loggers.errorLogger.setLogLevel(Log.ASSERT);
    }
}
