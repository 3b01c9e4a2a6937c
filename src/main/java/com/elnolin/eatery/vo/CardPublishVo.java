package com.elnolin.eatery.vo;

/**
 * 发卡信息
 */
public class CardPublishVo {
}
