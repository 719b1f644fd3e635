/*
 * Builds an AlertDialog with an icon, a title, a message, a confirm button and an underlined link,
 * and reports each click and the dismissal to a SystemDialogListener. Fields are filled through
 * chained setters or setData(). Callbacks receive the SystemDialogData from buildData(), which
 * creates it lazily the first time it is needed and then reuses it. Confirm and link clicks leave
 * the dialog open, while the icon click cancels it.
 */
package com.dz.adviser.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.main.mainpage.vo.SystemDialogData;

import dz.fyt.adviser.R;

public class SystemDialog {

    private final Context context;
    private SystemDialogListener listener;

    /**
     * Left unset, this is false, so back presses and outside taps do not close the dialog.
     */
    private boolean cancelable;

    private String tipTitle;
    private String guideMsg;
    private String buttonTitle;
    private String linkTitle;

    private String linkUrl;
    private String jumpFlag;
    private int iconRes;
    private SystemDialogData data;

    public SystemDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the data once and caches it; setter calls made after the first callback or setData()
     * do not change what later callbacks receive. iconRes and cancelable are not copied.
     */
    private SystemDialogData buildData() {
        if (this.data != null) {
            return this.data;
        }
        this.data = new SystemDialogData();
        this.data.tipTitle = this.tipTitle;
        this.data.guideMsg = this.guideMsg;
        this.data.buttonTitle = this.buttonTitle;
        this.data.linkTitle = this.linkTitle;
        this.data.linkUrl = this.linkUrl;
        this.data.jumpFlag = this.jumpFlag;
        return this.data;
    }

    public AlertDialog create() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_system, null);
        ImageView closeIv = (ImageView) view.findViewById(R.id.close_id);
        TextView titleTv = (TextView) view.findViewById(R.id.title_id);
        TextView contentTv = (TextView) view.findViewById(R.id.content_id);
        Button confirmTv = (Button) view.findViewById(R.id.enter_now_id);
        TextView linkTv = (TextView) view.findViewById(R.id.link_id);

        // A zero iconRes keeps the image defined in the layout.
        if(this.iconRes != 0){
            closeIv.setImageResource(this.iconRes);
        }

        // Null or empty texts are set to "" explicitly, clearing any placeholder text from the
        // layout.
        if (!TextUtils.isEmpty(this.tipTitle)) {
            titleTv.setText(this.tipTitle);
        } else {
            titleTv.setText("");
        }
        if (!TextUtils.isEmpty(this.guideMsg)) {
            contentTv.setText(this.guideMsg);
        } else {
            contentTv.setText("");
        }

        // Without a button title, the confirm button falls back to the btn_ok string.
        if (!TextUtils.isEmpty(this.buttonTitle)) {
            confirmTv.setText(this.buttonTitle);
        } else {
            confirmTv.setText(R.string.btn_ok);
        }

        if (!TextUtils.isEmpty(this.linkTitle)) {
            linkTv.setText(this.linkTitle);
            // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
            // turned back on next.
            linkTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            linkTv.getPaint().setAntiAlias(true);
        } else {
            linkTv.setText("");
        }

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDialogDismiss(dialog, buildData());
                        }
                    }
                })
                .setView(view).create();

        // The confirm tap does not dismiss; the listener decides whether to close the dialog.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 直接进入//直接展示
                if (listener != null) {
                    listener.onConfirm(dialog, buildData());
                }

            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(dialog, buildData());
                }
                // cancel() also triggers the dismiss listener, so this one click produces two
                // callbacks.
                dialog.cancel();
            }
        });
        // The link tap only notifies the listener and leaves the dialog open.
        linkTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLinkClick(dialog, buildData());
                }
            }
        });

        // The transparent window background leaves only the layout's own background visible.
        dialog.getWindow().getDecorView().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        return dialog;
    }

    /**
     * 设置数据
     */
    public SystemDialog setData(SystemDialogData data) {
        // Null data changes nothing. Otherwise the given object is cached, and buildData() returns
        // it unchanged, even where setJumpFlag() ignored its flag.
        if (data != null) {
            this.setTipTitle(data.tipTitle)
                    .setGuideMsg(data.guideMsg)
                    .setButtonTitle(data.buttonTitle)
                    .setLinkTitle(data.linkTitle)
                    .setLinkUrl(data.linkUrl)
                    .setJumpFlag(data.jumpFlag);
            this.data = data;
        }
        return this;
    }

    public SystemDialog setListener(SystemDialogListener listener) {
        this.listener = listener;
        return this;
    }


    public SystemDialog setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
        return this;
    }


    public SystemDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }


    public SystemDialog setGuideMsg(String guideMsg) {
        this.guideMsg = guideMsg;
        return this;
    }

    public SystemDialog setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
        return this;
    }

    public SystemDialog setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
        return this;
    }

    public SystemDialog setJumpFlag(String jumpFlag) {
        // The match ignores case and stores lower case, so "H" becomes "h". Any other value,
        // including null, keeps the previous flag.
        if ("h".equalsIgnoreCase(jumpFlag)) {
            this.jumpFlag = "h";
        } else if ("a".equalsIgnoreCase(jumpFlag)) {
            this.jumpFlag = "a";
        } else if ("s".equalsIgnoreCase(jumpFlag)) {
            this.jumpFlag = "s";
        }
        return this;
    }

    public SystemDialog setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    /**
     * 结果回调
     */
    public interface SystemDialogListener {

        void onDialogDismiss(DialogInterface dialog, SystemDialogData data);

        void onConfirm(DialogInterface dialog, SystemDialogData data);

        void onCloseClick(DialogInterface dialog, SystemDialogData data);

        void onLinkClick(DialogInterface dialog, SystemDialogData data);
    }

}
