/*
 * Plain holder of two integer counters, read and written directly as fields.
 */
package com.dz.adviser.main.launch.vo;

/**
 * 红点小红圈
 */
public class QnRedPointNumVo {
    /**
     * 专属问答提问客户的未读消息条数
     */
    public int exclusiveQAAnswerRpNum;
    public int ptfRpNum;
}
