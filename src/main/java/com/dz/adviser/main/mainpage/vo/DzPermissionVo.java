/*
 * Public-field holder for a permission level, free status, mode code and order number.
 */
package com.dz.adviser.main.mainpage.vo;

public class DzPermissionVo {
	public int permission;
	public String freeStatus;
	public String modeCode;
	public long orderNumber;
}
