/*
 * Public-field record pairing a date and a numeric value with three text labels.
 */
package com.dz.adviser.main.quatation.hshome.vo;

public class DzStockVolatilityVo {
    public String date;
    public double value;
    public String descText;
    public String shortDescText;
    public String typeText;
}
