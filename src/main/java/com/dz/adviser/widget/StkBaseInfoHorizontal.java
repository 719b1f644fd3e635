/*
 * Compound view that shows a stock name, its code in brackets and an optional status label, using
 * the stk_base_info_horizontal layout. updateStock and setStock take a QnStockVo. With search
 * text, updateStock highlights matches in btn_blue; otherwise it hands off to bindInfo, which
 * calls bindInfoWithKeyword with no keyword. Status 3, 4 and 5 show the suspended, delisted and
 * unlisted strings; every other value hides the label. setHided switches between a compact
 * name-only look and the full look.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.adviser.main.quatation.hshome.vo.QnStockVo;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.TextHelper;

import dz.fyt.adviser.R;

/**
 * 横向展数的股票基本信息展示 控件
 */
public class StkBaseInfoHorizontal extends RelativeLayout {
    private TextView nameView;
    private TextView codeView;
    private TextView statusView;
    /**
     * Kept for resource lookups of the highlight colour.
     */
    private Context context;

    /**
     * 在JAVA代码中调用的构造函数
     *
     * @param context
     */
    public StkBaseInfoHorizontal(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * 在布局文件中调用的构造函数
     *
     * @param context
     * @param attrs
     */
    public StkBaseInfoHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Inflating with this as parent attaches the layout's views directly to this RelativeLayout;
     * the status label starts hidden until a bind.
     */
    protected void initView(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.stk_base_info_horizontal, this);

        nameView = (TextView) rootView.findViewById(R.id.stk_name);
        codeView = (TextView) rootView.findViewById(R.id.stk_code);
        statusView = (TextView) rootView.findViewById(R.id.stk_status);

        statusView.setVisibility(View.GONE);
    }

    /**
     * The two paths build the code text differently: the highlight path uses getCodePrefix on the
     * whole stock, while the plain path passes getAssetId to extractCodePrefix. The label is
     * hidden first so a previous status never lingers.
     */
    public void updateStock(QnStockVo stock, String searchText) {
        statusView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(searchText)) {
            int c = context.getResources().getColor(R.color.btn_blue);
            nameView.setText(TextHelper.highlightKeyword(stock.getStkName(), searchText, c));
            // Only the prefix and closing bracket go through highlighting; the opening bracket is
            // plain text.
            codeView.setText(TextUtils.concat("(",
                    TextHelper.highlightKeyword(StockFormatter.getCodePrefix(stock)
                    + ")", searchText, c)));
            // Example: status 4 shows the delisted text; status 7 falls to default and hides the
            // label.
            switch (stock.getStatus()) {
                case 0:
                case 1:
                case 2:
                    statusView.setVisibility(View.GONE);
                    break;
                case 3:
                    statusView.setText(R.string.stk_status_suspend);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    statusView.setText(R.string.stk_status_delisted);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    statusView.setText(R.string.stk_status_unlisted);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusView.setVisibility(View.GONE);
                    break;
            }
        } else {
            // No search text, so this is the plain path through bindInfoWithKeyword with a null
            // keyword.
            bindInfo(stock.getStkName(), stock.getAssetId(), stock.getStatus());
        }
    }

    public void bindInfo(String name, String code, int stkStatus) {
        bindInfoWithKeyword(name, code, stkStatus, null);
    }

    /**
     * An empty or null keyword gives plain text such as "(" + prefix + ")"; otherwise name and
     * code are highlighted in btn_blue.
     */
    public void bindInfoWithKeyword(String name,
                                    String code, int stkStatus, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            int c = context.getResources().getColor(R.color.btn_blue);
            nameView.setText(TextHelper.highlightKeyword(name, keyword, c));
            codeView.setText(TextUtils.concat("(",
                    TextHelper.highlightKeyword(
                    StockFormatter.extractCodePrefix(code) + ")",
                    keyword, c)));
        } else {
            nameView.setText(name);
            codeView.setText("("
                    + StockFormatter.extractCodePrefix(code) + ")");
        }

        // Same status mapping as updateStock, applied whether or not a keyword was given.
        switch (stkStatus) {
            case 0:
            case 1:
            case 2:
                statusView.setVisibility(View.GONE);
                break;
            case 3:
                statusView.setText(R.string.stk_status_suspend);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 4:
                statusView.setText(R.string.stk_status_delisted);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 5:
                statusView.setText(R.string.stk_status_unlisted);
                statusView.setVisibility(View.VISIBLE);
                break;
            default:
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * true hides the code and status and sets the name to 13 sp. false shows the code at 15 sp but
     * leaves the status hidden until the next bind.
     */
    public void setHided(boolean isHided) {
        if (isHided) {
            codeView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            nameView.setTextSize(13);
        } else {
            codeView.setVisibility(View.VISIBLE);
            nameView.setTextSize(15);
        }
    }

    public void setStock(QnStockVo stock) {
        // Passing null search text takes the plain, non-highlighted path.
        updateStock(stock, null);
    }
}
