/*
 * Tick entry tagged with market and code, whose equality also matches hot-stock items.
 */
package com.dz.adviser.common.network.wspush.entity;

import android.text.TextUtils;

import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.hshome.vo.Tick;

public class DzPushItemVo extends Tick {
	public int    market    =0;
	public String code      =null;

	@Override
	public boolean equals(Object o) {
		boolean rst=false;
		if(o instanceof QnHotStkVo){
			QnHotStkVo vo=(QnHotStkVo) o;
			// For a QnHotStkVo, market must equal getMarketId and code must be non-empty and
			// equal, so a null or "" code never matches; any other object falls through to
			// Tick.equals.
			rst=market==vo.getMarketId() && !TextUtils.isEmpty(code) && code.equals(vo.getCode());
		}else{
			rst=super.equals(o);
		}
		return rst;

	}
}
