/*
 * Adds the same three integer counters to QnHotLabVo, each zero until set.
 * HotDtlRefreshView.setHeadData writes them as text into its header's up, down and even views.
 */
package com.dz.adviser.main.quatation.hshome.vo;


public class QnLabDtlVo extends QnHotLabVo {
    private int downNums;

    private int evennums;

    private int upNums;

    public int getDownNums() {
        return downNums;
    }

    public int getEvennums() {
        return evennums;
    }

    public int getUpNums() {
        return upNums;
    }

    public void setDownNums(int downNums) {
        this.downNums = downNums;
    }

    public void setEvennums(int evennums) {
        this.evennums = evennums;
    }

    public void setUpNums(int upNums) {
        this.upNums = upNums;
    }


}
