package com.elnolin.embed.service.internal;

import com.elnolin.eatery.work.bo.Order;

/**
 * 订单内部逻辑
 */
public interface IOrderInternalService {

    /**
     * 本机临时订单(没有账单id), 不是临时订单时为null
     */
    public Order getTempOrder(String orderId);
}
