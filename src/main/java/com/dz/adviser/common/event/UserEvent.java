/*
 * BaseEvent subtype for user events; both constructors pass straight to BaseEvent.
 */
package com.dz.adviser.common.event;

public class UserEvent extends BaseEvent {


    public UserEvent(int method, int code) {
        super(method, code);
    }
    public UserEvent(BaseEvent delegate){
        super(delegate);
    }

}
