/*
 * Compound menu item that inflates a layout holding a label, a numeric badge and a single-dot
 * view. The constructor fills the label's text and top icon from styled attributes. setNum
 * forwards counts to the badge, and setSelected forwards selection to the label only.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dz.fyt.adviser.R;

/**
 * 菜单按钮
 */
public class MenuButton extends RelativeLayout {

    private TextView nameText;

    private RedPoint numBadge;

    private View singlePointView;

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.menu_button, this, true);

        nameText = (TextView) findViewById(R.id.menu_name);
        numBadge = (RedPoint) findViewById(R.id.menu_num);
        singlePointView = findViewById(R.id.menu_single_point);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuButton);

        // -1 marks an attribute left unset; indexes follow the MenuButton styleable order (text,
        // then drawable).
        int menuTextId = typedArray.getResourceId(0, -1);
        int drawableId = typedArray.getResourceId(1, -1);

        if (menuTextId != -1) {
            nameText.setText(menuTextId);
        }

        if (drawableId != -1) {
            Drawable drawable = context.getResources().getDrawable(drawableId);
            // Puts the icon above the text at the drawable's intrinsic size.
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        typedArray.recycle();
    }

    /**
     * A positive count hides the single-dot view; zero or a negative count leaves its visibility
     * as it was. The badge receives every value.
     */
    public void setNum(int num) {
        if (num > 0) {
            singlePointView.setVisibility(View.GONE);
        }

        numBadge.setNum(num);
    }

    /**
     * super is not called, so this layout's own selected state does not change; only the label's
     * state-dependent text and drawables react.
     */
    @Override
    public void setSelected(boolean selected) {
        nameText.setSelected(selected);
    }
}
