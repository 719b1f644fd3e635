/*
 * Draws a chart's background grid: yCount horizontal lines with value labels at both ends and
 * xCount vertical lines with labels in the band below the plot. All label text comes from a
 * LabelFormatter, which is handed the data list with the offset and length. Before drawing, the
 * caller sets the counts, formatter, data, offset, length and a positive size. draw checks the
 * size, then draws the vertical lines and then the horizontal ones. Any exception in draw is
 * printed and drops the rest of that frame.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class CoordinateView extends ChartElement {
    private Context context = null;
    //左边的坐标paint
    private Paint leftLabelPaint = null;
    //右边的坐标paint
    private Paint rightLabelPaint = null;
    //平行线上x坐标的paint
    private Paint xLabelPaint = null;

    //竖直平行线的paint
    private Paint verticalLinePaint = null;
    //水平线的paint
    private Paint horizontalLinePaint = null;

    private int xCount=0;
    private int yCount=0;

    //两边留空
    public static int padding;

    private LabelFormatter formatter = null;
    private List data = null;
    private int offset = 0;
    private int length = 0;
    /**
     * Gap in pixels between a label and the plot's left or right edge, and between the bottom
     * labels and the bottom edge.
     */
    private float margin = 0;
    /**
     * When true, the top row's labels take the up color and the bottom row's the down color,
     * overriding any formatter color.
     */
    private boolean sideLabels = false;

    public CoordinateView(Context context, boolean sideLabels) {
        this.context = context;
        this.initPaints();
        CoordinateView.padding = UiUtils.dpToPx(10);
        this.sideLabels = sideLabels;
    }

    /**
     * Throws when either size is zero or negative; draw catches it, so nothing is drawn for that
     * frame.
     */
    private void checkSize() {
        if (this.coordinateHeight <=0 ) throw new IllegalArgumentException("coordinateHeight can't be zero or smaller than zero");
        if (this.coordinateWidth <=0 ) throw new IllegalArgumentException("coordinateWidth can't be zero or smaller than zero");
    }

    private void initPaints(){
        this.verticalLinePaint = new Paint();
        this.verticalLinePaint.setStyle(Paint.Style.STROKE);
        this.verticalLinePaint.setColor(Color.BLACK);
        this.verticalLinePaint.setStrokeWidth(1);
        this.horizontalLinePaint = new Paint();
        this.horizontalLinePaint.setStyle(Paint.Style.STROKE);
        this.horizontalLinePaint.setColor(Color.BLACK);
        this.horizontalLinePaint.setStrokeWidth(1);

        this.leftLabelPaint = new Paint();
        this.leftLabelPaint.setTextSize(UiUtils.spToPx(context,9));
        this.leftLabelPaint.setAntiAlias(true);
        this.leftLabelPaint.setColor(UiUtils.getColorRes(R.color.tiny_gray));
        this.rightLabelPaint = new Paint();
        this.rightLabelPaint.setTextSize(UiUtils.spToPx(context,9));
        this.rightLabelPaint.setAntiAlias(true);
        this.rightLabelPaint.setColor(UiUtils.getColorRes(R.color.tiny_gray));

        this.xLabelPaint = new Paint();
        this.xLabelPaint.setTextSize(UiUtils.spToPx(context,9));
        this.xLabelPaint.setAntiAlias(true);
        this.xLabelPaint.setColor(UiUtils.getColorRes(R.color.gray_33));

        this.margin = UiUtils.dpToPxWithContext(context, 2f);
    }

    public void setVerticalColor(int color){
        this.verticalLinePaint.setColor(color);
    }
    public void setVerticalPathEffect(PathEffect pe){
        this.verticalLinePaint.setPathEffect(pe);
    }

    public void setHorizontalColor(int color){
        this.horizontalLinePaint.setColor(color);
    }
    public void setHorizontalPathEffect(PathEffect pe){
        this.horizontalLinePaint.setPathEffect(pe);
    }

    /**
     * Spacing is height/(yCount-1); e.g. height 200 and yCount 5 give lines at 0, 50, 100, 150 and
     * 199. With yCount 1 only the top row is drawn, and with 0 nothing is.
     */
    private void drawHorizontalLines(Canvas canvas){
        // Integer.MAX_VALUE means no color was given; it stays that way when there is no
        // formatter, and each row then falls back to gray.
        int color = Integer.MAX_VALUE;
        float verticalSpacing = (float) coordinateHeight / (float) (this.yCount-1);
        Paint.FontMetrics metrics = new Paint.FontMetrics();

        String label = "";
        Path path = new Path();
        for (int i = 0; i < this.yCount; i++) {
            if (formatter != null) {
                label = formatter.getLeftLabel(data, offset, length, i, this.yCount);
                color = formatter.getLabelColor(data, offset, length, i, this.yCount);
            }
            leftLabelPaint.getFontMetrics(metrics);
            // The ascent of the left paint also serves the right labels, since both are set to the
            // same text size.
            float height = Math.abs(metrics.ascent);
            String rightLabel = "";
            if (formatter != null) {
                rightLabel = formatter.getRightLabel(data, offset, length, i, this.yCount);
            }
            float width = this.rightLabelPaint.measureText(rightLabel);
            this.rightLabelPaint.getFontMetrics(metrics);
            // Both paints are shared across rows, so the color is set again on every row;
            // otherwise one row's color would leak into the next.
            if (color != Integer.MAX_VALUE) {
                leftLabelPaint.setColor(color);
                rightLabelPaint.setColor(color);
            } else {
                leftLabelPaint.setColor(UiUtils.getColorRes(R.color.tiny_gray));
                rightLabelPaint.setColor(UiUtils.getColorRes(R.color.tiny_gray));
            }
            // The top label's baseline sits at one ascent, so the text hangs just inside the top
            // edge.
            if (i == 0) {
                path.moveTo(this.offsetX, 0);
                path.lineTo(this.coordinateWidth, 0);
                canvas.drawPath(path, horizontalLinePaint);
                path.reset();

                if (sideLabels) {
                    leftLabelPaint.setColor(UiUtils.getColorRes(R.color.quotation_text_up));
                    rightLabelPaint.setColor(UiUtils.getColorRes(R.color.quotation_text_up));
                }

                canvas.drawText(label, this.margin, height, leftLabelPaint);
                canvas.drawText(rightLabel, this.coordinateWidth - width - this.margin, height, rightLabelPaint);
            } else if (i == this.yCount - 1) {
                // The bottom line is drawn at height-1 so it stays inside the plot, and its labels
                // sit a margin above the bottom.
                path.moveTo(this.offsetX, this.coordinateHeight - 1);
                path.lineTo(this.coordinateWidth, this.coordinateHeight - 1);
                canvas.drawPath(path, horizontalLinePaint);
                path.reset();

                if (sideLabels) {
                    leftLabelPaint.setColor(UiUtils.getColorRes(R.color.quotation_text_down));
                    rightLabelPaint.setColor(UiUtils.getColorRes(R.color.quotation_text_down));
                }

                canvas.drawText(label, this.margin, this.coordinateHeight - this.margin, leftLabelPaint);
                canvas.drawText(rightLabel, this.coordinateWidth - width - this.margin, this.coordinateHeight - this.margin, rightLabelPaint);
            } else {
                // The baseline at y plus half the ascent roughly centers the text on the line.
                // Right labels end at a margin from the right edge.
                float y = verticalSpacing * i;
                path.moveTo(this.offsetX, y);
                path.lineTo(this.coordinateWidth, y);
                canvas.drawPath(path, horizontalLinePaint);
                path.reset();

                canvas.drawText(label, this.margin, height / 2 + y, leftLabelPaint);
                canvas.drawText(rightLabel,this.coordinateWidth - width - this.margin, y + (height / 2), rightLabelPaint);
            }
        }
    }

    /**
     * Spacing is (width-offsetX)/(xCount-1); e.g. width 300, offsetX 0 and xCount 4 give inner
     * lines near 100 and 200. The edge lines are pulled inward by one stroke width so they stay
     * visible.
     */
    private void drawVerticalLines(Canvas canvas){
        //首先计算每根竖线之间间隔有多宽
        float horizontalSpacing = (float) (coordinateWidth - this.offsetX) / (float) (this.xCount - 1);

        Paint.FontMetrics metrics = new Paint.FontMetrics();
        String label = "";
        Path path = new Path();
        for (int i = 0; i < this.xCount; i++) {
            if (formatter != null) {
                label = formatter.getXLabel(data, offset, length, i, this.xCount);
            }
            float textWidth = this.xLabelPaint.measureText(label);
            this.xLabelPaint.getFontMetrics(metrics);
            float textHeight = Math.abs(metrics.ascent);
            if (i == 0) {
                path.moveTo(this.offsetX + this.verticalLinePaint.getStrokeWidth(), 0);
                path.lineTo(this.offsetX + this.verticalLinePaint.getStrokeWidth(), this.coordinateHeight);
                canvas.drawPath(path, verticalLinePaint);
                path.reset();
                // x labels are drawn below the plot, baseline at height + padding/2 + ascent/2,
                // using integer halving of padding. The first label is left-aligned, the last
                // right-aligned, and the others centered on their line.
                canvas.drawText(label,this.margin + this.offsetX, this.coordinateHeight + (padding / 2) + (textHeight / 2), xLabelPaint);
            } else if (i == this.xCount - 1) {
                path.moveTo(this.coordinateWidth - this.verticalLinePaint.getStrokeWidth(), 0);
                path.lineTo(this.coordinateWidth- this.verticalLinePaint.getStrokeWidth(), this.coordinateHeight);
                canvas.drawPath(path, verticalLinePaint);
                path.reset();
                canvas.drawText(label, this.coordinateWidth - textWidth - this.margin, this.coordinateHeight + (padding / 2) + (textHeight / 2), xLabelPaint);
            } else {
                float x = horizontalSpacing * i + this.offsetX;
                path.moveTo(x - this.verticalLinePaint.getStrokeWidth(), 0);
                path.lineTo(x - this.verticalLinePaint.getStrokeWidth(), coordinateHeight);
                canvas.drawPath(path, verticalLinePaint);
                path.reset();

                canvas.drawText(label, x - textWidth / 2, this.coordinateHeight + (padding / 2) + (textHeight / 2), xLabelPaint);
            }
        }
    }

    public void setValueMapper(LabelFormatter formatter){
        this.formatter = formatter;
    }
    public void setData(List data){
        this.data = data;
    }
    public void setOffset(int offset){
        this.offset = offset;
    }
    public void setLength(int length){
        this.length= length;
    }

    public int getYCount() {
        return yCount;
    }

    public void setYCount(int yCount) {
        this.yCount = yCount;
    }

    @Override
    public void setCoordinateHeight(float coordinateHeight) {
        super.setCoordinateHeight(coordinateHeight);
    }

    @Override
    public void setCoordinateWidth(float coordinateWidth) {
        super.setCoordinateWidth(coordinateWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        try {
            // Vertical lines go first so the horizontal lines and their labels paint over them.
            if (this.visible) {
                this.checkSize();
                this.drawVerticalLines(canvas);
                this.drawHorizontalLines(canvas);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getXCount() {
        return xCount;
    }

    public void setXCount(int xCount) {
        this.xCount = xCount;
    }

    /**
     * Indexes run from 0 to count-1; row 0 is the top line and column 0 the leftmost.
     */
    public static abstract class LabelFormatter<T> {
        public abstract String getXLabel(List<T> data,int offset,int length,int index,int count);

        public abstract String getLeftLabel(List<T> data,int offset,int length,int index,int count);

        public abstract String getRightLabel(List<T> data,int offset,int length,int index,int count);

        /**
         * The default Integer.MAX_VALUE tells drawHorizontalLines to use the gray label color;
         * override it to color a row.
         */
        protected int getLabelColor(List<T> data,int offset,int length,int index,int count) {
            return Integer.MAX_VALUE;
        }
    }
}
