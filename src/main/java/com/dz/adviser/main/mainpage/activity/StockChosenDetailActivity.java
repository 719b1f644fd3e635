package com.dz.adviser.main.mainpage.activity;

import android.content.Intent;

import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.utils.request.JsonBuilder;

public class StockChosenDetailActivity extends BaseWebViewActivity {
    private String modeId = "";
    private String modeCode = "";


    private String exitCustomView() {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("modeId", modeId);
        jsonBuilder.put("modeCode", modeCode);
        return jsonBuilder.getJson().toString();
    }

    @Override
    protected boolean handleJsMessage(JsNativeParser parser, String msg, JsCallback handler) {
        boolean handled = false;

        if (parser.isCommand("msg://stockmode_info")) {
            handler.sendResponse(exitCustomView());
            // Returning true keeps the base class from also handling this command.
            handled = true;
        } else {
            handled = super.handleJsMessage(parser, msg, handler);
        }
        return handled;
    }

    @Override
    protected void hideHeaderItems() {
        super.hideHeaderItems();
        Intent intent = getIntent();
        modeId = intent.getStringExtra("arg0");
        modeCode = intent.getStringExtra("arg1");
    }


}
