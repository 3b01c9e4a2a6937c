/*
 * Looks up an order by id and hands it back only while it has no total pay id. A blank id, a
 * missing order or an order that already has a total pay id all give null.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IOrderInternalService;

import org.apache.commons.lang3.StringUtils;

public class OrderInternalServiceImpl implements IOrderInternalService {
    private IBaseService baseService;

    public OrderInternalServiceImpl(Platform platform, IBaseService baseService, IConfigService configService) {
        this.baseService = baseService;
    }

    @Override
    public Order getTempOrder(String orderId) {
        if (StringUtils.isBlank(orderId)) {
            return null;
        }
        Order order = baseService.get(Order.class, orderId);
        return order != null && StringUtils.isBlank(order.getTotalpayId()) ? order : null;
    }
}
