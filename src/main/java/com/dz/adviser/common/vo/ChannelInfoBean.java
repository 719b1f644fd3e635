/*
 * Serializable grid item that holds an id, a display name, an icon resource, a per-item click
 * callback and a chosen flag. Each constructor sets only a subset of these, so the remaining
 * fields keep Java defaults (0 or null) until a setter is called.
 */
package com.dz.adviser.common.vo;

import java.io.Serializable;

/**
 * 展示的节目等等信息 通用格式
 */
public class ChannelInfoBean implements Serializable {

    private int id;

    private String name;

    private int iconRes;

    private onGridViewItemClickListener onClickListener;

    /**
     * Starts true, so a new item counts as chosen until setChoose(false) is called.
     */
    private boolean isChoose = true;

    public ChannelInfoBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ChannelInfoBean(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    /**
     * Here id and iconRes stay 0; only the name and listener are set.
     */
    public ChannelInfoBean(String name, onGridViewItemClickListener onClickListener) {
        this.name = name;
        this.onClickListener = onClickListener;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public onGridViewItemClickListener getOnClickListener() {
        return onClickListener;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnClickListener(onGridViewItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public String toString() {
        return "ChannelInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", iconRes=" + iconRes +
                ", onClickListener=" + onClickListener +
                ", isChoose=" + isChoose +
                '}';
    }

    /**
    * (每个Bean提供gv item的点击回调）
    */
    public interface onGridViewItemClickListener {
        /**
         * Called with the clicked position; each item carries its own listener, so the callback
         * needs no lookup to know which bean owns it.
         */
        void ongvItemClickListener(int position);
    }

}
