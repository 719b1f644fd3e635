/*
 * Horizontal, centered row of RoundImage views loaded from URLs through Universal Image Loader.
 * setImages creates a new set of 20 dp images only when the URL count changes, adds them as
 * children with click listeners that report the image and its index to one listener, and then
 * starts loading every URL. onMeasure adjusts the children's layout params according to the width
 * mode before LinearLayout does its own measuring.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dz.fyt.adviser.R;

public class MoreIcon extends LinearLayout {
    /**
     * Receives the clicked image and its 0-based position in the row.
     */
    public interface OnImageClickListener {
        void onImageClick(RoundImage view, int seq);
    }

    /**
     * Null until the first setImages; replaced only when the URL count differs.
     */
    private RoundImage[] images = null;
    private Context context = null;
    /**
     * Right margin in px given to each image; read from an attribute, with a default of 10 px.
     */
    private float roundImageSpace = 0;
    private OnImageClickListener imageClickListener = null;

    /**
     * Truncates to int before returning a float, so 20 dp at density 1.5 gives 30 and at 1.33
     * gives 26.
     */
    private float dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void addImageViews() {
        // Clears old children so the row holds exactly the current images array, in order.
        this.removeAllViews();

        for (int i = 0; images != null && i < images.length; ++i) {
            addView(images[i], i);

            // The anonymous listener needs a final copy of the loop index.
            final int index = i;
            images[i].setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(images[index], index);
                }
            });
        }
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        this.context = context;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreIcon);

        // getDimension returns px, so the default 10 is taken as 10 px, not 10 dp.
        this.roundImageSpace = a.getDimension(0, 10);

        a.recycle();
    }

    private void dispatchClick(RoundImage img, int idx) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick(img, idx);
        }
    }

    private RoundImage[] createImages(int num) {
        RoundImage[] imgs = new RoundImage[num];
        // One LayoutParams object is shared by all images, so a change to one image's params
        // applies to every image.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams((int) dpToPx(this.context, 20), (int) dpToPx(this.context, 20));
        // The spacing is copied at creation time; setRoundImageSpace afterwards affects only
        // images created later.
        lps.rightMargin = (int) this.roundImageSpace;

        for (int i = 0; i < imgs.length; ++i) {
            imgs[i] = new RoundImage(this.context);
            imgs[i].setLayoutParams(lps);
        }

        return imgs;
    }

    public float getRoundImageSpace() {
        return this.roundImageSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // With no images set, the measurement is left entirely to LinearLayout.
        if (images != null) switch (widthMode) {
            case MeasureSpec.UNSPECIFIED: {
                // Measures each child and sums the measured widths without margins;
                // super.onMeasure below measures again and sets the final size.
                int sumWidth = 0;
                for (RoundImage img : images) {
                    measureChild(img, widthMeasureSpec, heightMeasureSpec);
                    sumWidth += img.getMeasuredWidth();
                }
                setMeasuredDimension(sumWidth, MeasureSpec.getSize(heightMeasureSpec));
                break;
            }

            case MeasureSpec.AT_MOST: {
                break;
            }

            case MeasureSpec.EXACTLY: {
                // Splits the exact width evenly, then subtracts the margin: width 300 with 3
                // images and margin 10 gives each image 90. The zero-length check avoids dividing
                // by zero.
                int childWidth = images.length != 0 ? MeasureSpec.getSize(widthMeasureSpec) / images.length : MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                for (RoundImage img : images) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                    lp.width = childWidth - lp.rightMargin;
                    lp.height = height;
                }
                break;
            }
        }

        // Runs in every mode so LinearLayout lays out the children with the params adjusted above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImages(String... urls) {
        // A call with the same count reuses the existing views and only reloads their URLs.
        if (images == null || images.length != urls.length) {
            this.images = createImages(urls.length);
            this.addImageViews();
        }

        // The same default head drawable is shown while loading and when loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head).build();
        // urls[i] and images[i] line up because the lengths were made equal above.
        for (int i = 0; i < images.length; ++i) {
            ImageLoader.getInstance().displayImage(urls[i], images[i], options);
        }

        postInvalidate();
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Only stores the value; no relayout is requested.
     */
    public void setRoundImageSpace(float roundImageSpace) {
        this.roundImageSpace = roundImageSpace;
    }

    public MoreIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initLayout(context);
    }

    public MoreIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initLayout(context);
    }
}
