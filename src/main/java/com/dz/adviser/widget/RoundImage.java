/*
 * Circular image view that only adds a context constructor to CircleImageView and changes none of
 * its drawing.
 */
package com.dz.adviser.widget;

import android.content.Context;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形图片
 */
public class RoundImage extends CircleImageView {

    public RoundImage(Context context) {
        super(context);
    }
}
