/*
 * View that draws a filled triangle in fillColor and, inside it, a second triangle in normalColor
 * or selectedColor, inset by 0.5 dp so the outer one shows as a thin edge. The base width, height
 * and colours come from the triangle styleable attributes. onMeasure uses those sizes unless the
 * parent requests an exact size.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * Customized triangular view
 */
public class TriangleView extends View {

    /**
     * Pixel sizes from the attributes, used both for the path points and as the default measured
     * size.
     */
    private int baseWidth = 0;
    private int height = 0;
    private int normalColor = 0;
    private int selectedColor = 0;
    /**
     * Picks selectedColor rather than normalColor for the inner fill.
     */
    private boolean selected = false;
    private int fillColor = 0;
    private Context context;
    private Path outerPath = new Path();
    private Path innerPath = new Path();
    private Paint paint;

    /**
     * 在JAVA代码中调用的构造函数
     *
     * @param context
     */
    public TriangleView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    /**
     * 在布局文件中调用的构造函数
     *
     * @param context
     * @param attrs
     */
    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint();
        // Attributes are read by index 0 to 3 of the styleable. Missing values default to size 0
        // and white, so the code-only constructor, which passes null attrs, gets a 0 by 0 white
        // triangle.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.triangle);
        baseWidth = ta.getDimensionPixelSize(0, 0);
        height = ta.getDimensionPixelSize(1, 0);
        normalColor = ta.getColor(2, Color.WHITE);
        fillColor = ta.getColor(3, Color.WHITE);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(fillColor);
        // The apex x coordinate equals height, so the apex is centred only when baseWidth is twice
        // the height. Example: baseWidth 20, height 10 gives apex (10,0) and base (0,10) to
        // (20,10).
        outerPath.moveTo(height, 0);
        outerPath.lineTo(0, height);
        outerPath.lineTo(baseWidth, height);
        outerPath.close();
        canvas.drawPath(outerPath, paint);

        // Paint inner triangle
        if (selected) {
            paint.setColor(selectedColor);
        } else {
            paint.setColor(normalColor);
        }

        // The apex and both base ends move in by 0.5 dp, but the base stays on y = height, so the
        // outer colour shows along the two slanted sides.
        innerPath.moveTo(height, UiUtils.dpToPx(0.5f));
        innerPath.lineTo(UiUtils.dpToPx(0.5f), height);
        innerPath.lineTo(baseWidth - UiUtils.dpToPx(0.5f), height);
        innerPath.close();

        canvas.drawPath(innerPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // Only an EXACTLY spec is used as given; any other mode falls back to the attribute size
        // as is.
        if (wMode == MeasureSpec.EXACTLY) {
            width = wWidth;
        } else {
            width = baseWidth;
        }

        if (hMode == MeasureSpec.EXACTLY) {
            height = hHeight;
        } else {
            height = this.height;
        }

        setMeasuredDimension(width, height);
    }
}
