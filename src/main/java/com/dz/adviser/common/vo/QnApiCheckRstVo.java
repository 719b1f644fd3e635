/*
 * Result holder with a message version, an unread count, the latest message and its timestamp, a
 * name/value pair and per-user counts in sec.
 */
package com.dz.adviser.common.vo;

import java.util.List;

public class QnApiCheckRstVo {

    public static class SecRedPoint {
        public long userId;
        public int count;
    }

    public long maxMsgVersion;
    public int count;         //未读消息数
    public String lastMsg;    //最新消息内容
    public long lastMsgTime;  //最新消息的时间戳
    public String name;
    public String value;
    public List<SecRedPoint> sec;

}
