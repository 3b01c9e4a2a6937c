package com.elnolin.embed.service.impl;

import com.elnolin.embed.service.ISendOrder2ZmService;

/**
 * 订单发送到第三方
 */
public class SendOrder2ZmServiceImpl implements ISendOrder2ZmService {
}
