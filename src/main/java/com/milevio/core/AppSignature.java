/*
 * Derives a signing-certificate fingerprint for a package. The first signature is parsed as X.509,
 * its encoded form is hashed with SHA-1, and the hash is hex-encoded in upper case. The hex text
 * is then split into colon-separated pairs. getAppKey appends the package name to that
 * fingerprint.
 */
package com.milevio.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Utility functions for generating app signatures.
 */
class AppSignature {

	protected static String getAppKey(Context context) {
		String pkgName = context.getPackageName();
		String charStr = getCertFingerprint(context, pkgName);
		// Fingerprint and package name are joined with no separator.
		return charStr + pkgName;
	}

	protected static String getCertFingerprint(Context context, String pkgName) {
		// Stays empty when the package lookup or certificate parsing fails, which gives an empty
		// fingerprint.
		String charStr = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			byte[] cert = packageInfo.signatures[0].toByteArray();
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			InputStream input = new ByteArrayInputStream(cert);
			X509Certificate cer = (X509Certificate) certFactory.generateCertificate(input);
			charStr = getCertSha1(cer);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (CertificateException e) {
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < charStr.length(); i++) {
			sb.append(charStr.charAt(i));
			// Adds a colon after each odd index except the last, so characters pair up: ABCD
			// becomes AB:CD.
			if (i > 0 && i % 2 == 1 && i < charStr.length() - 1) {
				sb.append(":");
			}
		}
		return sb.toString();
	}

	static String getCertSha1(X509Certificate cer) {
		String charStr = null;
		try {
			byte[] certBytes = cer.getEncoded();
			byte[] pubkeyBytes = sha1(certBytes);
			charStr = HexEncoder.toHex(pubkeyBytes);
		} catch (CertificateEncodingException e) {
		}
		return charStr;
	}

	static byte[] sha1(byte[] keyBytes) {
		byte[] sha = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			sha = md.digest(keyBytes);
		} catch (NoSuchAlgorithmException e) {
		}
		return sha;
	}

	static class HexEncoder {

		private static char[] HEX_CHARS = {
				 '0', '1', '2', '3', '4', '5', '6', '7',
				 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
				 };

		public static String toHex(byte[] array) {
			// Each byte gives exactly two hex digits, so this capacity is exact.
			StringBuilder sb = new StringBuilder(array.length * 2);
			for (int i = 0; i < array.length; i++) {
				// Masking with 0xF0 before shifting removes sign extension from negative bytes.
				// For byte -1 (0xFF), both digits come out as F.
				sb.append(HEX_CHARS[(array[i] & 0xF0) >> 4]);
				sb.append(HEX_CHARS[(array[i] & 0x0F)]);
			}
			return sb.toString();
		}
	}
}
