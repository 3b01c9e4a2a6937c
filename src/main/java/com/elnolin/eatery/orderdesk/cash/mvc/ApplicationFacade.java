/*
 * Extends the framework Facade with five string keys that name the order-desk command groups: menu
 * booking, bill, order open/edit, register and seat booking.
 */
package com.elnolin.eatery.orderdesk.cash.mvc;

import com.elnolin.embed.mvc.Facade;

public class ApplicationFacade extends Facade {

	/** 点菜命令 */
	public static final String MENU_BOOK_COMMAND = "menu_book_command";
	/** 账单命令 */
	public static final String ORDER_BILL_COMMAND = "order_bill_command";
	/** 新开菜单、编辑菜单 */
	public static final String ORDER_OPER_COMMAND = "order_oper_command";
	/** 收银台 */
	public static final String REGISTER_COMMAND = "register_command";
	/** 餐桌预定 */
	public static final String SEAT_BOOK_COMMAND = "seat_book_command";

}
