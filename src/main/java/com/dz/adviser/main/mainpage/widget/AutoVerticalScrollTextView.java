/*
 * Vertically scrolling ticker that cycles through a list of InstantBroadcast texts, one every
 * three seconds. setBroadcasts stores the list and posts scrollRunnable, which advances
 * currentIndex, switches the text with slide-in and slide-out ScrollAnimations and reposts itself;
 * stopScrolling removes the pending run. A click resolves currentIndex back to the shown broadcast
 * and hands it to OnItemClickListener. style picks the colouring: 0 highlights a +...% span in
 * red, 1 paints the whole line orange.
 */
package com.dz.adviser.main.mainpage.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dz.adviser.main.mainpage.vo.InstantBroadcast;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context context;
    private List<InstantBroadcast> broadcasts;
    private ScrollAnimation outAnimation;
    private ScrollAnimation inAnimation;
    /**
     * Starts at -1 so the first run shows index 0; while it is -1 getInstantBroadcast returns
     * null.
     */
    private int currentIndex = -1;
    private OnItemClickListener itemClickListener;
    private int style = 0;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the loop because nothing is reposted; setBroadcasts restarts it.
            if (broadcasts.size() == 0) return;
            resetAnimations();
            currentIndex++;
            // The index only grows and is wrapped by modulo, so with three items the runs show
            // items 0, 1, 2, 0.
            String text = broadcasts.get(currentIndex % broadcasts.size()).getBroadContent();
            // setText animates the switch to the other child; the setCurrentText calls below
            // restyle that now-current child without a second animation.
            setText(text);

            if (style == 0) {
                // Colours from the first '+' through the first '%': for "Up +5.2% today" start is
                // 3 and end 7, so the span covers 3 to 8, which is "+5.2%"; if '%' comes before
                // '+' the text stays plain.
                if (text.contains("+") && text.contains("%")) {
                    int start = text.indexOf("+");
                    int end = text.indexOf("%");
                    if (end > start) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(text);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                        sb.setSpan(redSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        setCurrentText(sb);
                    }
                }
            } else if (style == 1) {
                SpannableStringBuilder sb = new SpannableStringBuilder(text);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(UiUtils.getColorRes(R.color.text_orange));
                sb.setSpan(redSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                setCurrentText(sb);
            }
            // The 3000 ms gap includes the 500 ms slide.
            postDelayed(this, 3000);
        }
    };

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // The factory must be set before any setText, since TextSwitcher builds its two TextViews
        // through makeView.
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
        broadcasts = new ArrayList<>();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });
    }

    private void notifyItemClick() {
        InstantBroadcast broadcase = getInstantBroadcast();
        if (itemClickListener != null && broadcase != null) {
            itemClickListener.onItemClick(broadcase);
        }
    }

    private void resetAnimations() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }

        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * 500 ms, accelerating, not held after the end; every call here passes isub true, so both
     * animations move downward.
     */
    private ScrollAnimation createAnimation(boolean in, boolean isub) {
        ScrollAnimation anim = new ScrollAnimation(in, isub);
        anim.setDuration(500);
        anim.setFillAfter(false);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    private InstantBroadcast getInstantBroadcast() {
        try {
            if (currentIndex >= 0 && broadcasts.size() > 0) {
                int idx = currentIndex % broadcasts.size();
                return broadcasts.get(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void triggerItemClick() {
        notifyItemClick();
    }

    /**
     * A non-empty list replaces the stored one, while null or empty keeps the old list; either way
     * a stored non-empty list restarts the loop. Removing the pending callback first keeps a
     * single loop running, and because currentIndex is not reset the restart shows the next item
     * at once.
     */
    public void setBroadcasts(List<InstantBroadcast> records) {
        if (records != null && !records.isEmpty()) {
            broadcasts.clear();
            broadcasts.addAll(records);
            removeCallbacks(scrollRunnable);
            post(scrollRunnable);
        } else {
            if (broadcasts.size() > 0) {
                removeCallbacks(scrollRunnable);
                post(scrollRunnable);
            }
        }
    }

    /**
     * Clears only the pending run; the list and index are kept, and setBroadcasts resumes from the
     * next item.
     */
    public void stopScrolling() {
        removeCallbacks(scrollRunnable);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.START);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.DKGRAY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp);
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Slides a child vertically by its own height; isIn chooses entering or leaving and isDown the
     * direction.
     */
    private class ScrollAnimation extends Animation {
        private final boolean isIn;
        private final boolean isDown;
        private float viewHeight, viewWidth;
        private Camera camera;

        ScrollAnimation(boolean in, boolean isub) {
            isIn = in;
            isDown = isub;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float centerX = viewWidth;
            float centerY = viewHeight;
            Camera camera = this.camera;
            int dir = isDown ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            camera.save();
            if (isIn) {
                // Entering offset runs from -height to 0: with height 40 and isDown, time 0.5
                // gives -20, so new text drops in from above while the leaving text, at +20, moves
                // below.
                camera.translate(0, dir * viewHeight * (interpolatedTime - 1.0f), 0);
            } else {
                camera.translate(0, dir * viewHeight * (interpolatedTime), 0);
            }

            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(InstantBroadcast broadcast);
    }

    /**
     * Any value other than 0 or 1 falls back to 0.
     */
    public void setStyle(int style) {
        if(style == 0 || style == 1) {
            this.style = style;
        }else {
            this.style = 0;
        }
    }

}
