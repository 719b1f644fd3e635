/*
 * Single-method contract for anything that can be asked to refresh itself.
 */
package com.dz.adviser.common.base;

public interface Refreshable {
    void refresh();
}
