/*
 * Holds an order together with the id of the operator editing it, as a plain mutable holder whose
 * constructor sets both fields and whose getters and setters read and replace them.
 */
package com.elnolin.eatery.orderdesk.cash.mvc.vo;

import com.elnolin.eatery.work.bo.Order;

public class EditOrderData {
    private String opUserId;
    private Order order;

    public EditOrderData(String opUserId, Order order) {
        this.opUserId = opUserId;
        this.order = order;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
