package com.tms.sdk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the SDK stores them: days "yyyyMMdd", times "HHmmss", stamps "yyyyMMddHHmmss".
 */
public class DateUtil {
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date parseDay(String day) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        return f.parse(day);
    }

    public static String getNowDateMo() {
        return format("yyyyMMdd", new Date());
    }

    public static String getNowTime() {
        return format("HHmmss", new Date());
    }

    public static String getNowDate() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /** Time shown in a notification's own layout. */
    public static String getNotificationWhenTime() {
        return format("HH:mm", new Date());
    }

    /** True when the day `after` comes later than the day `before`. */
    public static boolean isDateAfter(String before, String after) throws ParseException {
        return parseDay(after).after(parseDay(before));
    }

    /** Whole days from `from` to `to`; 0 when either is not a day. */
    public static long diffOfDate(String from, String to) {
        try {
            long diff = parseDay(to).getTime() - parseDay(from).getTime();
            return Math.round(diff / 86400000d);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTomorrowDate(String day) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(parseDay(day));
            cal.add(Calendar.DATE, 1);
            return format("yyyyMMdd", cal.getTime());
        } catch (Exception e) {
            return day;
        }
    }

    /** Seconds from time `from` to time `to` ("HHmmss") on the day `day`; 0 when unreadable. */
    public static long diffOfTime(String from, String to, String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            return (f.parse(day + to).getTime() - f.parse(day + from).getTime()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether `now` lies in [from, end]; a span whose end is before its start runs over midnight. */
    public static boolean isDoNotDisturb(Date from, Date end, Date now) {
        if (!end.before(from)) {
            return !now.before(from) && !now.after(end);
        }
        return !now.before(from) || !now.after(end);
    }
}
