/*
 * Encoding helpers: Base64 of a whole file, an MD5 hex digest with a hash-code fallback, and UTF-8
 * URL encoding. Each method catches its checked exception and returns a fallback value instead of
 * throwing.
 */
package com.dz.adviser.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 编码相关
 */
public class CodecUtil {

    public static String fileToBase64(File file) {
        return encodeFileBase64(file, Base64.URL_SAFE);
    }

    /**
     * Reads the whole file into one buffer sized by file.length() and encodes it with the given
     * Base64 flags. If anything throws, such as a missing file, it returns an empty string.
     */
    private static String encodeFileBase64(File file, int flag) {
        String base64 = "";
        try {
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            base64 = Base64.encodeToString(buffer, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    public static String md5(String s) {
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            md5 = toHex(messageDigest);

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result is the decimal String.hashCode, not a 32-character
            // hex digest.
            md5 = String.valueOf(s.hashCode());
        }
        return md5.toLowerCase(Locale.CHINA);
    }

    /**
     * Turn array of bytes into string
     *
     * @param buf Array of bytes to convert to hex string
     * @return Generated hex string
     */
    private static String toHex(byte[] buf) {
        StringBuilder strBuf = new StringBuilder();
        for (byte aBuf : buf) {
            int halfByte = (aBuf >>> 4) & 0x0F;
            int twoHalf = 0;
            do {
                strBuf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a'
                        + (halfByte - 10)));
                halfByte = aBuf & 0x0F;
            } while (twoHalf++ < 1);
        }
        return strBuf.toString();
    }

    /**
     * 对字符进行urlEncode
     */
    public static String urlEncode(String str) {
        String result;
        try {
            // Null or empty input gives an empty string; URLEncoder encodes spaces as '+'.
            if (!TextUtils.isEmpty(str)) {
                result = URLEncoder.encode(str, "utf-8");
            } else {
                result = "";
            }
        } catch (UnsupportedEncodingException e) {
            result = str;
        }
        return result;
    }

}
