package com.dz.adviser.main.quatation.game.presenter;

import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;

import java.util.List;

/**
 * 竞猜游戏的UI视图。
 *
 * 【在UI视图中处理回调结果。】
 * 类型值：201 金币列表，202 倍数列表，203 下单，204 资产，205 竞猜状态。
 */
public interface GuessGameView {

    /**
     * UI视图中的资产回调。
     */
    void onAssetLoaded(AssetAmount assetAmount);

    /**
     * UI视图中的列表项回调。包括金币列表以及倍数列表。
     */
    void onItemsLoaded(int type, List<DzGuessGameVo.Item> items);

    /**
     * UI视图中的竞猜状态回调。
     */
    void onStateLoaded(DzGuessGameVo.State state);

    /**
     * UI视图中的下单回调。
     */
    void onOrderSuccess();

    /**
     * UI视图中的错误回调。
     */
    void onRequestFailed(int type, int code, String msg);
}
