package com.dz.adviser.common.network.wspush.listener;

import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;

import java.util.List;

/**
 * Receives the pushes of a PushSubscriber, on the main thread.
 */
public interface PushListener {

    /**
     * Quote (tick) pushes, of a subscriber of type {@link com.dz.adviser.common.network.wspush.subscriber.PushSubscriber#TYPE_QUOTE}.
     *
     * @param type the subscriber's type
     */
    void onQuotePush(List<DzPushItemVo> data, int type);

    /**
     * Branch (snapshot and five levels) pushes, of a subscriber of type
     * {@link com.dz.adviser.common.network.wspush.subscriber.PushSubscriber#TYPE_BRANCH}.
     *
     * @param type the subscriber's type
     */
    void onBranchPush(List<DzPushItemBranch> data, int type);
}
