/*
 * TextView used as a sortable header: setStatus puts an up or down arrow drawable on its right, or
 * removes it. The arrow width is read once from the sort_up bitmap. When no arrow shows, a right
 * padding of that width takes its place, so the text sits where it would sit beside an arrow.
 * Construction starts in the no-arrow state.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import dz.fyt.adviser.R;

/**
 * Custom view of the stock text
 */
public class StkTextView extends TextView {

    private Context context;

    /**
     * 排序箭头图片的宽度
     */
    private int arrowWidth = 0;

    /**
     * 在JAVA代码中调用的构造函数
     *
     * @param context
     */
    public StkTextView(Context context) {
        super(context);
        initArrow(context, null);
    }

    /**
     * 在布局文件中调用的构造函数
     *
     * @param context
     * @param attrs
     */
    public StkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrow(context, attrs);
    }

    private void initArrow(Context context, AttributeSet attrs) {
        this.context = context;

        // The width is in bitmap pixels, and the no-arrow state is applied only when the drawable
        // loaded.
        BitmapDrawable upDrawable = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.sort_up);
        if (upDrawable != null) {
            arrowWidth = upDrawable.getBitmap().getWidth();
            setStatus(2);
        }
    }

    /**
     * 设置排序变化 上大的箭头 下小的箭头 无箭头
     * <p/>
     * 0 向上箭头, 1 向下箭头, 2 无箭头
     */
    public void setStatus(int sortType) {
        // Example with a 20-pixel arrow: 0 clears padding and shows sort_up, 1 shows sort_down,
        // and 2 removes the drawable and pads the right edge by 20. Any other value changes
        // nothing.
        switch (sortType) {
            case 0:
                setPadding(0, 0, 0, 0);
                this.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.drawable.sort_up),
                        null);
                break;
            case 1:
                setPadding(0, 0, 0, 0);
                this.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(
                                R.drawable.sort_down), null);
                break;
            case 2:
                // 先清除掉 然后设置宽度，这样不会居中，而是有一些偏向左边
                setPadding(0, 0, arrowWidth, 0);
                setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
                break;
            default:
                break;
        }
    }

}
