/*
 * Response holder for the update-check call: a session id and a map from string keys to long
 * values, exposed through plain getters and setters.
 */
package com.dz.adviser.common.vo;

import java.util.Map;

/**
 * 升级更新检测接口 返回数据对象
 */

public class QnApiUpdateCheckVo {

    private String sessionId;
    private Map<String, Long> infList;

    public Map<String, Long> getInfList() {
        return infList;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setInfList(Map<String, Long> infList) {
        this.infList = infList;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
