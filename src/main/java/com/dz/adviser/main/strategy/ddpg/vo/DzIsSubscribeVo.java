package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 是否已订阅实体类。
 */
public class DzIsSubscribeVo {
    /**
     * 类型，1:牛股实战,2:爆发策略。
     */
    public int type;
    /**
     * 是否已订阅。
     */
    public boolean isSubscribe = false;
    /**
     * 已订阅天数。
     */
    public String days;
    /**
     * 描述。
     */
    public String remark;
}
