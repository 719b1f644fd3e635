/*
 * Plain holder of three moving-average values for one chart point, read and written only through
 * its getters and setters.
 */
package com.dz.adviser.main.quatation.entity;

/**
 * MA指标的一个点：5日、10日、20日均线
 */
public class SkillIndexMa {
    /**
     * Each field stays 0.0 until its setter runs, so an unset average reads as zero.
     */
    private double ma5;
    private double ma10;
    private double ma20;

    public double getMa5() {
        return ma5;
    }

    public void setMa5(double ma5) {
        this.ma5 = ma5;
    }

    public double getMa10() {
        return ma10;
    }

    public void setMa10(double ma10) {
        this.ma10 = ma10;
    }

    public double getMa20() {
        return ma20;
    }

    public void setMa20(double ma20) {
        this.ma20 = ma20;
    }
}
