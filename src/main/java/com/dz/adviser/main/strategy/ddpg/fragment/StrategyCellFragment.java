/*
 * Base for fragments that read a title, stock code and stock name from their arguments. initData
 * is final: it fills the three fields when arguments exist. It then always calls onArgumentsReady,
 * passing the bundle even when it is null.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.os.Bundle;

import com.dz.adviser.common.base.BaseFragment;

/**
 * 调仓记录、总收益等控件抽象类。
 */

public abstract class StrategyCellFragment extends BaseFragment {
    /**
     * 标题。
     */
    protected String title = null;
    /**
     * 股票代码。
     */
    protected String code = null;
    /**
     * 股票名称。
     */
    protected String name = null;

    protected abstract void onArgumentsReady(Bundle bundle);

    @Override
    protected final void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            code = bundle.getString("code");
            name = bundle.getString("name");
        }

        onArgumentsReady(bundle);
    }
}
