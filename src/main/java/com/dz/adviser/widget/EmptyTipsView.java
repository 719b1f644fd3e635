/*
 * A reusable empty-state panel: it inflates a layout holding an icon, a title, a subtitle and an
 * action button, and fills them from preset contents picked by an integer style code. setStyle
 * stores the code and calls bindContent, which shows or hides each child, then usually
 * applyTextStyle to restyle the title. The code kept in the style field is read again by the root
 * click handler, so whole-view taps are forwarded only while style 7 is active. Button taps always
 * go to the registered OnActionListener when one is set.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class EmptyTipsView extends LinearLayout {

    /**
     * Kept so applyTextStyle can resolve color resources later.
     */
    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private Button actionButton;

    private OnActionListener listener;

    /**
     * Last code passed to setStyle, 0 until then; getViewStyle returns it and the root click
     * handler compares it with 7.
     */
    private int style;

    private ImageView iconView;

    public EmptyTipsView(Context context) {
        super(context);
        initView(context, null);
    }

    public EmptyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Each argument is a resource id, or -1 to hide that child; e.g. bindContent(-1,
     * R.string.no_data, -1, -1) hides the icon, subtitle and button and shows only the title.
     */
    private void bindContent(int icon, int title, int subtitle, int button) {
        if (icon != -1) {
            iconView.setImageResource(icon);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        if (title != -1) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(GONE);
        }
        if (subtitle != -1) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }
        if (button != -1) {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(button);
        } else {
            actionButton.setVisibility(GONE);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflating with this as the parent attaches the layout's children to this LinearLayout,
        // so the lookups below search this view's own tree.
        View v = LayoutInflater.from(context).inflate(R.layout.empty_tips, this);
        iconView = (ImageView) v.findViewById(R.id.iv_face);
        actionButton = (Button) v.findViewById(R.id.btn_action);
        titleView = (TextView) v.findViewById(R.id.first_tv);
        subtitleView = (TextView) v.findViewById(R.id.second_tv);

        // The title starts in the code 0 look (tiny_gray, 13sp) before any setStyle call.
        applyTextStyle(titleView, 0);

        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the button itself, not the clicked view.
                    listener.onActionClick(actionButton);
                }
            }
        });

        // In the reload style a click anywhere on the view triggers a retry
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in style 7 does a tap anywhere on the panel do something, and it fires
                // onRetry and then onActionClick, so a listener overriding both runs both for one
                // tap.
                if (null != listener && 7 == style) {
                    listener.onRetry();
                    listener.onActionClick(actionButton);
                }
            }
        });
    }

    /**
     * The parameter shadows the style field; codes 0 to 3 pick a color and an sp size, and any
     * other code leaves the view unchanged.
     */
    private void applyTextStyle(TextView tv, final int style) {
        if (style == 1) {
            tv.setTextColor(context.getResources().getColor(R.color.title_black));
            tv.setTextSize(19f);
        } else if (style == 0) {
            tv.setTextColor(context.getResources().getColor(R.color.tiny_gray));
            tv.setTextSize(13f);
        } else if(style == 2) {
            tv.setTextColor(context.getResources().getColor(R.color.tiny_gray));
            tv.setTextSize(12f);
        }else if(style == 3) {
            tv.setTextColor(context.getResources().getColor(R.color.tiny_gray));
            tv.setTextSize(19f);
        }
    }

    private void setActionBtnStyle(int btnStyle) {
        switch (btnStyle) {
            case 0:
                LinearLayout.LayoutParams params = (LayoutParams) actionButton.getLayoutParams();
                params.width = UiUtils.dpToPx(260f);
                actionButton.setLayoutParams(params);
                break;
            default:
                params = (LayoutParams) actionButton.getLayoutParams();
                params.width = UiUtils.dpToPx(180f);
                actionButton.setLayoutParams(params);
        }

    }

    public int getViewStyle() {
        return this.style;
    }

    /**
     * Passing -1 hides the button but never shows it again for later ids; another id only changes
     * the text.
     */
    public void setBtnActionTxt(int resId) {
        if (resId != -1) {
            actionButton.setText(resId);
        } else {
            actionButton.setVisibility(GONE);
        }
    }

    public void setBtnEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    public void setBtnText(int resId) {
        actionButton.setText(resId);
    }

    /**
     * Fills the view with a #f2f2f2 background and a single 19sp gray title; the style field is
     * not changed, so root-click behavior follows the last setStyle call.
     */
    public void setListEmptyStyle(int id) {
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f2f2f2")));
        bindContent(-1, id, -1, -1);
        applyTextStyle(titleView, 3);
    }


    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setStyle(int style) {
        // Stored before the switch, so even codes that change no content still switch the root
        // click handling.
        this.style = style;
        switch (style) {
            case 7:
                bindContent(R.drawable.load_refresh, R.string.fail_get_data_with_reload, -1, -1);
                applyTextStyle(titleView, 0);
                break;
            case 8:
                bindContent(-1, R.string.fail_get_data, -1, -1);
                applyTextStyle(titleView, 0);
                break;
            case 6:
                bindContent(R.drawable.no_search_result, R.string.no_search_result, -1, -1);
                // The 60dp bottom padding and the background set here are not reset by the other
                // branches, so they stay after switching to another code.
                titleView.setPadding(0, 0, 0, UiUtils.dpToPx(60));
                setBackgroundResource(R.drawable.bg_with_top_line);
                applyTextStyle(titleView, 0);
                break;
            // These styles leave the current content unchanged
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 31:
                break;
            // Code 9 and any code not listed, such as 32 or -1, show the no_data_in_today title;
            // the title's text style is not reapplied, so it keeps its previous color and size.
            case 9:
            default:
                bindContent(-1, R.string.no_data_in_today, -1, -1);
                break;
            case 30:
                // Same look as setListEmptyStyle's title (19sp gray), but the background is left
                // as it is.
                bindContent(-1, R.string.no_data, -1, -1);
                applyTextStyle(titleView, 3);
                break;
        }
    }

    /**
     * Empty method bodies let a listener override only the callback it needs.
     */
    public static abstract class OnActionListener {
        public void onActionClick(Button v) {

        }

        public void onRetry() {

        }
    }

}
