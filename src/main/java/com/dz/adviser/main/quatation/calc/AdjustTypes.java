/*
 * Holds the integer codes for K-line period and price adjustment, plus the labels shown in the
 * popup. fromLabel maps a label back to its weight code, and the label order differs from the code
 * order.
 */
package com.dz.adviser.main.quatation.calc;

/**
 * K-line kinds (the "klinetype" of request 150) and price adjustments (its "weight").
 */
public class AdjustTypes {
    /**
     * Day, week and month reuse the YLHTypes values 1, 2 and 3, so those codes match in both
     * classes.
     */
    public static final int DAY_K = YLHTypes.YLH_TYPE_1;
    public static final int WEEK_K = YLHTypes.YLH_TYPE_2;
    public static final int MONTH_K = YLHTypes.YLH_TYPE_3;
    public static final int MINUTE_1 = 11;
    public static final int MINUTE_5 = 12;
    public static final int MINUTE_15 = 13;
    public static final int MINUTE_30 = 14;
    public static final int MINUTE_60 = 15;
    public static final int MINUTE_120 = 16;

    /** 不复权 */
    public static final int WEIGHT_NONE = 0;
    /** 前复权 */
    public static final int WEIGHT_FORWARD = 1;
    /** 后复权 */
    public static final int WEIGHT_BACKWARD = 2;

    /** the adjustment labels, in the order the adjustment popup lists them */
    public static final String[] LABELS = {"前复权", "后复权", "不复权"};

    /**
     * The weight of an adjustment label; anything else is 前复权.
     */
    public static int fromLabel(String label) {
        // Label index and weight differ: index 0 (前复权) gives 1, index 1 (后复权) gives 2 and index 2
        // (不复权) gives 0. A null or any other text falls through to 1.
        if (LABELS[1].equals(label)) {
            return WEIGHT_BACKWARD;
        } else if (LABELS[2].equals(label)) {
            return WEIGHT_NONE;
        }
        return WEIGHT_FORWARD;
    }
}
