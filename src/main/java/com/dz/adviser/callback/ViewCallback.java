package com.dz.adviser.callback;

import android.view.View;

/**
 * 界面添加完毕后回调
 * 
 */
public interface ViewCallback {
	
	/**
	 * 界面添加完毕后回调
	 */
	void onViewReady(View v);
}
