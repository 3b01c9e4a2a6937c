package com.elnolin.eatery.vo;

/**
 * 服务费账单
 */
public class TbttServiceBill {
}
