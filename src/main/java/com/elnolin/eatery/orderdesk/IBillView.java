/*
 * Contract for a bill view: it exposes its current Order, deletes or re-selects order items, and
 * re-renders the item list and menu status.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.work.bo.Order;

/**
 * 获取订单或者刷新订单
 */
public interface IBillView {
    
    public void deleteInstance(IInstanceItem item);

    public void resetCurrentInstanceItem(IViewItem instanceItem);
    
    public Order getCurrentOrder();
    
    public void renderInstanceList();
    
    public void refreshOrderMenuStatus();
}
