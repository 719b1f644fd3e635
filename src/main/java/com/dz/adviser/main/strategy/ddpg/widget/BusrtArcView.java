/*
 * Draws a ring with a progress arc that starts at the bottom and sweeps clockwise, optionally with
 * a caption and a percentage inside the ring. The constructor reads colors, sizes, max, progress,
 * caption and style by index from the RoundProgressBar styled attributes. onDraw reuses one Paint
 * and reconfigures stroke, color and text size in turn for the ring, the two texts and the arc.
 * Style 0 draws a stroked arc with both texts, style 1 a filled sector with no text, and any other
 * style only the ring.
 */
package com.dz.adviser.main.strategy.ddpg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class BusrtArcView extends View {

	private int roundColor;
	private int progressColor;
	private int textColor;
	private float textSize;
	private float strokeWidth;
	private int max;
	private int progress;
	private boolean showText;
	private int style;
	private String text;

	private Paint paint = new Paint();

	public BusrtArcView(Context context) {
		this(context, null);
	}

	public BusrtArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BusrtArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by position within the RoundProgressBar array, with inline defaults
		// such as max 100 and progress 0 when absent; the array is recycled only after every value
		// is copied out.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = typedArray.getColor(2, 0xffff0000);
		progressColor = typedArray.getColor(3, 0xff00ff00);
		textColor = typedArray.getColor(5, 0xff00ff00);
		textSize = typedArray.getDimension(6, 15);
		strokeWidth = typedArray.getDimension(4, 5);
		max = typedArray.getInteger(1, 100);
		progress = typedArray.getInteger(0, 0);
		showText = typedArray.getBoolean(8, true);
		style = typedArray.getInt(9, 0);

		text = typedArray.getString(7);
		// When getString yields nothing, the raw non-resource string of the same attribute is
		// tried.
		if (TextUtils.isEmpty(text))
			text = typedArray.getNonResourceString(7);

		typedArray.recycle();
	}

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

	public int getTextColor() {
		return textColor;
	}

    public float getTextSize() {
        return textSize;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centre = getWidth() / 2; // 获取圆心的x坐标

		// Half the stroke is subtracted so the stroke's outer edge fits inside the view width.
		int radius = (int) (centre - strokeWidth / 2);

        // The ring's centre is shifted down from (centre, centre) by radius/2; the texts and the
        // arc oval use the same offset so all parts stay concentric.
        paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿

		// 画出圆环
		canvas.drawCircle(centre, radius / 2 + centre, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT); // 设置字体
        paint.setStyle(Paint.Style.FILL);


		// Float division truncated to int, e.g. progress 30 of max 120 gives 25.
		int percent = (int) (((float) progress / (float) max) * 100);
        // The caption's baseline is textSize/4 above the ring centre and the percentage's is
        // textSize below it, stacking the two around the middle.
        if (showText && !TextUtils.isEmpty(text) && style == 0) {

            float textWidth = paint.measureText(text);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            canvas.drawText(text, centre - textWidth / 2, centre - textSize / 4 + radius/2, //居中显示
                    paint); // 画出文本
        }
        // The percentage uses a fixed red color and 16sp size regardless of textColor and
        // textSize, though its vertical offset above still uses textSize.
        paint.setColor(getResources().getColor(R.color.red_color_text));
        paint.setTextSize(UiUtils.spToPx(getContext(), 16));
        if (showText && style == 0) {
            float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize + radius/2, //居中显示
                    paint); // 画出进度百分比
        }

        // 设置进度是实心还是空心
        paint.setStrokeWidth(strokeWidth); //设置圆环的宽度
        paint.setColor(progressColor); // 设置进度的颜色
        // 以正下方为0度
        RectF oval = new RectF(centre - radius, centre - radius + radius/2,
                centre + radius, centre + radius + radius/2); // 用于定义的圆弧的形状和大小的界限

		// The sweep uses integer math, so 30 of 120 gives 90 degrees and fractions are dropped;
		// start angle 90 is the bottom because Android angles run clockwise from the 3 o'clock
		// direction.
		switch (style) {
			case 0:
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(oval, 90, 360 * progress / max, false, paint); // 根据进度画圆弧
				break;
			case 1:
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (this.progress != 0)
                    canvas.drawArc(oval, 90, 360 * progress / max, true, paint); // 根据进度画圆弧
				break;
			default:
				break;
		}

	}

    /**
     * No redraw is requested, and an existing progress above the new max is not re-clamped until
     * setProgress is called again.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped before storing; postInvalidate schedules the redraw and may
        // be called off the UI thread.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate(); // 刷新界面
        }

    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Neither text setter redraws; the new value appears at the next draw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
