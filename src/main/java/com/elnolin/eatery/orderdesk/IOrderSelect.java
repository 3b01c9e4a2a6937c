/*
 * Listener told when an order item is selected and when an Order is added or removed.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.orderdesk.cash.item.OrderOperItem;
import com.elnolin.eatery.work.bo.Order;

public interface IOrderSelect {

    public void selectOrder(OrderOperItem orderOperItem);
    
    
    public void addOrder(Order order);
    
    public void removeOrder(Order order);
}
