/*
 * Formats text for display. It picks a rise, fall or flat color from the sign of a change value,
 * colors every case-insensitive match of a keyword, and joins two strings, each with its own color
 * and size spans. It also has small string helpers: a nickname fallback built from a phone number,
 * phone masking, blank checks and a CJK character test.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import dz.fyt.adviser.R;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    private static Pattern EMOJI_PATTERN = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

	public static int getChangeColor(Context context, String changePrice) {
		int chanColor = 0;
		// A positive change gives red_color_text, a negative one stock_green, and exactly zero
		// gives gray_33.
		float change = NumberUtils.parseFloatSafe(changePrice);
		if (change > 0) {
			chanColor = context.getResources().getColor(R.color.red_color_text);
		} else if (change < 0) {
			chanColor = context.getResources().getColor(R.color.stock_green);
		} else {
			chanColor = context.getResources().getColor(R.color.gray_33);
		}

		return chanColor;

	}

	//在text中查找pattern，并变色
	public static SpannableString highlightKeyword(String text, String pattern, int color) {
		// Empty or null text returns null instead of a span. The keyword must be non-null, because
		// it is lowercased without a check.
		if (TextUtils.isEmpty(text)) {
			return null;
		}

		SpannableString ss = new SpannableString(text);

		// The keyword is lowercased and quoted so regex characters match literally, and
		// findMatches lowercases the text. The indices found are applied to the original text:
		// "Apple pie" with "APP" colors the range 0 to 3.
		for (Map<String, Integer> indexRange : findMatches(text, Pattern.compile(Pattern.quote(pattern.toLowerCase())))){
			ss.setSpan(new ForegroundColorSpan(color), indexRange.get("start"), indexRange.get("end"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		return ss;
	}

	// 计算在desc中找到所有pattern的index
	private static ArrayList<Map<String, Integer>> findMatches(String desc, Pattern pattern) {
		ArrayList<Map<String, Integer>> interestedRanges = new ArrayList<>(0);

		Matcher matcher = pattern.matcher(desc.toLowerCase());
		while(matcher.find()){
			// Each match is stored as a map with keys "start" and "end", where end is exclusive,
			// as setSpan expects.
			Map<String, Integer> range = new HashMap<>(0);
			range.put("start", matcher.start());
			range.put("end", matcher.end());
			interestedRanges.add(range);
		}

		return interestedRanges;
	}

	public static SpannableString buildTwoPartText(final String part1, final String part2, final int part1Color, final int part2Color, final int part1Size, final int part2Size) {
		if (TextUtils.isEmpty(part1) || TextUtils.isEmpty(part2)) {
			return null;
		}

		String fullStr = part1 + part2;

		SpannableString ss;
		ss = new SpannableString(fullStr);

		// Example: "12.5" and "%" give part1 the range 0 to 4 and part2 the range 4 to 5.
		final int part1End = part1.length();
		final int part2End = ss.length();
		// -1 for a size or color means no span of that kind is added to that part.
		if (part1Size != -1) {
			ss.setSpan(new AbsoluteSizeSpan(part1Size), 0, part1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (part1Color != -1) {
			ss.setSpan(new ForegroundColorSpan(part1Color), 0, part1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (part2Size != -1) {
			ss.setSpan(new AbsoluteSizeSpan(part2Size), part1End, part2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (part2Color != -1) {
			ss.setSpan(new ForegroundColorSpan(part2Color), part1End, part2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ss;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static String formatNickname(String nickname, String mobile) {
		if (TextUtils.isEmpty(nickname)) {
			if (null != mobile && mobile.length() >= 11) {
				// With an empty nickname, an 11-digit mobile such as 12345678901 gives "多多8901". A
				// shorter or null mobile gives "".
				return "多多" + mobile.substring(7,11);
			}
			return "";
		}
		return nickname;
	}

	public static boolean isChineseChar(char ch) {
		UnicodeBlock ub = UnicodeBlock.of(ch);
		// Besides ideographs, whole punctuation and fullwidth blocks count, so characters such as
		// '，' and '—' also return true.
		if(ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		return false;

	}

	public static boolean isBlank(String str) {
        // trim removes only characters at or below U+0020, so other whitespace counts as content.
        return str == null || "".equals(str.trim());
    }

	public static String maskPhone(String phone) {
		if(phone == null) {
			return "";
		}
		if (phone.length() < 11) {
			return "";
		} else {
			// Example: 12345678901 becomes 123****8901. Digits after the eleventh are dropped, and
			// input shorter than 11 gives "".
			return phone.substring(0, 3) + "****" + phone.substring(7, 11);
		}
	}
}
