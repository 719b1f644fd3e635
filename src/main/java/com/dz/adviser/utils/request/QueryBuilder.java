/*
 * Joins key=value pairs with & into a query string. A separator is added only when the builder
 * already holds text. For example, append("a", 1) then append("b", "x") yields "a=1&b=x".
 * Repeating a key appends it again rather than replacing it.
 */
package com.dz.adviser.utils.request;

/**
 * 拼接url参数的工具类
 */
public class QueryBuilder {

	private final StringBuilder builder = new StringBuilder();

	/**
	 * Checking the length means the first pair never gets a leading &.
	 */
	private void appendSeparator() {
		if (!isEmpty()) {
			builder.append("&");
		}
	}

	private boolean isEmpty() {
		return builder.length() == 0;
	}

	public String build() {
		return builder.toString();
	}

	public void append(String key, double value) {
		appendSeparator();
		builder.append(key).append("=").append(value);
	}

	public void append(String key, int value) {
		appendSeparator();
		builder.append(key).append("=").append(value);
	}

	public void append(String key, long value) {
		appendSeparator();
		builder.append(key).append("=").append(value);
	}

	/**
	 * A null value is appended as the text null, following StringBuilder.
	 */
	public void append(String key, String value) {
		appendSeparator();
		builder.append(key).append("=").append(value);
	}

	/**
	 * This and every later method until toString delegate to the append overloads, so they differ
	 * only in name.
	 */
	public void appendInt(String key, int value) {
		append(key, value);
	}

	public void appendLong(String key, long value) {
		append(key, value);
	}

	public void appendString(String key, String value) {
		append(key, value);
	}

	public void putInt(String key, int value) {
		append(key, value);
	}

	public void putString(String key, String value) {
		append(key, value);
	}

	public void put(String key, int value) {
		append(key, value);
	}

	public void put(String key, String value) {
		append(key, value);
	}

	@Override
	public String toString() {
		return build();
	}
}
