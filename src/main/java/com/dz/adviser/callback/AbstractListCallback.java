/*
 * Subclasses implement only onSuccess and onFailure, and dispatch chooses between them. An empty
 * list with error 0 therefore reaches onFailure with code 0, so a failure handler cannot rely on a
 * nonzero code.
 */
package com.dz.adviser.callback;

import java.util.List;

/**
 * 对返回数据进行个数的判断
 * <p>当返回数据个数大于0且错误编号为0，触发{@link #onSuccess(List, int)}，否则触发{@link #onFailure(int, String)}
 */
public abstract class AbstractListCallback<T> extends ListResultHandler<T> {

	/**
	 * 转发请求，根据返回结果返回到{@link #onSuccess(List, int)}或{@link #onFailure(int, String)}
	 */
	@Override
	public void dispatch(List<T> result, int error, String errMsg) {
		if (result != null && result.size() > 0 && error == 0) {
			onSuccess(result, error);
		} else {
			onFailure(error, errMsg);
		}
	}

	/**
	 * 数据返回成功
	 * @param list 返回数据
	 */
	public abstract void onSuccess(List<T> list, int errCode);

	/**
	 * 数据返回失败
	 * @param errMsg 失败原因
	 */
	public abstract void onFailure(int errCode, String errMsg);

}
