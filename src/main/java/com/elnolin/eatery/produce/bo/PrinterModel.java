package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

/**
 * 打印机型号
 */
public class PrinterModel extends Base {
}
