/*
 * Event that carries only an int method, which is 0 unless assigned.
 */
package com.dz.adviser.common.event;

/**
 * 空事件，只携带method
 */
public class EmptyEvent {
    public int method;
}
