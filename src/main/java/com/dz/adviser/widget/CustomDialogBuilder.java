/*
 * Builds and shows a dialog around one custom_dialog view tree, which is inflated once in the
 * constructor and reused by every show. The setters write title, content, button text and
 * listeners into that shared tree. show() then picks which buttons are visible from the listeners
 * that are set, wraps the tree in a new Dialog, and wires the button clicks. The dialog field
 * tracks the popup currently on screen: show() sets it after the popup appears, and a button click
 * or any dismissal clears it. isShowing() and dismiss() read only that field.
 */
package com.dz.adviser.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.utils.Loggers;

import dz.fyt.adviser.R;

/**
 * 自定义布局对话框
 */
public class CustomDialogBuilder {
    protected final Context context;
    /**
     * Whether each listener is null decides which buttons updateButtons shows; the click handlers
     * installed in show() call them with the popup.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * 分成对于取消事件的独立储存
     */
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Set in the constructor and attached to every popup, so any dismissal clears the dialog
     * field.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Applied only when show() builds the popup, so changing it later does not affect a dialog
     * already on screen.
     */
    private boolean cancelable = true;

    /**
     * Non-null only from a successful popup.show() until a button click or a dismissal clears it.
     */
    private Dialog dialog = null;

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView contentView;
    private final ViewGroup contentContainer;
    private final TextView extraContentView;
    private final Button positiveButton;
    private final Button negativeButton;
    private final View iconLayout;

    private final View titleLayout;
    private final View titleDivider;
    private final View rootView;
    /**
     * When true, each button click cancels the popup after running its listener.
     */
    private boolean dismissOnClick = true;

    /**
     * 窗口类型，-1 时不修改
     */
    private int windowType = -1;

