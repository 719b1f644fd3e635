/*
 * Turns a share target into a new strategy instance, mapping each supported ShareTarget to a
 * WeChat session, WeChat timeline or QQ strategy.
 */
package com.dz.adviser.common.share.strategy;

import com.dz.adviser.common.share.ShareApi;
import com.dz.adviser.common.share.ShareBase;

/***
 *  logic:the class is specially to get share strategy
 */
public class ShareStrategyFactory {
    public static ShareApi create(ShareApi.ShareTarget strategy) {
        ShareBase shareStrategy = null;
        // Any other target throws IllegalArgumentException, and a null target throws
        // NullPointerException at the switch. Each call returns a fresh instance.
        switch (strategy) {
            case SHARED_TO_MM_FRIENDS:
                shareStrategy = new WeChatSessionShare();
                break;
            case SHARED_TO_MM_ZONE:
                shareStrategy = new WeChatTimelineShare();
                break;
            case SHARED_TO_QQ_FRIENDS:
                shareStrategy = new QQShare();
                break;

            default:
                throw new IllegalArgumentException("you have a wrong strategy with share,please check enum Strategy class in IShare interface");
        }
        return shareStrategy;
    }
}
