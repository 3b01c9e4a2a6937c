package com.elnolin.eatery.vo;

/**
 * 账单分页
 */
public class BillDetailPage {
}
