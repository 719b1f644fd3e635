/*
 * Small string, digest and permission helpers for this package.
 */
package com.milevio.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class CommonUtils {

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 小写十六进制的MD5摘要，null按空串处理
	 */
	static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xFF turns the signed byte into 0..255, so %02x yields exactly two
				// digits: byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Falls back to an empty string when the digest or the encoding cannot be obtained.
			return "";
		}
	}

	static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
