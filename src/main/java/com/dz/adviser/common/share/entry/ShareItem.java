/*
 * Base share entry with a public value; EMPTY is one shared instance whose value is unset.
 */
package com.dz.adviser.common.share.entry;

public abstract class ShareItem {
    public String value;
    public static final ShareItem EMPTY = new ShareItem() {
    };
}
