/*
 * Carries a dialog id, a control id and up to two objects. The constructors leave unset ints at 0
 * and unset objects null.
 */
package com.dz.adviser.common.event;

/**
 * 弹窗相关界面的事件
 */
public class DialogEvent {
    /** 弹窗的ID*/
    public int dialog;
    /** 弹窗中的控件的ID*/
    public int id;
    /** 用于数据传递的Object类*/
    public Object obj;
    /** 用于数据传递的Object类*/
    public Object extraObj;
    public DialogEvent(int id) {
        this.id = id;
    }
    public DialogEvent(int dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }
    public DialogEvent(int dialog, int id,Object obj) {
        this.dialog = dialog;
        this.id = id;
        this.obj = obj;
    }
}
