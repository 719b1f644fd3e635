/*
 * The logging contract that FileLogger implements, plus default methods that map alternative names
 * onto its core debug, info, warn and error methods.
 */
package dz.log;

public interface ILogger {

    public abstract String getTag();

    public abstract void deleteLogsBefore(int days);

    public abstract void debug(String s);

    public abstract void debug(String tag, String msg);

    public abstract void debug(String tag, String msg, Throwable throwable);

    /**
     * In FileLogger, s is the message, and it is logged under the logger's own tag.
     */
    public abstract void debug(String s, Throwable throwable);

    public abstract void error(String s);

    public abstract void warn(String tag, String msg);

    public abstract void error(String tag, String msg, Throwable throwable);

    public abstract void error(String s, Throwable throwable);

    public abstract void info(String s);

    public abstract void info(String tag, String msg);

    /**
     * The *2 methods write formatted records to the log file rather than straight to the sink.
     */
    public abstract void error2(String msg, Throwable throwable);

    public abstract void debug2(String s);

    public abstract void error(String tag, String msg);

    public abstract void error2(String s);

    public abstract void info(String tag, String msg, Throwable throwable);

    public abstract void warn(String tag, String msg, Throwable throwable);

    /**
     * Drops the messages below this android.util.Log priority; Log.ASSERT silences the logger.
     */
    public abstract void setLogLevel(int level);

    // Other names the callers use for the forms above.
    default void log(String msg) { debug(msg); }

    default void log(String tag, String msg) { debug(tag, msg); }

    default void log(String tag, String msg, Throwable t) { debug(tag, msg, t); }

    default void d(String tag, String msg) { debug(tag, msg); }

    default void e(String msg) { error(msg); }

    /**
     * verbose and trace map to debug, not to a verbose priority, so they still pass when the level
     * is set to Log.DEBUG.
     */
    default void verbose(String msg) { debug(msg); }

    default void verbose(String tag, String msg) { debug(tag, msg); }

    default void trace(String tag, String msg) { debug(tag, msg); }

    default void logDebug(String tag, String msg) { debug(tag, msg); }

    default void logInfo(String tag, String msg) { info(tag, msg); }

    default void logError(String tag, String msg, Throwable t) { error(tag, msg, t); }

    /**
     * logException and logThrowable behave exactly like logError: an error-level message through
     * the sink.
     */
    default void logException(String tag, String msg, Throwable t) { error(tag, msg, t); }

    default void logThrowable(String tag, String msg, Throwable t) { error(tag, msg, t); }

    /**
     * Goes through the sink under getTag(), unlike the one-argument info(msg), which in FileLogger
     * writes a file record.
     */
    default void info(String msg, Throwable t) { info(getTag(), msg, t); }

    default void warnWithThrowable(String msg, Throwable t) { warn(getTag(), msg, t); }

}
