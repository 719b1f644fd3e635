/*
 * Plain holder for one banner's text fields, its downloaded bitmap and a finished-download flag.
 */
package com.dz.adviser.widget.banner.vo;

import android.graphics.Bitmap;

/**
 * 一条banner：名称、链接、图片地址，及下载好的图片
 */
public class BannerData {
    public String name;
    public String link;
    public String picture;
    public String remark;
    public String type;
    public Bitmap bitmap;
    /** 图片下载已结束(成功或失败) */
    public boolean isFinished;

    public BannerData() {
    }
}
