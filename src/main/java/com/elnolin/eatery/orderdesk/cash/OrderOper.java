/*
 * Drives the cash-desk panel for opening a new order or editing an existing one. doLoadView
 * inflates the layout and wires the buttons, and doInitView then attaches it to menuOperContainer.
 * newOrder and editOrder switch the mode held in type. In new mode, each choice is written
 * straight into a fresh Order that createOrder sends to IOrderService. In edit mode, choices
 * collect in the fields seatId, taste, feePlanId and menuTimeId, and updateOrder sends them to
 * orderService.editOrder. The sibling views OrderBill, Register, MenuBook, SeatBook and TasteBook
 * arrive through setters and must be set before any handler or mode method runs, because those
 * methods call them without null checks.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.SeatItem;
import com.elnolin.eatery.orderdesk.common.AlertBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.orderdesk.common.SmallNumButtonView;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.ui.util.UIUtils;
import com.elnolin.embed.util.StringUtility;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IPermissionValidate so that PermissionBox can call permissionValidated back once an
 * operator passes the check that the urge and delete buttons start.
 */
public class OrderOper extends AbstractViewComponent
		implements IPermissionValidate {

	// 点击了新建订单按钮
	public static final short NEW_ORDER = 1;

	// 点击了编辑订单按钮
	public static final short EDIT_ORDER = 2;
	
	private OrderPoApplication application;

	private Platform platform;

	private MainActivity context;
	
	private LayoutInflater inflater;
	
	private FrameLayout menuOperContainer;
	
	private CashModule cashModule;
	
	private OrderBill orderBill;
	
	private Register register;
	
	private MenuBook menuBook;
	
	private SeatBook seatBook;
	
	private TasteBook tasteBook;
	
	private InfoBox infoBox;
	
	private ProgressBox progressBox;
	
	private IOrderService orderService;
	
	private ICacheService cacheService;
	
	private SmallNumButtonView numButtonView;
	
	private PermissionBox permissionBox;
	
	/**
	 * currentBtn is the setting button that is currently highlighted; switchSelectedBtn and
	 * restoreOrderOper are the only code that changes it.
	 */
	private Button selectSeatBtn, tasteSettingBtn, inKitchenBtn, waitingBtn, 
	deleteSeatNameBtn, deleteTasteBtn, currentBtn, urgeOrderBtn, cancelEditOrderBtn, 
	deleteOrderBtn, finishEditOrderBtn, cancelNewOrderBtn, finishNewOrderBtn;
	
	// 订单操作View
	private View orderOperView;
	
	// 新建订单内容View
	private LinearLayout newOrderContainer;
	
	// 编辑订单内容View
	private LinearLayout editOrderContainer;
	
	private FrameLayout seatBtnContainer;
	
	private LinearLayout.LayoutParams seatBtnContainerParams;
	
	private LinearLayout numInputContainer;
	
	/**
	 * selectedMenuTimeNameTxt is bound to the view whose id is txt_promotion, yet it shows the
	 * menu-time name.
	 */
	private TextView orderOperTitle, selectedSeatNameTxt, seatOperInfoTxt, 
	selectedTasteTxt, selectedMenuTimeNameTxt;
	
	// 用户ID
	private String opUserId;
	
	// 类型
	private short type = NEW_ORDER;
	
	// 待修改的订单信息
	private Order order;
	
	/**
	 * Edit-mode working copy: settingOrderInfo loads it from the order and updateOrder passes it
	 * to editOrder unchanged.
	 */
	private String feePlanId;
	
	private String menuTimeId;
	
	/**
	 * Edit-mode taste; in new mode the taste goes to order.setMemo instead.
	 */
	private String taste;
	
	// 换桌前原桌号ID
	private String originSeatId;
	
	// 换桌后桌号ID
	private String seatId;
	
	// 异常处理类
	private IExceptionHandler exceptionHandler;
	
	/**
	 * Services, the info box, the exception handler and the progress box are all fetched before
	 * the component is handed to ThreadUtils.run. The sibling views are still null at that point
	 * and come later through the setters.
	 */
	public OrderOper(OrderPoApplication application, MainActivity context, 
			LayoutInflater inflater, CashModule cashModule, FrameLayout menuOperContainer) {
		
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.menuOperContainer = menuOperContainer;
		this.cashModule = cashModule;
		this.orderService = this.platform.getBeanFactory().getBean(IOrderService.class);
		this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		this.progressBox = application.getMainBoxRegister().getProgressBox();
		ThreadUtils.run(this, this.exceptionHandler);
	}
	
	@Override
	protected void doInitData() {
		
	}

	@Override
	protected void doLoadView() {
		// Inflated with a null parent; doInitView attaches it, so doInitView must run after this
		// method.
		orderOperView = inflater.inflate(R.layout.cash_order_oper, null);
		newOrderContainer = (LinearLayout) orderOperView.findViewById(R.id.new_order_container);
		editOrderContainer = (LinearLayout) orderOperView.findViewById(R.id.edit_order_container);
		seatBtnContainer = (FrameLayout) orderOperView.findViewById(R.id.seat_btn_container);
		orderOperTitle = (TextView) orderOperView.findViewById(R.id.order_oper_title);
		selectedSeatNameTxt = (TextView) orderOperView.findViewById(R.id.selected_seat_name);
		seatOperInfoTxt = (TextView) orderOperView.findViewById(R.id.txt_seat_oper_info);
		selectedTasteTxt = (TextView) orderOperView.findViewById(R.id.txt_taste);
		selectedMenuTimeNameTxt = (TextView) orderOperView.findViewById(R.id.txt_promotion);
		selectSeatBtn = (Button) orderOperView.findViewById(R.id.select_seat_btn);
		tasteSettingBtn = (Button) orderOperView.findViewById(R.id.btn_taste_setting);
		inKitchenBtn = (Button) orderOperView.findViewById(R.id.in_kitchen_btn);
		waitingBtn = (Button) orderOperView.findViewById(R.id.waiting_btn);
		urgeOrderBtn = (Button) orderOperView.findViewById(R.id.btn_urge_order);
		deleteSeatNameBtn = (Button) orderOperView.findViewById(R.id.btn_delete_seat_name);
		deleteTasteBtn = (Button) orderOperView.findViewById(R.id.btn_delete_taste);
		cancelNewOrderBtn = (Button) orderOperView.findViewById(R.id.cancel_new_order_btn);
		finishNewOrderBtn = (Button) orderOperView.findViewById(R.id.finish_new_order_btn);
		cancelEditOrderBtn = (Button) orderOperView.findViewById(R.id.cancel_edit_order_btn);
		deleteOrderBtn = (Button) orderOperView.findViewById(R.id.delete_order_btn);
		finishEditOrderBtn = (Button) orderOperView.findViewById(R.id.finish_edit_order_btn);
		// Width 310 and height 0; newOrder sets the height to 44 and editOrder to 88 before
		// applying it to seatBtnContainer.
		seatBtnContainerParams = new LinearLayout.LayoutParams(310, 0);
		numInputContainer = (LinearLayout) orderOperView.findViewById(R.id.num_input_container);
		
		// The people-count input accepts whole numbers only, with two digits, and starts at 1, the
		// same default that restoreOrderOper restores.
		numButtonView = new SmallNumButtonView(numInputContainer, inflater, context.getString(R.string.people_count));
		numButtonView.show();
		numButtonView.setAllowDecimal(false);
		numButtonView.setDigits(2);
		numButtonView.setIntegerNum(1);
		
		initOrderOperButtonEvent();
		initNewOrderButtonEvent();
		initEditOrderButtonEvent();
	}

	@Override
	protected void doInitView() {
		menuOperContainer.addView(orderOperView);
	}

	@Override
	protected void doRefreshViewWithData() {
		
	}
	
	private void initOrderOperButtonEvent() {
		selectSeatBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingSeat(v);
			}
			
		});
		
		deleteSeatNameBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unSelectSeat();
			}
			
		});
		
		tasteSettingBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingTaste(v);
			}
			
		});
		
		deleteTasteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unSelectTaste();
			}
			
		});
		
		// Urging needs a permission check; PermissionBox reports success through
		// permissionValidated with the same permission string.
		urgeOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 验证权限用户
				OrderOper.this.permissionBox = (application.getMainBoxRegister())
						.getPermissionBox();
				OrderOper.this.permissionBox.init(OrderOper.this);
				OrderOper.this.permissionBox.validatePermission("INSTACCEURGENCEALL");
			}
			
		});
		
		// The in-kitchen and waiting buttons are plain toggles; their values are read only when
		// createOrder or updateOrder runs.
		inKitchenBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SwitchUtil.switchOnClick((Button) v);
			}
			
		});
		
		waitingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SwitchUtil.switchOnClick((Button) v);
			}
			
		});
	}
	
	// 选中桌号
	public void selectSeat(SeatItem seatItem) {
		// New mode copies the seat's id, area and advised people count into the draft order. It
		// needs order to be non-null, which newOrder guarantees. setHasClicked(false) is called
		// after the count is written.
		if (type == NEW_ORDER) {
			if (seatItem != null) {
				this.deleteSeatNameBtn.setVisibility(Button.VISIBLE);
				this.selectedSeatNameTxt.setText(seatItem.getSeat().getName());
				order.setSeatId(seatItem.getSeat().getId());
				order.setAreaId(seatItem.getSeat().getAreaId());
				this.numButtonView.setIntegerNum(seatItem.getSeat().getAdviseNum());
				this.numButtonView.setHasClicked(false);
			}
		} else if (type == EDIT_ORDER) {
			// 如果原桌号不为空，则说明是换桌
			if (StringUtils.isNotBlank(originSeatId)) {
				this.deleteSeatNameBtn.setVisibility(Button.VISIBLE);
			} else {
				this.deleteSeatNameBtn.setVisibility(Button.INVISIBLE);
			}
			
			seatOperInfoTxt.setText(new StringBuilder(context.getString(R.string.orderdeskh_moveto)).append(seatItem.getSeat().getName()).toString());
			seatId = seatItem.getSeat().getId();
		}
		
	}
	
	// 取消选择桌号
	private void unSelectSeat() {
		this.selectedSeatNameTxt.setText("");
		deleteSeatNameBtn.setVisibility(Button.INVISIBLE);
		// In edit mode both seat ids are cleared, so updateOrder sends a null seat. The old map
		// entry is still removed there, because updateOrder reads the original seat from
		// order.getSeatId(), not from originSeatId.
		if (type == NEW_ORDER) {
			if (order != null) {
				order.setAreaId(null);
				order.setSeatId(null);
			}
		} else if (type == EDIT_ORDER) {
			seatId = null;
			originSeatId = null;
			clearSeatOperInfo();
		}
		
	}
	
	// 选择口味
	public void selectTaste(String taste) {
		// The label shows the taste shortened by formatLongStr with a limit of 8, but the full
		// string is the one stored.
		this.selectedTasteTxt.setText(StringUtility.formatLongStr(taste, 8));
		
		if (StringUtils.isNotBlank(taste)) {
			deleteTasteBtn.setVisibility(Button.VISIBLE);
		} else {
			deleteTasteBtn.setVisibility(Button.INVISIBLE);
		}
		
		if (type == NEW_ORDER) {
			if (order != null) {
				order.setMemo(taste);
			}
		} else if (type == EDIT_ORDER) {
			this.taste = taste;
		}
		
	}
	
	// 解除口味
	public void unSelectTaste() {
		selectedTasteTxt.setText("");
		deleteTasteBtn.setVisibility(Button.INVISIBLE);
		if (type == NEW_ORDER) {
			if (order != null) {
				order.setMemo(null);
			}
		} else if (type == EDIT_ORDER) {
			taste = null;
		}	
		// tasteBook must already be set, because its selection is reset here on every call.
		tasteBook.resetSelectStatus();
	}

	// 切换按钮样式
	private void switchSelectedBtn(Button button) {
		// Only one setting button stays highlighted: the previous one is cleared first, and
		// afterwards currentBtn is never null.
		if (currentBtn != null) {
			currentBtn.setBackgroundColor(Color.TRANSPARENT);
		}
		currentBtn = button;
		currentBtn.setBackgroundColor(context.getColor(R.color.form_selected));
	}
	
	private void initNewOrderButtonEvent() {
		cancelNewOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling does not reset type, order or seatId; the next newOrder or editOrder
				// call overwrites them.
				returnToOrderBill();
				restoreOrderOper();
				cashModule.restoreCurrentView();
			}
			
		});
		
		// The proxy sends any exception thrown by createOrder to exceptionHandler instead of
		// letting it escape the click.
		finishNewOrderBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createOrder();
			}
			
		}, exceptionHandler));
	}
	
	private void initEditOrderButtonEvent() {
		cancelEditOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				returnToOrderBill();
				restoreOrderOper();
				cashModule.restoreCurrentView();
			}
			
		});
		
		deleteOrderBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证权限用户
				OrderOper.this.permissionBox = (application.getMainBoxRegister())
						.getPermissionBox();
				OrderOper.this.permissionBox.init(OrderOper.this);
				OrderOper.this.permissionBox.validatePermission("ORDERCANCEL");
			}
			
		}, exceptionHandler));
		
		finishEditOrderBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateOrder();
			}
			
		}, exceptionHandler));
	}

	// 验证权限
	@Override
	public void permissionValidated(final String opUserId, String permission) {
		// Deleting asks for confirmation first; only the confirm button calls deleteOrder, with
		// the operator who passed the check.
		if ("ORDERCANCEL".equals(permission)) {
			final MessageBox messageBox = (application
					.getMainBoxRegister()).getMessageBox();
			messageBox.init(context.getString(R.string.delete),
					context.getString(R.string.orderdeskh_sureto_del));
			messageBox.setConfirmButtonEvent(new OnClickListenerProxy(new OnClickListener() {

				@Override
				public void onClick(View v) {
					messageBox.hide();
					deleteOrder(opUserId);
				}
				
			}, exceptionHandler));
			messageBox.show();
		} else if ("INSTACCEURGENCEALL".equals(permission)) {
			// The urge request runs on a worker thread. On success the waiting switch is turned
			// off and the bill shows the returned order; those view changes are posted to the UI
			// thread.
			if (order != null) {
				ThreadUtils.run(new Runnable() {

					public void run() {
						final Order urgeOrder = orderService.urgeOrder(order.getId(), opUserId);
						if (urgeOrder != null) {
							infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.urge_order_success_tip));
							context.runOnUiThread(new Runnable() {
								public void run() {
									SwitchUtil.setSwitchValue(waitingBtn, Base.FALSE);
									orderBill.setCurrentOrder(urgeOrder);
									orderBill.renderInstanceList();
								}
							});
						} else {
							infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.urge_order_fail_tip));
						}
					}
				}, exceptionHandler);
			}
		}
	}
	
	// 删除整张订单
	private void deleteOrder(String opUserId) {
		// The worker reads OrderOper.this.opUserId, so the field is assigned before the thread
		// starts.
		this.opUserId = opUserId;
		ThreadUtils.run(new Runnable() {

			@Override
			public void run() {
				orderService.cancelOrder(order.getId(), "", OrderOper.this.opUserId);
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A local order is removed from the bill, while a remote one sends the
						// bill back to its temporary order list.
						if (!orderBill.isRemoteOrder()) {
							orderBill.removeOrder(order);
						} else {
							orderBill.returnToTempOrders();
						}
						restoreOrderOper();
						returnToOrderBill();
					}
					
				});
			}
			
		}, exceptionHandler);
	}
	
	// 返回订单账单视图
	public void returnToOrderBill() {
		// Makes the menu book and order bill visible in normal view, and hides the register, seat
		// book, taste book and this panel.
		this.cashModule.showSwitchBtnContainer();
		this.cashModule.restoreSwitchButton();
		this.register.setVisibility(View.INVISIBLE);
		this.menuBook.setVisibility(View.VISIBLE);
		this.seatBook.setVisibility(View.INVISIBLE);
		this.tasteBook.setVisibility(View.INVISIBLE);
		this.orderBill.setVisibility(View.VISIBLE);
		this.orderBill.setCurrentView(OrderBill.NORMAL_VIEW);
		this.setVisibility(View.INVISIBLE);
	}
	
	// 恢复订单操作视图
	public void restoreOrderOper() {
		// Puts the controls back to their defaults: one person, empty labels, no highlight,
		// in-kitchen on and waiting off. It does not touch order, type or the seat and taste
		// fields.
		if (currentBtn != null) {
			currentBtn.setBackgroundColor(Color.TRANSPARENT);
			currentBtn = null;
		}
		this.numButtonView.setIntegerNum(1);
		this.selectedSeatNameTxt.setText("");
		this.selectedMenuTimeNameTxt.setText("");
		this.selectedTasteTxt.setText("");
		this.deleteTasteBtn.setVisibility(Button.INVISIBLE);
		this.deleteSeatNameBtn.setVisibility(Button.INVISIBLE);
		this.tasteBook.resetSelectStatus();
		this.urgeOrderBtn.setVisibility(Button.INVISIBLE);
		SwitchUtil.setSwitchValue(inKitchenBtn, Base.TRUE);
		SwitchUtil.setSwitchValue(waitingBtn, Base.FALSE);
	}
	
	public void newOrder(String opUserId) {
		this.opUserId = opUserId;
		// type and order must be set before the preselected seat is applied at the end, because
		// selectSeat takes its new-mode branch and writes into order.
		type = NEW_ORDER;
		numButtonView.setHasClicked(false);
		order = new Order();
		newOrderContainer.setVisibility(LinearLayout.VISIBLE);
		editOrderContainer.setVisibility(LinearLayout.INVISIBLE);
		orderOperTitle.setText(context.getString(R.string.open_order));
		switchSelectedBtn(selectSeatBtn);
		seatBtnContainerParams.height = 44;
		seatBtnContainer.setLayoutParams(seatBtnContainerParams);
		urgeOrderBtn.setVisibility(Button.INVISIBLE);
		
		// 启用当前的餐段
		MenuTime menuTime = orderService.getParticiuleMenuTime(new Date());
		if (menuTime != null) {
			selectedMenuTimeNameTxt.setText(menuTime.getName());
			order.setMenuTimeId(menuTime.getId());
		}
		
		// 如果选过桌号，则将已选的桌号赋予当前新建的订单
		if (seatBook.getSeatSelected() && seatBook.getCurrentSeatItem() != null) {
			selectSeat(seatBook.getCurrentSeatItem());
		}
			
	}
	
	// 创建订单
	private void createOrder() {
		// Checks run in order: people count, then the forced-seat rule. Any failure shows a tip
		// and returns without calling the service, and the draft order stays in place for a retry.
		// For example, a count of 0 gives the not-zero tip.
		if (order != null) {
			order.setCurrDate(new Date());
			order.setOpUserId(opUserId);
			order.setIsHide(Base.FALSE);
			try {
				int peopleCount = numButtonView.getIntegerNum();
				if (peopleCount <= 0) {
					infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.peoplecount_not_zero_hit));
					return;
				} else {
					order.setPeopleCount(peopleCount);
				}
			} catch (InputException e) {
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.peoplecount_input_hit));
				return;
			} catch (NumberFormatException e) {
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.input_legal_num_tip));
				return;
			}
			
			// When the platform forces seat selection, an order with a blank seat id is refused.
			if (platform.getIsForcedSelectSeat() && StringUtils.isBlank(order.getSeatId())) {
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.seat_select_hit));
				return;
			}
			
			// 保存开单时的上菜状态和等位状态
			order.setIsPrint(SwitchUtil.getSwitchValue(inKitchenBtn));
			order.setIsWait(SwitchUtil.getSwitchValue(waitingBtn));
			
			progressBox.show();
			// Called on the thread that handled the click, with the progress box shown only around
			// this call.
			Order tempOrder = this.orderService.createOrder(order, opUserId, SystemConstants.BOOK_TYPE_SINGLE);
			progressBox.hide();
			if (tempOrder != null) {
				orderBill.setRemoteOrder(false);
				orderBill.resetCurrentOrder(tempOrder);
				// After a successful creation, the cancel button of the new-order form is made
				// visible again, which undoes setCancelAble(false).
				setCancelAble(true);
				returnToOrderBill();
				restoreOrderOper();
				// The menu book's counts and balances are refreshed for the new current order.
				menuBook.resetAllOrderNum();
				menuBook.refreshMenuBalance();
			} else {
				// The service returns null when creation failed and was rolled back.
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.orderdeskh_failure_tip));
			}
		}
	}
	
	// 快速开单
	public void quickCreateOrder(String opUserId) {
		// Creates an order with fixed defaults and no form input: one person, in kitchen, not
		// waiting, and the current menu time when there is one. It neither switches views nor
		// changes type.
		this.opUserId = opUserId;
		order = new Order();
		order.setCurrDate(new Date());
		order.setOpUserId(opUserId);
		order.setIsHide(Base.FALSE);
		order.setPeopleCount(1);
		order.setIsPrint(Base.TRUE);
		order.setIsWait(Base.FALSE);
		MenuTime menuTime = orderService.getParticiuleMenuTime(new Date());
		if (menuTime != null) {
			order.setMenuTimeId(menuTime.getId());
		}
		Order tempOrder = this.orderService.createOrder(order, this.opUserId, SystemConstants.BOOK_TYPE_SINGLE);
		if (tempOrder != null) {
			orderBill.setRemoteOrder(false);
			orderBill.resetCurrentOrder(tempOrder);
		} else {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.orderdeskh_failure_tip));
		}	
	}
	
	// 设置创建好的订单是否可以取消
	public void setCancelAble(boolean isCancelAble) {
		// The button is hidden with INVISIBLE, so it keeps its space in the layout.
		if (isCancelAble) {
			cancelNewOrderBtn.setVisibility(Button.VISIBLE);
		} else {
			cancelNewOrderBtn.setVisibility(Button.INVISIBLE);
		}
	}
	
	// 编辑订单
	public void editOrder(Order order, String opUserId) {
		setOpUserId(opUserId);
		type = EDIT_ORDER;
		numButtonView.setHasClicked(false);
		// The order is kept by reference, so updateOrder changes the same object the bill holds.
		this.order = order;
		newOrderContainer.setVisibility(LinearLayout.INVISIBLE);
		editOrderContainer.setVisibility(LinearLayout.VISIBLE);
		orderOperTitle.setText(context.getString(R.string.edit_order));
		// Urging is clickable only for remote orders, and the background resource matches that
		// state.
		urgeOrderBtn.setClickable(orderBill.isRemoteOrder());
		UIUtils.setBackgroundResource(this.platform.getCurrentActivity(), urgeOrderBtn, orderBill.isRemoteOrder() ? net.hockeyapp.android.R.drawable.btn_style : R.drawable.btn_trans_disabled);
		seatOperInfoTxt.setText("");
		seatBtnContainerParams.height = 88;
		seatBtnContainer.setLayoutParams(seatBtnContainerParams);
		settingOrderInfo();
	}
	
	// 设置订单信息
	private void settingOrderInfo() {
		// Loads the order into both the controls and the edit fields. Any later seat or taste
		// change only touches the fields until updateOrder sends them.
		this.numButtonView.setIntegerNum(order.getPeopleCount());
		this.feePlanId = order.getFeePlanId();
		this.menuTimeId = order.getMenuTimeId();
		this.taste = order.getMemo();
		
		String seatId = order.getSeatId();
		if (StringUtils.isNotBlank(seatId)) {			
			Seat seat = cacheService.getSeatById(seatId);
			if (seat != null) {
				selectedSeatNameTxt.setText(seat.getName());
				deleteSeatNameBtn.setVisibility(Button.VISIBLE);
			} else {
				// If the seat id is not found in the cache, a placeholder is shown and the delete
				// button is hidden, but the id is still kept.
				selectedSeatNameTxt.setText(context.getString(R.string.place_holder));
				deleteSeatNameBtn.setVisibility(Button.INVISIBLE);
			}
			
			// Both ids start as the current seat, so saving without a seat change sends the same
			// seat back.
			this.seatId = seatId;
			this.originSeatId = seatId;
		} else {
			selectedSeatNameTxt.setText("");
			deleteSeatNameBtn.setVisibility(Button.INVISIBLE);
			
			this.seatId = null;
			this.originSeatId = null;
		}
		
		if (StringUtils.isNotBlank(taste)) {
			deleteTasteBtn.setVisibility(Button.VISIBLE);
			selectedTasteTxt.setText(StringUtility.formatLongStr(taste, 8));
		} else {
			deleteTasteBtn.setVisibility(Button.INVISIBLE);
			selectedTasteTxt.setText("");
		}
		
		cacheService.getFeePlanById(feePlanId);
		MenuTime menuTime = cacheService.getMenuTimeById(menuTimeId);
		if (menuTime != null) {
			selectedMenuTimeNameTxt.setText(menuTime.getName());
		} else {
			selectedMenuTimeNameTxt.setText("");
		}
		
		// The urge button is shown only for orders whose status is STATUS_COMMON.
		if (order.getStatus() == Order.STATUS_COMMON) {
			urgeOrderBtn.setVisibility(Button.VISIBLE);
		} else {
			urgeOrderBtn.setVisibility(Button.INVISIBLE);
		}
		

		SwitchUtil.setSwitchValue(inKitchenBtn, order.getIsPrint());
		SwitchUtil.setSwitchValue(waitingBtn, order.getIsWait());
	}

	// 更新订单信息
	private void updateOrder() {
		final AlertBox alertBox = application.getMainBoxRegister().getAlertBox();
		ThreadUtils.run(new Runnable() {

			@Override
			public void run() {
				int peopleCount = 1;
				try {
					peopleCount = numButtonView.getIntegerNum();
				} catch (InputException e) {
					alertBox.show(context.getString(net.hockeyapp.android.R.string.tip),
							context.getString(R.string.orderdeskh_input_peoplenum));
					return;
				}
				short isWait = SwitchUtil.getSwitchValue(waitingBtn);
				short isInKitchen = SwitchUtil.getSwitchValue(inKitchenBtn);
				
				progressBox.show();
				// The seat before the edit is captured before the service call, so the map update
				// below can remove its key.
				String originSeatIdTemp = order.getSeatId();
				Order tempOrder = orderService.editOrder(
						order.getId(), seatId, peopleCount, taste, 
						feePlanId, menuTimeId, isWait, isInKitchen, opUserId);
				
				// On success, the returned values are copied into the shared order object, so the
				// bill and the seat map see the change without any new object.
				if (tempOrder != null) {
					order.setAreaId(tempOrder.getAreaId());
					order.setSeatId(tempOrder.getSeatId());
					order.setPeopleCount(tempOrder.getPeopleCount());
					order.setMemo(tempOrder.getMemo());
					order.setFeePlanId(tempOrder.getFeePlanId());
					order.setMenuTimeId(tempOrder.getMenuTimeId());
					order.setIsWait(tempOrder.getIsWait());
					order.setIsPrint(tempOrder.getIsPrint());
					order.setOpUserId(tempOrder.getOpUserId());
					
					// 更新orderBill中桌号与订单的映射，即修改或
					// 删除信息中需要修改或移除的桌号与订单映射
					Map<String, Order> seatIdOrderMap = orderBill.getSeatIdOrderMap();
					// 换桌或删除原来的桌号
					if (StringUtils.isNotBlank(originSeatIdTemp)) {
						if (seatIdOrderMap.containsKey(originSeatIdTemp)) {
							seatIdOrderMap.remove(originSeatIdTemp);
						}
					}
					// 换上新桌号
					if (StringUtils.isNotBlank(seatId)) {
						seatIdOrderMap.put(seatId, order);
					}

				} else {
					progressBox.hide();
				}
				// The UI-thread step runs whether or not editOrder returned an order; after a
				// failure the bill shows the order unchanged.
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBox.hide();
						orderBill.setCurrentOrder(order);
						orderBill.renderOrderInfo();
						returnToOrderBill();
						restoreOrderOper();
					}
				});
			}
		}, exceptionHandler);
	}
	
	// 设置桌号
	private void settingSeat(View v) {
		switchSelectedBtn((Button) v);
		resetSettingView();
		// SeatBook is opened in its select operation, and the taste book is hidden first so only
		// one chooser is visible.
		seatBook.setOperation(SeatBook.SELECT_OPERATION);
		seatBook.setVisibility(View.VISIBLE);
	}
	
	// 设置口味
	private void settingTaste(View v) {
		switchSelectedBtn((Button) v);
		resetSettingView();
		tasteBook.setVisibility(View.VISIBLE);
		// In edit mode the taste book is preloaded with the current taste or reset. In new mode
		// its current selection is left as it is.
		if (OrderOper.EDIT_ORDER == type) {
			if (StringUtils.isNotBlank(taste)) {
				tasteBook.refreshWithTaste(taste);
			} else {
				tasteBook.resetSelectStatus();
			}
		}
	}
	
	private void resetSettingView() {
		seatBook.setVisibility(View.INVISIBLE);
		tasteBook.setVisibility(View.INVISIBLE);
	}
	
	// 清除桌位操作信息
	public void clearSeatOperInfo() {
		// Clears the "move to" message that selectSeat shows in edit mode.
		seatOperInfoTxt.setText(null);
	}
	
	// 设置订单操作的视图是否可见
	@Override
	public void doVisibility(int visibility) {
		// Acts only on the inflated root, so it needs doLoadView to have run.
		orderOperView.setVisibility(visibility);
	}
	
	/**
	 * Each sibling setter must be called before the first mode method or button click, because the
	 * handlers use these fields directly.
	 */
	public void setOrderBill(OrderBill orderBill) {
		this.orderBill = orderBill;
	}
	
	public void setRegister(Register register) {
		this.register = register;
	}
	
	public void setMenuBook(MenuBook menuBook) {
		this.menuBook = menuBook;
	}
	
	public void setSeatBook(SeatBook seatBook) {
		this.seatBook = seatBook;
	}
	
	public void setTasteBook(TasteBook tasteBook) {
		this.tasteBook = tasteBook;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}
	
	public short getType() {
		return type;
	}
	
	/**
	 * In new mode this returns the draft being built; in edit mode it returns the order under
	 * edit, which is the same object the bill holds.
	 */
	public Order getOrder() {
		return order;
	}

}
