/*
 * Uses the right compound drawable as a clear button. init chooses the drawable and registers the
 * view as its own focus and text listener. Those callbacks then toggle the button, and
 * onTouchEvent checks releases against the button's area.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 右侧带清除按钮的输入框：有焦点且有内容时显示，点击清空内容
 */
public class DZEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;
    private OnFocusChangeListener outerFocusListener;

    public DZEditText(Context context) {
        super(context);
        init();
    }

    public DZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DZEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right slot. A drawable set in the layout is reused; otherwise the system
        // close icon is sized to a text-size square.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) getTextSize();
            clearDrawable.setBounds(0, 0, size, size);
        } else if (clearDrawable.getBounds().isEmpty()) {
            // setCompoundDrawables draws with the bounds as they are, so empty bounds would show
            // nothing.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        setDrawableVisibility(false);
        // Registered through super because the override below only stores an outside listener.
        // onFocusChange forwards to that listener, so callers can't replace this one.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 显示或隐藏右侧的清除按钮
     */
    public void setDrawableVisibility(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.outerFocusListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // Width 600, right padding 20 and a 40 px icon accept x from 540 to 580. Clearing
            // fires onTextChanged, which hides the button.
            int left = right - clearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setDrawableVisibility(hasFocus && getText().length() > 0);
        if (outerFocusListener != null) {
            outerFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set from code while unfocused leaves the button hidden.
        if (hasFocus()) {
            setDrawableVisibility(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
