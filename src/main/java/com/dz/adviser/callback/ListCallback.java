package com.dz.adviser.callback;

import java.util.List;

/**
 * 异步列表数据操作返回处理
 */
public interface ListCallback<T> {

	/**
	 * 异步列表数据操作返回处理<br />
	 * 
	 * @param result 返回数据
	 */
	void onResult(final List<T> result);

}
