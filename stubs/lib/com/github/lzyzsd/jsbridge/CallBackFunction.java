/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served): the answer path of a
 * bridge call, from native to the page or from the page to native.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
