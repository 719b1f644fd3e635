/*
 * Process-wide handler for uncaught exceptions. register installs the singleton as the default
 * handler. Each crash is written to the error logger as a framed stack trace, and then a task on
 * the shared executor kills the process.
 */
package com.dz.adviser.common.base;

import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.Loggers;

import java.io.PrintWriter;
import java.io.StringWriter;

// 处理应用程序未捕获异常的单例
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }


    /**
     * Returns an empty string for null. If printing through the PrintWriter throws, it rebuilds
     * the trace from toString plus each stack frame, joined by CRLF with none after the last
     * frame.
     */
    private static String toStackTraceString(Throwable e) {
        if (e == null) {
            return "";
        }
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String str = sw.toString();
            return str;
        } catch (Exception ex) {
            StackTraceElement[] tracesEle = e.getStackTrace();
            int size = tracesEle.length;
            StringBuffer sb = new StringBuffer(e.toString());
            sb.append("\r\n");
            for (int i = 0; i < size; i++) {
                sb.append(tracesEle[i].toString());
                if (i != size - 1)
                    sb.append("\r\n");
            }
            return sb.toString();
        }
    }

    /**
     * 记录异常信息后结束进程
     */
    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
        StringBuilder sb = new StringBuilder().append("\n--------------Crash start--------------\n").append(e.getMessage()).append("\n").append(toStackTraceString(e)).append("\n--------------Crash end--------------");

        Loggers.errorLogger.error(sb.toString());

        // The kill runs on the executor from ThreadUtils, so this method returns right after
        // logging and the process ends whenever that task runs.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Threads that have no handler of their own then report here.
     */
    public void register() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
