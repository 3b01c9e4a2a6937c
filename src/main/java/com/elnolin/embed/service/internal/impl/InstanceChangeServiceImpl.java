/*
 * Fans a print bill that has no kitchen point id out into one copy per auto-print pantry taken
 * from the cache, and saves each copy through the platform. Bills that already name a kitchen
 * point are left alone, and all copies from one call share a single create time.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.kitchen.bo.Pantry;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class InstanceChangeServiceImpl implements IInstanceChangeService {
    private Platform platform;
    private ICacheService cacheService;

    public InstanceChangeServiceImpl(Platform platform, IBaseService baseService, ICacheService cacheService) {
        this.platform = platform;
        this.cacheService = cacheService;
    }

    @Override
    public void addKitchenMessageWithoutKitchenPointId(PrintBill printBill) {
        // A bill already aimed at a kitchen point is not copied. Each saved copy carries a pantry
        // id, so a copy passed back in would not fan out again.
        if (StringUtils.isNotBlank(printBill.getKitchenPointId())) {
            return;
        }
        // One timestamp is taken for the whole call, so every copy made from the same bill gets
        // the same create time.
        long now = System.currentTimeMillis();
        List<Pantry> pantries = cacheService.getAutoPrintPantries();
        // With no cached pantry list nothing is saved.
        if (pantries == null) {
            return;
        }
        for (Pantry pantry : pantries) {
            // Only the action, order, seat, old seat and instance ids are carried over from the
            // source bill. Every other field of the copy starts at its default.
            PrintBill message = new PrintBill();
            message.setAction(printBill.getAction());
            message.setOrderId(printBill.getOrderId());
            message.setSeatId(printBill.getSeatId());
            message.setOldSeatId(printBill.getOldSeatId());
            message.setInstanceId(printBill.getInstanceId());
            message.setKitchenPointId(pantry.getId());
            message.setCreateTime(now);
            message.save(platform);
        }
    }
}
