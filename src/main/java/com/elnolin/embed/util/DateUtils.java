/*
 * Static date helpers: a shared thread-safe minute-precision pattern, formatting by pattern,
 * epoch-millisecond conversion and truncation to midnight.
 */
package com.elnolin.embed.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 日期工具
 */
public class DateUtils {

    /** 日期时间格式(不含秒), 线程安全 */
    public static final FastDateFormat DATETIME_FORMAT2 = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");

    /**
     * 按格式输出日期
     */
    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is made on every call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 毫秒数转为日期
     */
    public static Date timeToDate(long time) {
        return new Date(time);
    }

    /**
     * 当天零点
     */
    public static Date getDayStart(Date date) {
        // Uses the default time zone and locale, so 15:42:07.123 becomes 00:00:00.000 of the same
        // calendar day there.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
