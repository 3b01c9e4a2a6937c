/*
 * Routes menu-book notifications to one MenuBook view. execute compares the notification type with
 * the string constants below and calls the matching MenuBook method, reading the body only for
 * order-status refreshes. A null notification or an unknown type does nothing, and the sold-out
 * type is accepted but ignored.
 */
package com.elnolin.eatery.orderdesk.cash.mvc;

import android.view.View;

import com.elnolin.eatery.orderdesk.cash.MenuBook;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.mvc.SimpleCommand;
import com.elnolin.embed.mvc.pattern.INotification;

import java.util.List;

/**
 * 
* MenuBookCommand 点菜控制
*
 */
public class MenuBookCommand extends SimpleCommand {

	/** 隐藏 */
	public static final String HIDE = "hide";
	/** 刷新下单数量 */
	public static final String REFRESH_MENU_ORDER_STATUS = "refreshMenuOrderStatus";
	/** 刷新价格 */
	public static final String REFRESH_MENU_PRICE = "refreshMenuPrice";
	/** 刷新售罄设置 */
	public static final String REFRESH_SOLDOUT_STATUS = "refreshSoldoutStatus";
	/** 菜单所有下单数量清零 */
	public static final String RESET_MENUBOOK_WHEN_NO_ORDER = "resetMenuOrderWhenNoOrder";
	
	private MenuBook menuBook;
	
	public MenuBookCommand(MenuBook menuBook) {
		this.menuBook = menuBook;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void execute(INotification notification) {
		if(notification!=null){
			if(REFRESH_MENU_ORDER_STATUS.equals(notification.getType())){
				// The cast is unchecked, so the body is assumed to be a list of Instance; a wrong
				// element type fails only where an element is read as Instance.
				List<Instance> instances = (List<Instance>)notification.getBody();
				menuBook.refreshMenuOrderStatus(instances);
			} else if(REFRESH_MENU_PRICE.equals(notification.getType())){
				menuBook.refreshMenuPrice();
			} else if(HIDE.equals(notification.getType())){
				menuBook.setVisibility(View.INVISIBLE);
			}else if(REFRESH_SOLDOUT_STATUS.equals(notification.getType())){
				// 售罄设置无需处理
			} else if(RESET_MENUBOOK_WHEN_NO_ORDER.equals(notification.getType())){
				menuBook.setInstances(null);
				menuBook.resetAllOrderNum();
			}
		}
	}

}
