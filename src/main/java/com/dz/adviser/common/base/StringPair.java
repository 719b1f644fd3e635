package com.dz.adviser.common.base;

/**
 * A plain key/value holder. Its package-private fields start as null.
 */
public class StringPair {
    String key;
    String value;
}
