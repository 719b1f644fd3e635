/*
 * Mutable holder: the final list is filled in place, never replaced, plus a default-set flag.
 */
package com.dz.adviser.widget.banner.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组轮播的banner
 */
public class BannerSet {
    public final List<BannerData> datas = new ArrayList<>();
    /** 是否为内置的默认banner */
    public boolean isDefaultSet;

    public BannerSet() {
    }
}
