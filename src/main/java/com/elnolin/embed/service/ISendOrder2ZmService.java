package com.elnolin.embed.service;

/**
 * 订单发送到第三方
 */
public interface ISendOrder2ZmService {
}
