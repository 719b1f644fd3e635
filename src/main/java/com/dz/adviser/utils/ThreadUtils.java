/*
 * Shares one lazily created cached thread pool across all callers and offers a sleep that does not
 * throw when interrupted.
 */
package com.dz.adviser.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

	private static ExecutorService sExecutor = null;
	
	/**
	 * Synchronized so that concurrent first calls create only one pool.
	 */
	public static synchronized ExecutorService getExecutor() {
		if (null == sExecutor) {
			sExecutor = Executors.newCachedThreadPool();
		}
		return sExecutor;
	}
	
	public static void sleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
