package com.elnolin.eatery.vo;

/**
 * 送单结果
 */
public class SendResult {
}
