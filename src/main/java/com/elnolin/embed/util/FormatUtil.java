/*
 * Formats a double to two decimals through BigDecimal.valueOf, which uses the double's shortest
 * text, so 2.675 gives "2.68"; toPlainString avoids exponent form.
 */
package com.elnolin.embed.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class FormatUtil {

    /**
     * 保留两位小数(四舍五入), 如 12.5 输出 "12.50".
     */
    public static String format2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
