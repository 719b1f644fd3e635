/*
 * BaseEvent subtype for quote events; both constructors pass straight to BaseEvent.
 */
package com.dz.adviser.common.event;

public class QuoteEvent extends BaseEvent {
    public QuoteEvent(int method, int code) {
        super(method, code);
    }
    public QuoteEvent(BaseEvent delegate){
        super(delegate);
    }
}