    public CustomDialogBuilder(Context context) {
        super();
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent so show() can attach it to a new Dialog through
        // addContentView.
        View root = inflater.inflate(R.layout.custom_dialog, null);

        iconView = (ImageView) root.findViewById(R.id.dialog_icon_id);
        titleView = (TextView) root.findViewById(R.id.dialog_title_id);
        contentView = (TextView) root.findViewById(R.id.dialog_content_tv_id);
        extraContentView = (TextView) root.findViewById(R.id.dialog_extra_content_tv_id);
        contentContainer = (ViewGroup) root.findViewById(R.id.dialog_content_layout_id);
        positiveButton = (Button) root.findViewById(R.id.dialog_submit_id);
        negativeButton = (Button) root.findViewById(R.id.dialog_cancel_id);
        // Lets long extra text scroll inside its own TextView instead of stretching the dialog.
        extraContentView.setMovementMethod(new ScrollingMovementMethod());

        iconLayout = root.findViewById(R.id.dialog_icon_layout_id);
        titleLayout = root.findViewById(R.id.dialog_title_layout_id);
        titleDivider = root.findViewById(R.id.dialog_title_layout_divide_id);
        // 默认的时候隐藏图标和标题栏 以及分隔线
        iconLayout.setVisibility(View.GONE);
        // setTitle makes the title bar and divider visible again; the icon layout stays hidden.
        titleLayout.setVisibility(View.GONE);
        titleDivider.setVisibility(View.GONE);
        rootView = root;

        // Clearing the field makes isShowing() return false and turns a later dismiss() into a
        // no-op.
        this.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

                CustomDialogBuilder.this.dialog = null;
            }
        };
    }

    /**
     * Chooses one of four layouts from the listeners. With only one listener set, only that button
     * shows and the vertical divider between the buttons is hidden. With none, the whole bottom
     * bar and its divider are hidden. With both, both buttons show. Example: only negativeListener
     * set gives a visible bar, positive hidden, negative visible.
     */
    private void updateButtons() {
        if (positiveListener != null && negativeListener == null) { // 只显示正面按钮
            rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dialog_botton_divide_vertical_id).setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
        } else if (positiveListener == null && negativeListener != null) {
            rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dialog_botton_divide_vertical_id).setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.VISIBLE);
        } else if (positiveListener == null && negativeListener == null) { // 按钮都不显示
            rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.GONE);
        } else { // 全部显示
            rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null view is ignored. If the view already sits in a parent, every child of that parent is
     * removed first (errors swallowed), because addView fails for a view that still has a parent.
     */
    public CustomDialogBuilder setContent(View content) {
        if (content != null) {
            if (content.getParent() != null) {
                try {
                    ((ViewGroup) content.getParent()).removeAllViews();
                } catch (Exception e) {
                }
            }
            contentContainer.removeAllViews();
            contentContainer.addView(content);
        }

        return this;
    }

    /**
     * Setting any title, even an empty one, shows the title bar and divider.
     */
    public CustomDialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        titleLayout.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialogBuilder setNegativeText(String content) {
        // Null or blank text keeps the current label; for example "  " trims to "" and leaves the
        // button unchanged.
        if (content == null || "".equals(content.trim())) {
        } else {
            negativeButton.setText(content);
        }
        return this;
    }

    public CustomDialogBuilder setNegativeButton(String cancelStr,
                                                 DialogInterface.OnClickListener negativeListener) {
        // Stored before the text so the button's visibility follows it at the next show(); a null
        // listener hides the negative button there.
        this.negativeListener = negativeListener;
        return setNegativeText(cancelStr);
    }

    /**
     * @param cancelable whehter the dialog can be canceled by outside clicking
     *                   or Back key.
     * @return self instance
     */
    public final CustomDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isShowing() {
        // Reflects only the popup from the last successful show(), and is false once a click or
        // dismissal clears the field.
        return (this.dialog != null && this.dialog.isShowing());
    }

    public boolean dismiss() {
        // Returns true when nothing is showing or dismissal succeeded, and false only if
        // Dialog.dismiss threw.
        boolean success = true;
        if (isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    public void show() {
        try {
            // Button visibility is computed here, so listener changes take effect only at the next
            // show.
            updateButtons();
            // A new Dialog is created on every call, but it always receives the same rootView.
            final Dialog popup = new Dialog(this.context, R.style.MyDialogStyle);

            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.addContentView(rootView, contentParams);
            popup.setCancelable(cancelable);
			// Fixed 30-pixel padding on each side of the decor view, not scaled by screen density.
			int padSize = 30;
			popup.getWindow().getDecorView().setPadding(padSize, padSize, padSize, padSize);

            // -1 keeps the default window type.
            if (windowType != -1) {
                popup.getWindow().setType(windowType);
            }
            // If show() throws, control reaches the catch block before the field is assigned, so
            // isShowing() keeps returning false.
            popup.show();

            // 需要在popup显示完成后再赋值
            this.dialog = popup;

            // Handlers are bound after showing and capture this popup. The positive click passes 1
            // as the which argument; the negative click passes -1.
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(popup, 1);
                    }
                    if (dismissOnClick) {
                        // cancel() runs the cancel listener and then dismisses, which also fires
                        // the dismiss listener that clears the field.
                        popup.cancel();
                        CustomDialogBuilder.this.dialog = null;
                    }
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(popup, -1);
                    }
                    if (dismissOnClick) {
                        popup.cancel();
                        CustomDialogBuilder.this.dialog = null;
                    }
                }
            });

            // A cancel listener is only attached when one has been stored.
            if (this.cancelListener != null) {
                popup.setOnCancelListener(this.cancelListener);
            }
            if (this.dismissListener != null) {
                popup.setOnDismissListener(this.dismissListener);
            }

        } catch (Exception e) {
            // Any failure while building or showing is logged and printed, and show() returns
            // normally.
            Loggers.debugLogger.error(
                    "CustomDialog",
                    "显示自定义布局对话框异常，原因是：" + e.getMessage(), e);
            e.printStackTrace();
        }
    }
}
