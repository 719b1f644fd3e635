/*
 * Holds two public string fields, remark and type, that are read and written directly with no
 * accessors.
 */
package com.dz.adviser.main.quatation.market.vo;

public class UPStrategy {
    public String remark;
    public String type;
}
