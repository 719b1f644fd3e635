/*
 * Static context that the info classes read; it stays null until the host assigns it.
 */
package com.milevio.core;

import android.content.Context;

/**
 * 统计模块使用的应用Context，使用前由宿主设置
 */
public class ContextHolder {
	public static Context context;
}
