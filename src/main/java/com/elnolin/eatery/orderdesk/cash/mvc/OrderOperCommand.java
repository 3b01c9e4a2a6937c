/*
 * Routes order-opening notifications to one OrderOper view. NEW_ORDER and QUICK_CREATE_ORDER
 * expect the operator's user id as a String body. EDIT_ORDER expects an EditOrderData that carries
 * both the order and the operator id. SHOW only makes the view visible. Null notifications and
 * other types do nothing.
 */
package com.elnolin.eatery.orderdesk.cash.mvc;

import android.view.View;

import com.elnolin.eatery.orderdesk.cash.OrderOper;
import com.elnolin.eatery.orderdesk.cash.mvc.vo.EditOrderData;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.mvc.SimpleCommand;
import com.elnolin.embed.mvc.pattern.INotification;

/**
 * OrderOperCommand 开台控制
 *
 */
public class OrderOperCommand extends SimpleCommand {

	/** 新开台 */
	public static final String NEW_ORDER = "newOrder";
	/** 新(编辑)开台 */
	public static final String EDIT_ORDER = "editOrder";
	/** 显示 */
	public static final String SHOW = "show";
	/** 快速开台 */
	public static final String QUICK_CREATE_ORDER = "quickCreateOrder";

	private OrderOper orderOper;

	public OrderOperCommand(OrderOper orderOper) {
		this.orderOper = orderOper;
	}

	@Override
	public void execute(INotification notification) {
		if (notification != null) {
			// Quick creation passes the operator id straight to OrderOper without making the view
			// visible, unlike NEW_ORDER and EDIT_ORDER.
			if (QUICK_CREATE_ORDER.equals(notification.getType())) {
				String opUserId = (String) notification.getBody();
				orderOper.quickCreateOrder(opUserId);

			} else if (NEW_ORDER.equals(notification.getType())) {
				String opUserId = (String) notification.getBody();
				orderOper.setVisibility(View.VISIBLE);
				orderOper.newOrder(opUserId);

			} else if (EDIT_ORDER.equals(notification.getType())) {
				EditOrderData data = (EditOrderData) notification.getBody();
				String opUserId = data.getOpUserId();
				Order order = data.getOrder();
				orderOper.setVisibility(View.VISIBLE);
				orderOper.editOrder(order, opUserId);

			} else if (SHOW.equals(notification.getType())) {
				orderOper.setVisibility(View.VISIBLE);
			}
		}
	}

}
