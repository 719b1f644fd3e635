/*
 * Adds a selection flag, false until set, to the stock bean so an editing list can mark rows.
 */
package com.dz.adviser.main.quatation.optional.vo;

import com.dz.adviser.main.quatation.market.vo.StockBaseBean;

/**
 * 自选股编辑列表中的一行：股票信息加上是否选中
 */
public class StockBaseBeanOptional extends StockBaseBean {

    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
