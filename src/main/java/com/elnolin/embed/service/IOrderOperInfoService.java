/*
 * Declares upkeep of an order's operation record: add one from an Order, update it from an Order,
 * and delete it by order id.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;

public interface IOrderOperInfoService {

    /**
     * 修改OrderOperInfo的operationTime和operator
     */
    public OrderOperInfo updateOrderOperInfo(Order order);

    /**
     * 新增OrderOperInfo
     */
    public boolean addOrderOperInfo(Order order);

    /**
     * 修改OrderOperInfo将controlType改为0
     */
    public void deleteOrderOperInfo(String orderId);

}
