package com.dz.adviser.callback;

/**
 * 异步操作错误回调处理
 */
public interface ErrorCallback {

	/**
	 * 异步操作错误回调<br />
	 * 
	 * @param error 错误编号
	 * @param message 错误信息描述，可直接用于UI显示
	 */
	void onError(int error, String message);
}
