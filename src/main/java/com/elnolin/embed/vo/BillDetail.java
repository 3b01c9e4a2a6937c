package com.elnolin.embed.vo;

/**
 * 已结账单
 */
public class BillDetail {
}
