/*
 * Double helpers for money: a tolerance-based zero test that treats null as zero, HALF_UP rounding
 * to two places, and text formatting delegated to FormatUtil.
 */
package com.elnolin.embed.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值工具, 金额按两位小数处理.
 */
public class NumberUtils {

    /** 判断为零的误差 */
    private static final double ZERO = 0.00001;

    /**
     * 是否为零, null 视为零.
     */
    public static boolean isZero(Double value) {
        return value == null || isZero(value.doubleValue());
    }

    public static boolean isZero(double value) {
        // Values within 0.00001 of zero count as zero, so 0.000004 is zero and 0.001 is not.
        return Math.abs(value) < ZERO;
    }

    /**
     * 四舍五入保留两位小数
     */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 两位小数的文本, 如 "12.50".
     */
    public static String format2(double value) {
        return FormatUtil.format2(value);
    }
}
