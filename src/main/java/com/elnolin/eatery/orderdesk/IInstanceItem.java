/*
 * Contract for one dish item of an order. It refreshes itself from an Order and exposes its
 * WaitingInstance and root View. It can reset its selection, show seat information, take a seat
 * selection and accept a search View.
 */
package com.elnolin.eatery.orderdesk;

import android.view.View;

import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.eatery.orderdesk.cash.item.SeatItem;
import com.elnolin.eatery.work.bo.Order;

/**
 * 订单菜品对象
 */
public interface IInstanceItem {

    /**
     * 刷新菜单状态信息
     */
    public void refreshRetailItem(Order order);
    
    public WaitingInstance getWaitingInstance();
    
    public void resetSelectStatus();
    
    /**
     * 显示餐台信息
     */
    public void showSeatView();
    
    /**
     * 搜索
     */
    public void addSearchOrderView(View view);
    
    public void seatItemSelect(SeatItem seatItem);
    
    /**
     * Root view of the item, for callers that add it to a layout.
     */
    public View getInstanceView();
}
