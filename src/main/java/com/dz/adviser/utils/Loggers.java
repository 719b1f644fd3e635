/*
 * Creates three file loggers once, when the class loads, under the names ERROR, DEBUG and PUSH.
 * The five fields at the end are not separate loggers: each one points at the DEBUG instance.
 */
package com.dz.adviser.utils;

import dz.log.FileLogger;
import dz.log.ILogger;

/**
 * Loggers
 */
public class Loggers {

    /**
     * 错误日志
     */
    public static final ILogger errorLogger = FileLogger.getInstance("ERROR", true, true);

    /**
     * debug日志
     */
    public static final ILogger debugLogger = FileLogger.getInstance("DEBUG", false, false);

    /**
     * 推送日志
     */
    public static final ILogger pushLogger = FileLogger.getInstance("PUSH", false, false);

    /**
     * 以下均为debug日志
     */
    public static final ILogger general = debugLogger;
    /**
     * These aliases are the same object as debugLogger, so anything written through any of them
     * lands in the debug log.
     */
    public static final ILogger tagged = debugLogger;
    public static final ILogger DEBUG = debugLogger;
    public static final ILogger DEFAULT = debugLogger;
    public static final ILogger logger = debugLogger;
}
