/*
 * Lets the page hide or show the host screen's right bar button.
 */
package com.dz.adviser.common.js.handler;

public interface RightBarListener {
    void hideRightBarItem();

    void showRightBarItem();
}
