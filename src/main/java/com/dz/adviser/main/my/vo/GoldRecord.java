/*
 * GoldDetail subtype that adds nothing; all fields and accessors are inherited unchanged.
 */
package com.dz.adviser.main.my.vo;

public class GoldRecord extends GoldDetail {
}
