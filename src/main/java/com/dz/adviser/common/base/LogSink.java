/*
 * Log output contract: an int level plus either format arguments or a tag and message.
 */
package com.dz.adviser.common.base;

public interface LogSink {
    void log(int level, String format, Object... params);
    void log(int level, String tag, Object message);
}
