/*
 * Chain of responsibility for parsed JS commands: each handler tries its own dispatch and
 * otherwise forwards to nextHandler.
 */
package com.dz.adviser.common.js;

import android.content.Context;

/**
 * JS命令处理类
 */
public abstract class JsHandler {
    protected final Context context;
    protected JsHandler nextHandler;

    public JsHandler(Context context) {
        this.context = context;
    }

    public void setNextHandler(JsHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * Returns false only when no handler in the chain claims the command. A handler that acts but
     * returns false still lets later handlers see the same command.
     */
    public final boolean handle(JsNativeParser nativeParser, JsCallback callback) {
        if (dispatch(nativeParser, callback)) {
            return true;
        }
        if (nextHandler != null) {
            return nextHandler.handle(nativeParser, callback);
        }
        return false;
    }

    /**
     * 处理
     *
     * @return 是否处理完成
     */
    protected abstract boolean dispatch(JsNativeParser nativeParser, JsCallback callback);
}
