package com.elnolin.eatery.common;

/**
 * 打印机配置数据, 随应用创建.
 */
public class PrinterConfigData {
}
