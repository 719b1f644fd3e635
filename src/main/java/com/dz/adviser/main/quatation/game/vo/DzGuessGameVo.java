/*
 * Holds the data behind a guessing game screen: the multiplier and stake option lists, one current
 * guess state, and the user's asset amount. The lists and the state are final, so callers fill or
 * clear them in place and update the state through copy rather than replacing the objects.
 */
package com.dz.adviser.main.quatation.game.vo;

import com.dz.adviser.main.my.vo.AssetAmount;

import java.util.ArrayList;
import java.util.List;

public class DzGuessGameVo {

    /** 倍率、注码选项列表 */
    public final List<Item> multipleList = new ArrayList<>();
    public final List<Item> coinList = new ArrayList<>();

    /** 当前竞猜状态 */
    public final State state = new State();

    public AssetAmount assetAmount;

    /** 倍率、注码选项 */
    public static class Item {
        public String id;
        public String max;
        public String min;
        public String value;

        /**
         * Starts unselected; nothing in this class stops several items in one list from being
         * checked at once.
         */
        public boolean isChecked = false;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("");
            sb.append("").append(id);
            sb.append(", max=").append(max);
            sb.append(", min=").append(min);
            sb.append(", value=").append(value);
            sb.append(", isChecked=").append(isChecked).append("]");
            return sb.toString();
        }
    }

    /**
     * 当前竞猜状态：type取GUESS_TYPE_*常量，仅type=5时可下注
     */
    public static class State {
        public static final int GUESS_TYPE_NONE = 0; // 无效状态
        public static final int GUESS_TYPE_9_BEGIN = 1;
        public static final int GUESS_TYPE_13_BEGIN = 2;
        public static final int GUESS_TYPE_11_30_OPEN = 3;
        public static final int GUESS_TYPE_15_00_OPEN = 4;
        public static final int GUESS_TYPE_SUBMIT = 5; // 可下注

        /**
         * Held as a String, so it must be parsed before it can be compared with the int
         * GUESS_TYPE_* constants.
         */
        public String type; // 当前竞猜状态
        public String remark; // 备注文本

        public String areaId; // 已选倍率选项id
        public String goldId; // 已选注码选项id
        public String tip; // 当前按钮提示信息

        /**
         * A null argument leaves this state unchanged; otherwise all five fields are overwritten,
         * including with null values.
         */
        public void copy(State state) {
            if (state == null) {
                return;
            }

            this.type = state.type;
            this.remark = state.remark;
            this.areaId = state.areaId;
            this.goldId = state.goldId;
            this.tip = state.tip;
        }
    }
}
