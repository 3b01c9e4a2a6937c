package com.elnolin.embed.service.internal;

/**
 * 本机临时订单的单号
 */
public interface IOrderCodeGeneratorService {

    /**
     * 取下一个单号: 每个营业日从1开始递增
     */
    public Integer nextCode();
}
