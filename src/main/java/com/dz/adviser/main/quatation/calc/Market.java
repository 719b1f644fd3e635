/*
 * Four markets whose toString returns the short code text.
 */
package com.dz.adviser.main.quatation.calc;

public enum Market {
	HK("HK"), SH("SH"), SZ("SZ"),US("US");
	private String code;

	private Market(String code) {
		this.code = code;
	}

	public String toString() {
		return code;
	}
}
