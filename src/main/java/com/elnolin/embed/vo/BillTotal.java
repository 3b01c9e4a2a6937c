package com.elnolin.embed.vo;

/**
 * 班次账单合计
 */
public class BillTotal {
}
