package dz.log;

/**
 * Logging contract implemented by FileLogger. Most two-string overloads take a tag and then a
 * message; the one-string forms use the logger's own tag.
 */
public interface ILogger {

    public abstract String getTag();

    /**
     * FileLogger reads this value as a number of days, not as a calendar date.
     */
    public abstract void deleteLogsBefore(int date);

    public abstract void debug(String s);

    public abstract void debug(String s, String s1);

    public abstract void debug(String s, String s1, Throwable throwable);

    public abstract void debug(String s, Throwable throwable);

    public abstract void error(String s);

    public abstract void warn(String msg, String msg1);

    public abstract void error(String s, String s1, Throwable throwable);

    public abstract void error(String s, Throwable throwable);

    public abstract void info(String s);

    public abstract void info(String msg, String msg1);

    public abstract void error2(String msg, Throwable throwable);

    public abstract void debug2(String s);

    public abstract void error(String s, String s1);

    public abstract void error2(String s);

}
