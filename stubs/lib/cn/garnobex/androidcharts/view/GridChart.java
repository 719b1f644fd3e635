/*
 * Stand-in for the chart library behind cn.garnobex.androidcharts (not served): the grid chart
 * the line and area charts build on. It lays out a data quadrant inside a border, with the Y axis
 * and its title column on the left or the right and the X axis and its title row below or above;
 * draws the border, the axes, the longitude and latitude lines, their titles, and the cross line
 * that its touch detector shows on a touch and keeps at the touch point.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class GridChart extends View {

    private static final int AXIS_X_POSITION_BOTTOM = 1;
    private static final int AXIS_X_POSITION_TOP = 2;
    private static final int AXIS_Y_POSITION_LEFT = 4;
    private static final int AXIS_Y_POSITION_RIGHT = 8;

    /** border width; also the offset of everything from the view's edges */
    protected float c_ = 1f;
    /** axis width */
    protected float q = 1f;
    /** position of the Y axis: 4 left, 8 right */
    protected int s = AXIS_Y_POSITION_LEFT;
    /** longitude colour */
    protected int t = Color.LTGRAY;
    /** latitude colour */
    protected int u = Color.LTGRAY;
    /** width of the Y axis title column */
    protected float v = 60f;
    /** height of the X axis title row */
    protected float w = 30f;
    /** display the longitude titles */
    protected boolean x_2 = true;
    /** longitude width */
    protected float y = 1f;
    /** display the latitude titles */
    protected boolean z = true;
    /** latitude width */
    protected float A = 1f;
    /** display the longitudes, dashed */
    protected boolean D = true;
    protected boolean E = true;
    /** display the latitudes, dashed */
    protected boolean F = true;
    protected boolean G = true;
    /** the dash of dashed lines */
    protected PathEffect H = new DashPathEffect(new float[]{6f, 4f}, 1f);
    /** longitude title font size */
    protected int I = 20;
    /** latitude title font colour and size */
    protected int J = Color.GRAY;
    protected int K = 20;
    /** cross line width, colour and label font colour */
    protected float L = 1f;
    protected int M = Color.GRAY;
    protected int N = Color.WHITE;
    /** longitude titles, left to right */
    protected List<String> O;
    /** latitude titles, bottom to top */
    protected List<String> P;
    /** show the vertical / horizontal cross line on touch */
    protected boolean Q = true;
    protected boolean R = true;
    /** the cross line is showing */
    protected boolean T = false;
    /** the cross line has just appeared: its first frame is still to be drawn */
    protected boolean U = false;
    /** the touch point */
    protected PointF V;
    /** raw max and min of the visible data */
    protected double W;
    protected double aa;
    /** y of the drawn max and min points; -1 = not known */
    protected float ab = -1;
    protected float ac = -1;
    /** receives every touch event: shows the cross line at a touch */
    protected cn.garnobex.androidcharts.d.b ad = new CrossLineDetector();
    /** told about the cross line */
    protected cn.garnobex.androidcharts.d.g ae;
    /** the data quadrant */
    protected final Quadrant ah = new Quadrant();

    private int axisXColor = Color.LTGRAY;
    private int axisYColor = Color.LTGRAY;
    private int borderColor = Color.LTGRAY;
    private int longitudeFontColor = Color.GRAY;
    private int axisXPosition = AXIS_X_POSITION_BOTTOM;
    private int latitudeNum = 4;
    private int longitudeNum = 4;
    private int latitudeMaxTitleLength = 5;
    private float dataQuadrantPaddingTop;
    private float dataQuadrantPaddingBottom;
    private float dataQuadrantPaddingLeft;
    private float dataQuadrantPaddingRight;

    public GridChart(Context context) {
        super(context);
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** the data quadrant: where the data is drawn, with its paddings */
    public class Quadrant {

        float startX() {
            return s == AXIS_Y_POSITION_LEFT ? c_ + v + q : c_;
        }

        float startY() {
            return axisXPosition == AXIS_X_POSITION_BOTTOM ? c_ : c_ + w + q;
        }

        /** width */
        public float c() {
            return getWidth() - 2 * c_ - v - q;
        }

        /** height */
        public float d() {
            return getHeight() - 2 * c_ - w - q;
        }

        /** bottom padding */
        public float g() {
            return dataQuadrantPaddingBottom;
        }

        /** left end of the padded area */
        public float k() {
            return startX() + dataQuadrantPaddingLeft;
        }

        /** top of the padded area */
        public float m() {
            return startY() + dataQuadrantPaddingTop;
        }

        /** bottom of the padded area */
        public float n() {
            return startY() + d() - dataQuadrantPaddingBottom;
        }

        /** width of the padded area */
        public float o() {
            return c() - dataQuadrantPaddingLeft - dataQuadrantPaddingRight;
        }

        /** height of the padded area */
        public float p() {
            return d() - dataQuadrantPaddingTop - dataQuadrantPaddingBottom;
        }
    }

    /** shows the cross line where a touch begins; the chart moves and hides it */
    private class CrossLineDetector implements cn.garnobex.androidcharts.d.b {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && (Q || R)) {
                T = true;
                U = true;
                V = new PointF(event.getX(), event.getY());
                postInvalidate();
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawAxes(canvas);
        if (D) {
            h(canvas);
        }
        if (F) {
            j(canvas);
        }
        if (x_2) {
            drawLongitudeTitles(canvas);
        }
        if (z) {
            drawLatitudeTitles(canvas);
        }
        if (T) {
            d(canvas);
            e(canvas);
        }
    }

    private void drawBorder(Canvas canvas) {
        if (c_ <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(c_);
        float half = c_ / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }

    private void drawAxes(Canvas canvas) {
        if (q <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setStrokeWidth(q);
        float left = ah.startX();
        float right = left + ah.c();
        float top = ah.startY();
        float bottom = top + ah.d();
        float axisY = axisXPosition == AXIS_X_POSITION_BOTTOM ? bottom + q / 2 : top - q / 2;
        paint.setColor(axisXColor);
        canvas.drawLine(left - q, axisY, right, axisY, paint);
        float axisX = s == AXIS_Y_POSITION_LEFT ? left - q / 2 : right + q / 2;
        paint.setColor(axisYColor);
        canvas.drawLine(axisX, top, axisX, bottom + q, paint);
    }

    private void drawLongitudeTitles(Canvas canvas) {
        if (O == null || O.isEmpty()) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(longitudeFontColor);
        paint.setTextSize(I);
        float baseline = axisXPosition == AXIS_X_POSITION_BOTTOM
                ? ah.startY() + ah.d() + q + I
                : c_ + I;
        int size = O.size();
        float step = i();
        float offset = j();
        for (int k = 0; k < size; k++) {
            String title = O.get(k);
            float x = size > 1 ? k * step + offset : ah.k();
            if (k == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (k == size - 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(title, x, baseline, paint);
        }
    }

    private void drawLatitudeTitles(Canvas canvas) {
        if (P == null || P.isEmpty() || v <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(J);
        paint.setTextSize(K);
        float x;
        if (s == AXIS_Y_POSITION_LEFT) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = c_;
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - c_;
        }
        int size = P.size();
        float unit = size > 1 ? ah.p() / (size - 1) : 0;
        float top = ah.startY();
        float bottom = top + ah.d();
        for (int k = 0; k < size; k++) {
            float baseline = ah.n() - k * unit + K / 2f;
            // keep the first and last titles inside the quadrant's height
            baseline = Math.max(baseline, top + K);
            baseline = Math.min(baseline, bottom);
            canvas.drawText(P.get(k), x, baseline, paint);
        }
    }

    /** the longitudes */
    protected void h(Canvas canvas) {
        if (O == null || O.size() <= 1) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(t);
        paint.setStrokeWidth(y);
        if (E) {
            paint.setPathEffect(H);
        }
        float top = ah.startY();
        float bottom = top + ah.d();
        float step = i();
        float offset = j();
        for (int k = 0; k < O.size(); k++) {
            float x = k * step + offset;
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    /** the latitudes */
    protected void j(Canvas canvas) {
        if (P == null || P.size() <= 1) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(u);
        paint.setStrokeWidth(A);
        if (G) {
            paint.setPathEffect(H);
        }
        float left = ah.startX();
        float right = left + ah.c();
        float unit = ah.p() / (P.size() - 1);
        for (int k = 0; k < P.size(); k++) {
            float y = ah.n() - k * unit;
            canvas.drawLine(left, y, right, y, paint);
        }
    }

    /** the vertical cross line */
    protected void d(Canvas canvas) {
        if (!Q || V == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(M);
        paint.setStrokeWidth(L);
        float top = ah.startY();
        canvas.drawLine(V.x, top, V.x, top + ah.d(), paint);
    }

    /** the horizontal cross line */
    protected void e(Canvas canvas) {
        if (!R || V == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(M);
        paint.setStrokeWidth(L);
        float left = ah.startX();
        canvas.drawLine(left, V.y, left + ah.c(), V.y, paint);
    }

    /** spacing of the longitudes */
    public float i() {
        if (O == null || O.size() <= 1) {
            return ah.o();
        }
        return ah.o() / (O.size() - 1);
    }

    /** x of the first longitude */
    public float j() {
        return ah.k();
    }

    /** the fraction (0 left .. 1 right) of the padded width at the given x */
    public String a(Object value) {
        float x = Float.parseFloat(String.valueOf(value));
        return String.valueOf((x - ah.k()) / ah.o());
    }

    /** the fraction (0 bottom .. 1 top) of the padded height at the given y */
    public String b(Object value) {
        float y = Float.parseFloat(String.valueOf(value));
        return String.valueOf(1f - (y - ah.m()) / ah.p());
    }

    public int getLatitudeNum() {
        return latitudeNum;
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    public int getLongitudeNum() {
        return longitudeNum;
    }

    public void setLongitudeNum(int longitudeNum) {
        this.longitudeNum = longitudeNum;
    }

    public int getLatitudeMaxTitleLength() {
        return latitudeMaxTitleLength;
    }

    public void setLatitudeTitles(List<String> latitudeTitles) {
        this.P = latitudeTitles;
    }

    public void setLongitudeTitles(List<String> longitudeTitles) {
        this.O = longitudeTitles;
    }

    public float getDataQuadrantPaddingRight() {
        return dataQuadrantPaddingRight;
    }

    public void setShowCrossLine(boolean show) {
        this.T = show;
    }

    public void setAxisXColor(int color) {
        this.axisXColor = color;
    }

    public void setAxisYColor(int color) {
        this.axisYColor = color;
    }

    public void setLongitudeFontSize(int size) {
        this.I = size;
    }

    public void setLongitudeFontColor(int color) {
        this.longitudeFontColor = color;
    }

    public void setLatitudeColor(int color) {
        this.u = color;
    }

    public void setLatitudeFontColor(int color) {
        this.J = color;
    }

    public void setLongitudeColor(int color) {
        this.t = color;
    }

    public void setLatitudeFontSize(int size) {
        this.K = size;
    }

    public void setDisplayLongitudeTitle(boolean display) {
        this.x_2 = display;
    }

    public void setDisplayLatitudeTitle(boolean display) {
        this.z = display;
    }

    public void setDisplayLatitude(boolean display) {
        this.F = display;
    }

    public void setDisplayLongitude(boolean display) {
        this.D = display;
    }

    public void setDataQuadrantPaddingTop(float padding) {
        this.dataQuadrantPaddingTop = padding;
    }

    public void setDataQuadrantPaddingBottom(float padding) {
        this.dataQuadrantPaddingBottom = padding;
    }

    public void setDataQuadrantPaddingLeft(float padding) {
        this.dataQuadrantPaddingLeft = padding;
    }

    public void setDataQuadrantPaddingRight(float padding) {
        this.dataQuadrantPaddingRight = padding;
    }

    public void setAxisYTitleQuadrantWidth(float width) {
        this.v = width;
    }

    public void setAxisXTitleQuadrantHeight(float height) {
        this.w = height;
    }

    public void setAxisXPosition(int position) {
        this.axisXPosition = position;
    }

    public void setAxisYPosition(int position) {
        this.s = position;
    }

    public void setOnTouchEventListener(cn.garnobex.androidcharts.d.g listener) {
        this.ae = listener;
    }
}
