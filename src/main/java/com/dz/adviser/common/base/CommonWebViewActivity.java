/*
 * Web screen whose title-bar right item is driven by the page. handleJsMessage lets the superclass
 * try first, then handles a title change and nine right-bar commands; for the latter it records
 * the command in menuState and restyles the bar on the UI thread. onRightTextClick later
 * dispatches on that same recorded command, so click behaviour always follows the last right-bar
 * message. menuState is only assigned in hideHeaderItems, and every handler that reads it relies
 * on that override having run.
 */
package com.dz.adviser.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.js.handler.GlobalCommandHandler;
import com.dz.adviser.common.js.handler.ViewCommandHandler;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.request.JsonBuilder;
import com.dz.adviser.widget.banner.BitmapLoader;

import dz.fyt.adviser.R;

import org.json.JSONObject;

public class CommonWebViewActivity extends BaseWebViewActivity {
    /**
     * Holds the last right-bar command URI and, for nativeMenu, the view string from its params.
     */
    private StringPair menuState;

    /** 重置标题栏按钮与右侧文字的样式 */
    private void exitCustomView() {
        // 设置返回按钮
        backButton.setImageResource(R.drawable.baseui_navi_back);
        titleView.setTextColor(Color.WHITE);
        headerRoot.setBackgroundColor(UiUtils
                .getColorRes(R.color.colorAccent));

        rightTextView.setTextColor(Color.WHITE);
        rightTextView.setVisibility(View.INVISIBLE);
        rightTextView.setText("");
    }

    private void toggleOrientation() {
        start(CommonWebViewActivity.this, H5UrlUtil.strategyRankingUrl(), "策略列表");
    }

    private void reportShareData() {
        start(CommonWebViewActivity.this, H5UrlUtil.h5PathUrl("/my-message.html"), UiUtils.getString(R.string.my_message));
    }

    private void notifyShareDone() {
        refreshWebView();
    }

    private void openShare() {
        ShareUtils.shareApp(CommonWebViewActivity.this);
    }

