/*
 * Keeps one operation record per order, found by ORDERID. The record is filled with the order's
 * code, people count and seat, plus the current operator and time. addOrderOperInfo creates or
 * refreshes the record and marks it active with controlType TRUE. updateOrderOperInfo only
 * refreshes a record that already exists. deleteOrderOperInfo marks the record inactive and leaves
 * the row in place; OrderServiceImpl.refreshSeatStatus later removes those inactive rows.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IOrderOperInfoService;

import org.apache.commons.lang3.StringUtils;

/**
 * 服务器订单在本机有未发送的修改时记一条操作信息, 用于"未确认"列表;
 * 本机临时订单(没有账单id)本身就在临时订单列表中, 不记.
 */
public class OrderOperInfoServiceImpl implements IOrderOperInfoService {
    private Platform platform;
    private IBaseService baseService;

    public OrderOperInfoServiceImpl(Platform platform, IBaseService baseService) {
        this.platform = platform;
        this.baseService = baseService;
    }

    @Override
    public OrderOperInfo updateOrderOperInfo(Order order) {
        // Returns null and saves nothing when the order has no record yet. The control type is
        // left unchanged.
        OrderOperInfo info = getByOrderId(order.getId());
        if (info != null) {
            fill(info, order);
            info.save(platform);
        }
        return info;
    }

    @Override
    public boolean addOrderOperInfo(Order order) {
        // A null order, or a local temporary order with a blank totalpayId, gets no record, and
        // the method returns false.
        if (order == null || StringUtils.isBlank(order.getTotalpayId())) {
            return false;
        }
        OrderOperInfo info = getByOrderId(order.getId());
        if (info == null) {
            info = new OrderOperInfo();
            info.setOrderId(order.getId());
        }
        fill(info, order);
        info.setControlType(Base.TRUE);
        info.save(platform);
        return true;
    }

    @Override
    public void deleteOrderOperInfo(String orderId) {
        OrderOperInfo info = getByOrderId(orderId);
        if (info != null) {
            // Soft delete: the row stays with controlType FALSE until it is purged elsewhere.
            info.setControlType(Base.FALSE);
            info.save(platform);
        }
    }

    private void fill(OrderOperInfo info, Order order) {
        info.setCode(order.getCode());
        info.setPeopleCount(order.getPeopleCount());
        info.setSeatId(order.getSeatId());
        info.setOpUserId(platform.getOpUserId());
        // The operation time is in epoch milliseconds.
        info.setOpTime(System.currentTimeMillis());
    }

    private OrderOperInfo getByOrderId(String orderId) {
        return baseService.selectOne(OrderOperInfo.class, "ORDERID", new String[]{orderId}, null);
    }
}
