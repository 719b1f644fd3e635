/*
 * Builds one log line from a level label, a message and optional arguments, and hands it to
 * Loggers.debugLogger. The public methods each fix a level and delegate to write. The Android Log
 * priority constants only choose the bracketed label; every line goes through debugLogger, which
 * uses logThrowable when a throwable is present and log otherwise.
 */
package com.dz.adviser.common.log;

import android.util.Log;

import com.dz.adviser.utils.Loggers;

/**
 * Description: 日志类2
 */
public final class Logger2 {
    public static String TAG = "IBestLog";

    /**
     * Maps an android.util.Log priority to its label; any other int gives "UNKNOWN".
     */
    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.DEBUG:
                return "DEBUG";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * For example, debug("T", "load", "a", 3) yields "[DEBUG]load " then a newline, "a", a newline
     * and "3", sent with tag "T".
     */
    private static void write(String tag, int level, Throwable throwable, String str, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(levelName(level)).append("]");
        sb.append(str).append(" ");

        if (args != null) {
            int length = args.length;
            // A newline is added only when there is at least one argument, so the arguments start
            // on their own line; they are then joined by newlines, with none after the last.
            sb.append(length > 0 ? "\n" : "");
            for (int i = 0; i < length; i++) {
                Object o1 = args[i];
                sb.append(o1);

                if (i != length - 1) {
                    sb.append("\n");
                }
            }
        }

        if (throwable != null) {
            Loggers.debugLogger.logThrowable(tag, sb.toString(), throwable);
        } else {
            Loggers.debugLogger.log(tag, sb.toString());
        }
    }

    public static void debug(String tag, String str, Object... parameter) {
        write(tag, Log.DEBUG, null, str, parameter);
    }

    /**
     * The null binds to str, not to args, so the text becomes "[WARN]null " with an empty argument
     * list, and the throwable carries the detail.
     */
    public static void warnWithThrowable(String tag, Throwable throwable) {
        write(tag, Log.WARN, throwable, null);
    }

    public static void debugWithThrowable(String tag, Throwable throwable, String str, Object... args) {
        write(tag, Log.DEBUG, throwable, str, args);
    }

    public static void info(String tag, String str, Object... parameter) {
        write(tag, Log.INFO, null, str, parameter);
    }

    public static void warn(String tag, String str, Object... parameter) {
        write(tag, Log.WARN, null, str, parameter);
    }

    public static void error(String tag, String str, Object... parameter) {
        write(tag, Log.ERROR, null, str, parameter);
    }
}
