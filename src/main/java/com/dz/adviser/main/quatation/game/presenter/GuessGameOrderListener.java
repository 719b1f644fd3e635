package com.dz.adviser.main.quatation.game.presenter;

/**
 * 竞猜下单监听。
 *
 * 【向开发人员返还下单行为。】
 */
public interface GuessGameOrderListener {

    /**
     * 执行到下单的操作，同时告诉开发人员用户的选择（选择的什么游戏项）。
     */
    void onOrderRequested(int areaId, int coinId);
}
