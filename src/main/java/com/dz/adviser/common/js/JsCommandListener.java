/*
 * Receives page messages: one-way native commands, or calls that can reply through a JsCallback.
 */
package com.dz.adviser.common.js;

public interface JsCommandListener {
    void onNativeCommand(String json);

    void onJsCall(String json, JsCallback callback);
}
