/*
 * Routes bill notifications to one OrderBill view and, when a remote order is opened, cleans up
 * the order shown before it. The constructor takes the exception handler and platform from the
 * application and looks up the instance service in the platform's bean factory; these three are
 * used only by that cleanup job. execute matches the notification type against the constants below
 * and casts the body to the type each branch needs. It ignores null notifications and unknown
 * types.
 */
package com.elnolin.eatery.orderdesk.cash.mvc;

import android.view.View;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.cash.OrderBill;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.mvc.SimpleCommand;
import com.elnolin.embed.mvc.pattern.INotification;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.List;

public class OrderBillCommand extends SimpleCommand {

	/** 普通新加菜 */
	public static final String ADD_NORMAL_INSTANCE = "addNormalInstance";
	/** 套餐 */
	public static final String ADD_SUIT_INSTANCE = "addSuitInstance";
	/** 新加自定义菜品 */
	public static final String ADD_CUSTOM_INSTANCE = "addCustomInstance";
	/** 显示账单 */
	public static final String SHOW = "show";
	/** 查找远端订单 */
	public static final String FIND_ORDER_ITEM = "findOrderItem";
	/** 查找临时订单 */
	public static final String FIND_TEMP_ORDER_ITEM = "findTempOrderItem";
	/** 刷新优惠方案 */
	public static final String REFRESH_DISCOUNT = "refreshDiscount";
	/** 重载订单 */
	public static final String RELOAD_ORDER_DATA = "reload_order_data";
	/** 设置当前展示视图 */
	public static final String SET_CURRENT_VIEW = "setCurrentView";
	/** 设置当前订单 */
	public static final String SET_CURRENT_ORDER = "set_current_order";
	
	private OrderBill orderBill;
	/** 系统异常处理 */
    private IExceptionHandler exceptionHandler;
    /** 菜品服务接口 */
    private IInstanceService instanceService;
    /** 平台接口 */
	private Platform platform;
	
    public OrderBillCommand(OrderPoApplication application,OrderBill orderBill) {
		this.orderBill = orderBill;
		this.exceptionHandler=application.getExceptionHandler();
		this.platform=application.getPlatform();
		instanceService=platform.getBeanFactory().getBean(IInstanceService.class);
	}
	
	@Override
	public void execute(INotification notification) {
		if(notification!=null){
			if(ADD_NORMAL_INSTANCE.equals(notification.getType())){
				Instance instance = (Instance)notification.getBody();
				orderBill.addNormalInstance(instance);
			} else if(ADD_SUIT_INSTANCE.equals(notification.getType())){
				orderBill.renderInstanceList();
			} else if(ADD_CUSTOM_INSTANCE.equals(notification.getType())){
				CustomMenuVO custom = (CustomMenuVO)notification.getBody();
				orderBill.addCustomInstance(custom);
			} else if(SHOW.equals(notification.getType())){
				orderBill.setVisibility(View.VISIBLE);
			} else if(REFRESH_DISCOUNT.equals(notification.getType())){
				orderBill.refreshDiscount();
			} else if(FIND_ORDER_ITEM.equals(notification.getType())){
				final Order order = (Order)notification.getBody();
				// 上次查看的是远端订单时，需删除该订单的确认菜品
				final boolean isLastOrderRemote=orderBill.isRemoteOrder();
				final Order oldOrder=orderBill.getCurrentOrder();
				// The deletion is handed to ThreadUtils.run together with the exception handler.
				// It deletes each confirm instance the service returns for the old order's id with
				// Base.TRUE. It does nothing when the previous order was local or absent, or had
				// no such instances.
				ThreadUtils.run(new Runnable() {
					
					@Override
					public void run() {
						if(isLastOrderRemote&&oldOrder!=null){
							List<Instance> insts=instanceService.getConfirmInstances(oldOrder.getId(), Base.TRUE);
							if(insts!=null&&!insts.isEmpty()){
								for(Instance ins : insts){
									ins.delete(platform);
								}
							}
						}
					}
				},exceptionHandler);
				// Marking the bill remote before loading makes the next FIND_ORDER_ITEM treat this
				// order as remote and clean it up.
				orderBill.setRemoteOrder(true);
				orderBill.findOrderItem(order);
			} else if(FIND_TEMP_ORDER_ITEM.equals(notification.getType())){
				Order order = (Order)notification.getBody();
				// Temporary orders are flagged non-remote, so switching away from them later
				// deletes nothing; returnToTempOrders is called only after the order is loaded.
				orderBill.setRemoteOrder(false);
				orderBill.findOrderItem(order);
				orderBill.returnToTempOrders();
			}else if(SET_CURRENT_VIEW.equals(notification.getType())){
				// The body must be a Short view index; any other type throws ClassCastException.
				Short viewIndex = (Short)notification.getBody();
				orderBill.setCurrentView(viewIndex);
			}else if(RELOAD_ORDER_DATA.equals(notification.getType())){
				orderBill.reload();
			}else if(SET_CURRENT_ORDER.equals(notification.getType())){
				Order currentOrder = (Order)notification.getBody();
				orderBill.setCurrentOrder(currentOrder);
			}
		}
	}

}
