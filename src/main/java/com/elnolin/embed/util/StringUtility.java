package com.elnolin.embed.util;

/**
 * 字符串工具
 */
public class StringUtility {

    /**
     * 超过长度的字符串截断并以"..."结尾, 用于显示.
     * 
     * @param str 字符串
     * @param maxLength 最多显示的字符数
     */
    public static String formatLongStr(String str, int maxLength) {
        if (str != null && str.length() > maxLength) {
            return str.substring(0, maxLength) + "...";
        }
        return str;
    }
}
