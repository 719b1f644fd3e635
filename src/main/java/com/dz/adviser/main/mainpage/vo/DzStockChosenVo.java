/*
 * Public-field holder for one chosen stock-picking mode, with its permission and pricing flags,
 * statistics kept as text, tags and a symbol list.
 */
package com.dz.adviser.main.mainpage.vo;

import java.util.ArrayList;
import java.util.List;

public class DzStockChosenVo {
	public int permission;
	public static final int PERMISSION_NO = 0;
	public static final int PERMISSION_YES = 1;
	public String freeStatus;
	public static final String FREE_STATUS_YES = "free";
	public static final String FREE_STATUS_NO = "money";
	public long subscribeNumber;
	public String modeCode;
	public String modeId;
	public String modeName;
	public String dayRise;
	public String winRate;
	public String day;
	public String techQuota;
	public String selectFlag;
	/**
	 * tags and symbols start as empty lists, so they are non-null until reassigned; the 3 given
	 * for symbols is only an initial capacity.
	 */
	public List<String> tags = new ArrayList<>();
	public int number;
	public boolean dataFlag;
	public List<DzSymbolVo> symbols = new ArrayList<>(3);
}
