/*
 * Callback receiving the AreaItem chosen when area selection finishes.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.orderdesk.common.AreaItem;

/**
 * 区域选择
 */
public interface IAreaSelect {

    public void finishSelect(AreaItem areaItem);
}
