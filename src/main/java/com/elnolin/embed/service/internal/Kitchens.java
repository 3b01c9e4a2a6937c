package com.elnolin.embed.service.internal;

import com.elnolin.kitchen.bo.InstanceGetBill;

/**
 * 厨房出品
 */
public interface Kitchens {

    /**
     * 出品单变化后通知厨房
     */
    public void updateInstanceGetBill(InstanceGetBill instanceGetBill);
}
