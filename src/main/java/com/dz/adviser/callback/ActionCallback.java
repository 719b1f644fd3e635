package com.dz.adviser.callback;

/**
 * 异步动作回调处理<br/>
 */
public interface ActionCallback {

	/**
	 * 异步动作回调<br />
	 * 
	 */
	void onDone();
}
