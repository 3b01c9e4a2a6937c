/*
 * Issues order codes that rise by one per call. Whenever the day start changes, the count reseeds
 * from the highest code stored since that day start, so the first call after startup and the first
 * call of a new day both read the database.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;
import com.elnolin.embed.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 单号按营业日递增; 启动后第一次取号时接着本机当天订单的最大单号
 */
public class OrderCodeGeneratorServiceImpl implements IOrderCodeGeneratorService {
    private IBaseService baseService;

    /** 当前营业日的开始时间 */
    private long dayStart = -1;
    /**
     * The last code handed out for dayStart.
     */
    private int lastCode;

    public OrderCodeGeneratorServiceImpl(Platform platform, IBaseService baseService) {
        this.baseService = baseService;
    }

    @Override
    public synchronized Integer nextCode() {
        long today = DateUtils.getDayStart(new Date()).getTime();
        // dayStart begins at -1, so the first call always reseeds. Example: if today's stored
        // codes are 7 and 12, lastCode becomes 12 and this call returns 13.
        if (today != dayStart) {
            dayStart = today;
            lastCode = getMaxCode(today);
        }
        lastCode++;
        return lastCode;
    }

    private int getMaxCode(long from) {
        QueryBuilder qb = QueryBuilder.newInstance();
        // Matches orders opened at or after the day start. Null codes are skipped, and no orders
        // gives 0, so the day's first code is 1.
        qb.ge("OPENTIME", from);
        List<Order> orders = baseService.query(Order.class, qb);
        int max = 0;
        if (orders != null) {
            for (Order order : orders) {
                if (order.getCode() != null && order.getCode() > max) {
                    max = order.getCode();
                }
            }
        }
        return max;
    }
}
