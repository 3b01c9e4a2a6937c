package com.elnolin.eatery.vo;

/**
 * 卡状态查询结果
 */
public class CardQueryVO {
}
