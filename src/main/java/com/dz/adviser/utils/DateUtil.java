/*
 * Date formatting and parsing helpers built on SimpleDateFormat with the China locale. The public
 * constant formatters are shared static instances. Several later constants are aliases pointing at
 * the same objects; for example, fullDateTimeFormat is mMHS2. Most parse methods expect the
 * 'yyyy-MM-dd HH:mm:ss' layout and, when parsing fails, fall back to the current time or to zero
 * depending on the method.
 */
package com.dz.adviser.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class DateUtil {

    public static final Locale LOCALE = Locale.CHINA;

    public static final SimpleDateFormat sMD_DATE_FORMAT = new SimpleDateFormat("M月d日", LOCALE);
    public static final SimpleDateFormat sMD_DATE_TIME_FORMAT = new SimpleDateFormat("M月d日 HH:mm", LOCALE);
    public static final SimpleDateFormat sYMD_DATE_FORMAT = new SimpleDateFormat("yyyy年M月d日", LOCALE);
    public static final SimpleDateFormat sYMD_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy年M月d日 HH:mm", LOCALE);
    public static final SimpleDateFormat sHS_TIME_FORMAT = new SimpleDateFormat("HH:mm", LOCALE);
    /**
     * Same pattern as sHS_TIME_FORMAT, but a separate instance.
     */
    public static final SimpleDateFormat sHS_TIME_FORMAT2 = new SimpleDateFormat("HH:mm", LOCALE);
    public static final SimpleDateFormat sMDT_FORMAT = new SimpleDateFormat("M-d HH:mm", LOCALE);
    public static final SimpleDateFormat sYMDT_FORMAT = new SimpleDateFormat("yyyy-M-d HH:mm", LOCALE);
    public static final SimpleDateFormat sYM_FORMAT = new SimpleDateFormat("yyyy-MM", LOCALE);
    public final static SimpleDateFormat mMH = new SimpleDateFormat("MM-dd HH:mm", LOCALE);
    private static final SimpleDateFormat sCompactFormat = new SimpleDateFormat("yyyyMMddHHmmss", LOCALE);
    public final static SimpleDateFormat sHSS_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", LOCALE);
    public final static SimpleDateFormat mMHS = new SimpleDateFormat("MM-dd HH:mm:ss", LOCALE);
    public final static SimpleDateFormat mMHS2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LOCALE);
    public final static SimpleDateFormat sYMD = new SimpleDateFormat("yyyy-MM-dd", LOCALE);
    public final static SimpleDateFormat sYMD2 = new SimpleDateFormat("yyyyMMdd", LOCALE);
    /**
     * These aliases hold references to the formatters above, so they share the same objects and
     * state.
     */
    public final static SimpleDateFormat fullDateTimeFormat = mMHS2;
    public final static SimpleDateFormat hourMinFormat = sHS_TIME_FORMAT;
    public final static SimpleDateFormat dateFormat = sYMD;
    public final static SimpleDateFormat yearMonthFormat = sYM_FORMAT;
    public final static SimpleDateFormat monthDayTimeDashFormat = mMH;

    /**
     * Parses 'yyyy-MM-dd HH:mm:ss' to epoch millis; an unparseable string returns the current time
     * instead of failing.
     */
    public static long parseToMillis(String datetime) {
        try {
            return mMHS2.parse(datetime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date().getTime();
    }

    /**
     * The offset is added only on success; on failure the current time is returned without it.
     */
    public static long parseToMillisWithOffset(String datetime, long offset) {
        try {
            return mMHS2.parse(datetime).getTime() + offset;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date().getTime();
    }

    /**
     * Uses the default locale, unlike the shared formatters. Any failure, including a null pattern
     * or text, returns 0.
     */
    public static long parseToMillisWithPattern(String time, String pattern) {
        long timeMillis = 0L;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date curDate = formatter.parse(time);
            timeMillis = curDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    public static String nowCompact() {
        return sCompactFormat.format(new Date());
    }

    public static String formatFullDateTime(long time) {
        return mMHS2.format(new Date(time));
    }

    /**
     * Style 1 gives the date only; style 0 and every other value give the date plus hours and
     * minutes.
     */
    public static String formatDateTimeStyle(long timeMillis, int style) {
        String datetimeFmt = "yyyy-MM-dd HH:mm";
        if (style == 0) {
            datetimeFmt = "yyyy-MM-dd HH:mm";
        } else if (style == 1) {
            datetimeFmt = "yyyy-MM-dd";
        }
        Long time = timeMillis;
        SimpleDateFormat df = new SimpleDateFormat(datetimeFmt);
        return df.format(new Date(time));
    }

    public static String formatDateWithPattern(long time, String pattern) {
        // DateFormat.format(Object) accepts a Number as epoch millis, so the boxed long is
        // formatted directly.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    /**
     * Counts whole days since the given time, truncated toward zero: 36 hours ago gives 1. An
     * unparseable string parses to about now, so the result is 0.
     */
    public static int daysSince(String datetime) {
        long time = parseToMillis(datetime);
        return (int) ((new Date().getTime() - time) / (24 * 60 * 60 * 1000));
    }

    /**
     * 计算时间差,
     *
     * @return 返回分钟
     */
    public static long minutesBetween(String startTime, String endTime) {
        // Returns start minus end in whole minutes, so the result is positive when start is later:
        // start 10:30:00 and end 10:00:00 on the same day give 30. If either string fails to
        // parse, the result is 0.
        long diff = 0;
        try {
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date startDate = simpleDateFormat.parse(startTime);
            Date endDate = simpleDateFormat.parse(endTime);
            diff = startDate.getTime() - endDate.getTime();
            diff /= 60 * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

}
