package com.elnolin.embed.constants;

/**
 * 系统常量
 */
public class SystemConstants {

    /** 开单方式: 单桌开单 */
    public static final Short BOOK_TYPE_SINGLE = 1;
}
