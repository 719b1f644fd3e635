package com.dz.adviser.common.base;

/**
 * A plain command/view holder. Its package-private fields start as null.
 */
public class StringPair {
    String command;
    String view;
}
