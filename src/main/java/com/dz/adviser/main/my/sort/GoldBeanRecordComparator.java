/*
 * Sorts GoldBeanRecord items by time. Each record's operator time string is turned into
 * milliseconds by DateUtil, and the decimal texts of the two numbers are compared with
 * String.compareTo.
 */
package com.dz.adviser.main.my.sort;

import com.dz.adviser.main.my.vo.GoldBeanRecord;
import com.dz.adviser.utils.DateUtil;

import java.util.Comparator;

/**
 * 福利币记录按时间逆序比较
 */
public class GoldBeanRecordComparator implements  Comparator{

	/**
	 * Both arguments must be GoldBeanRecord, or the casts throw ClassCastException.
	 */
	@Override
	public int compare(Object oleft, Object oright) {
		GoldBeanRecord left = (GoldBeanRecord) oleft;
		GoldBeanRecord right= (GoldBeanRecord) oright;
		// The result depends only on the two parsed millisecond values, so records with equal
		// times compare as 0.
		long rightMillis = DateUtil.parseToMillis(right.getOpeatorTime());
		long leftMillis = DateUtil.parseToMillis(left.getOpeatorTime());
		// The right item's time is placed first in compareTo, which reverses the ordering.
		String rightText = String.valueOf(rightMillis);
		String leftText = String.valueOf(leftMillis);
		// 进行了逆序比较（按毫秒数的字符串比较）
		return rightText.compareTo(leftText);
	}
}