    /**
     * Extras "url" and "title" are the keys the base activity is expected to read.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Text wins over icon: with {"text":"More","icon":"a.png"} only the text is shown and no
     * download starts. With text, the link URL is stored at once; with an icon, it is stored only
     * after the bitmap loads, and a failed download hides the share button. optString returns an
     * empty string for missing keys, so absent keys take the empty checks.
     */
    private void applyBarConfig(JSONObject params) {
        final String text = params.optString("text");
        String icon = params.optString("icon");
        final String linkUrl = params.optString("url");
        String view = params.optString("view");

        if (!TextUtils.isEmpty(view)) {
            menuState.view = view;
        }

        if (!TextUtils.isEmpty(text)) {
            url = linkUrl;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRightTextVisible(true);
                    setShareVisible(false);
                    setRightText(text);
                }
            });
        } else if (!TextUtils.isEmpty(icon)) {
            /**下载bitmap*/
            BitmapLoader.download(icon, new BitmapLoader.LoadListener() {
                @Override
                public void onSuccess(String url, final Bitmap bmp) {
                    CommonWebViewActivity.this.url = linkUrl;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setShareVisible(true);
                            setRightTextVisible(false);
                            refreshButton.setImageBitmap(bmp);
                        }
                    });
                }
                @Override
                public void onFailure(String url, Throwable throwable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setShareVisible(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * True for exactly the nine commands that restyle the right bar.
     */
    private boolean handleShareInfo(JsNativeParser parser) {
        return parser.isCommand("msg://showShareButton") || parser.isCommand("msg://follow") || parser.isCommand("msg://msg") ||
                parser.isCommand("msg://read") || parser.isCommand("msg://refresh") || parser.isCommand("msg://subscribe") ||
                parser.isCommand("msg://HIDDEN_RIGHT_BAR_ITEM") || parser.isCommand("msg://nativeMenu") ||
                parser.isCommand("msg://urlMenu");
    }

    /**
     * refreshButton is made visible first, then styled by the recorded command;
     * HIDDEN_RIGHT_BAR_ITEM and any unlisted command fall to the last branch, which hides the
     * share and right-text items.
     */
    private void updateRightBar(JsNativeParser parser) {
        refreshButton.setVisibility(View.VISIBLE);

        String menuCommand = menuState.command;
        if ("msg://showShareButton".equals(menuCommand)) {
            refreshButton.setImageResource(R.drawable.icon_share_white);
        } else if ("msg://subscribe".equals(menuCommand)) {
            refreshButton.setImageResource(R.drawable.icon_add_strategy);
        }   else if ("msg://refresh".equals(menuCommand)) {
            refreshButton.setImageResource(R.drawable.icon_refresh_white);
        }   else if ("msg://follow".equals(menuCommand)) {
            refreshButton.setImageResource(R.drawable.ic_love_selector);
        }   else if ("msg://msg".equals(menuCommand)) {
            refreshButton.setImageResource(R.drawable.icon_msg);
        }   else if ("msg://read".equals(menuCommand)) {
            setRightTextVisible(true);
            setShareVisible(false);
            rightTextView.setText("全部已读");
        }   else if ("msg://urlMenu".equals(menuCommand) || "msg://nativeMenu".equals(menuCommand)) {
            try {
                JSONObject params = parser.getParams();
                applyBarConfig(params);
            } catch (Exception e) {
                Loggers.debugLogger.error("CommonWebViewActivity", "处理menu命令失败。", e);
            }
        } else {
            /**仅返回、关闭、设置等*/
            setShareVisible(false);
            setRightTextVisible(false);
            rightTextView.setText("");
        }
    }

    /**
     * Wraps the URL as a "view" command with empty params and runs it through a fresh
     * global-then-view handler chain with a null callback; only if that chain does not consume it
     * is it passed to onJsCall. An empty URL does nothing.
     */
    private void isAlipayUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlobalCommandHandler globalHandler = new GlobalCommandHandler(this);
            ViewCommandHandler viewHandler = new ViewCommandHandler(this);
            globalHandler.setNextHandler(viewHandler);
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.put("command", "view");
            jsonBuilder.put("content", url);
            jsonBuilder.put("params", new JSONObject());
            String jsonToString = jsonBuilder.getJson().toString();
            JsNativeParser parser = new JsNativeParser(jsonToString);
            boolean isIntercededByInnerCommandHandler = globalHandler.handle(parser, null);
            if (!isIntercededByInnerCommandHandler) {
                onJsCall(jsonToString, new JsCallback());
            }
        }
    }

    @Override
    protected void onNotify(NotifyEvent event) {
        super.onNotify(event);
        // The activity finishes on any notification except these two codes.
        if (event.code != NotifyEvent.DDJGC_PAYMENT_SUCCESS && event.code != NotifyEvent.CANCEL) {
            finish();
        }
    }

    @Override
    protected boolean handleJsMessage(final JsNativeParser parser, String data, JsCallback callback) {
        if (super.handleJsMessage(parser, data, callback)) {
            return true;
        } else if (parser.isCommand("msg://changeStrategyTitle")) {
            final String title = parser.getString("title", "");
            if (!TextUtils.isEmpty(title)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != titleView) {
                            titleView.setText(title);
                        }
                    }
                });
            }
        } else if(handleShareInfo(parser)) {
            // The command is written on the calling thread before the UI post, so updateRightBar
            // and later clicks read the new value.
            menuState.command = parser.getUri();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exitCustomView();
                    updateRightBar(parser);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // Dispatches on the last command. urlMenu loads its link here; other commands do nothing
        // beyond the superclass.
        String menuCommand = menuState.command;
        // Actual mapping: share opens the app share, subscribe opens the strategy list, refresh
        // and read reload the page, msg opens the message page, nativeMenu sends the stored view
        // string through isAlipayUrl, and urlMenu hands the stored link to handleUrl;
        // HIDDEN_RIGHT_BAR_ITEM matches no branch.
        if ("msg://showShareButton".equals(menuCommand)) {
            openShare();
        } else if ("msg://subscribe".equals(menuCommand)) {
            toggleOrientation();
        } else if ("msg://refresh".equals(menuCommand)) {
            notifyShareDone();
        } else if ("msg://msg".equals(menuCommand)) {
            reportShareData();
        } else if ("msg://read".equals(menuCommand)) {
            refreshWebView();
        } else if ("msg://nativeMenu".equals(menuCommand)) {
            isAlipayUrl(menuState.view);
        } else if ("msg://urlMenu".equals(menuCommand)) {
            handleUrl(url);
        }
    }

    @Override
    protected void showEmptyPage(View view) {
        super.showEmptyPage(view);
    }

    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();
        setRightTextVisible(false);
        setShareVisible(false);

        menuState = new StringPair();

        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = super.onKeyDown(keyCode, event);
        if (r && !isTitleBarHidden() && "msg://HIDDEN_RIGHT_BAR_ITEM".equals(menuState.command)) {
            showRightBarItem();
        }
        return r;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void hideRightBarItem() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("msg://HIDDEN_RIGHT_BAR_ITEM".equals(menuState.command)) {
                    if (null != refreshButton) refreshButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void showRightBarItem() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != refreshButton) refreshButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean isTitleBarHidden() {
        boolean isRightShared = (null != refreshButton && refreshButton.getVisibility() == View.VISIBLE);
        return !("msg://HIDDEN_RIGHT_BAR_ITEM".equals(menuState.command)) || isRightShared;
    }
}
