/*
 * Event payload with two int keys, three untyped objects, a message, a caller label and a
 * parameter.
 */
package com.dz.adviser.common.event;

public class BaseEvent {
    public int method;
    public int code;
    public Object obj;
    public Object extraObj;
    public Object thirdObj;
    public String msg;
    public String caller = "unset";
    public Object param = null;
    /**
     * Copies every field one by one. Object fields share references with the delegate, and a null
     * delegate throws.
     */
    public BaseEvent(BaseEvent delegate){
        this.method = delegate.method;
        this.code = delegate.code;
        this.obj = delegate.obj;
        this.extraObj = delegate.extraObj;
        this.thirdObj = delegate.thirdObj;
        this.msg = delegate.msg;
        this.caller = delegate.caller;
        this.param = delegate.param;
    }
    public BaseEvent(int method, int code) {
        this.method = method;
        this.code = code;
    }
}
