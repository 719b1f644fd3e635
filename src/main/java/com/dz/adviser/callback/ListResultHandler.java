/*
 * Pairs a final newList factory, which returns an ArrayList with the given initial capacity, with
 * an abstract dispatch that receives the result. A negative capacity makes ArrayList throw
 * IllegalArgumentException.
 */
package com.dz.adviser.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表请求结果处理
 * <p>分两个阶段
 * <p>1 {@link #newList(int)}：初始化返回集合
 * <p>2 {@link #dispatch(List, int, String)}：处理请求结果
 */
public abstract class ListResultHandler<T> {

	/**
	 * 初始化返回集合
	 * @param initialCapacity 初始长度
	 * @return 集合
	 */
	public final List<T> newList(int initialCapacity) {
		return new ArrayList<T>(initialCapacity);
	}

	/**
	 * 处理请求结果<br>
	 *
	 * @param result 查询结果
	 * @param error 错误编号，0表示查询成功
	 * @param message 错误信息描述
	 */
	public abstract void dispatch(final List<T> result, final int error, final String message);
}
