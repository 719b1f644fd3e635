/*
 * Orders AccountBalanceBean entries by descending opTime string, comparing the right argument
 * against the left; an argument of any other type throws ClassCastException.
 */
package com.dz.adviser.main.my.sort;

import com.dz.adviser.main.my.vo.AccountBalanceBean;

import java.util.Comparator;

public class AccountRecordComparator implements Comparator {

	@Override
	public int compare(Object oleft, Object oright) {
		AccountBalanceBean left = (AccountBalanceBean) oleft;
		AccountBalanceBean right = (AccountBalanceBean) oright;
		String rightTime = right.getOpTime();
		String leftTime = left.getOpTime();
		// 进行了逆序比较
		return rightTime.compareTo(leftTime);
	}
}
