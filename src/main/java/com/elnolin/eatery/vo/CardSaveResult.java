package com.elnolin.eatery.vo;

/**
 * 发卡结果
 */
public class CardSaveResult {
}
