/*
 * Shows the actions for a seat's orders: merge into an existing order, or move an order to this
 * box's seat item. The constructor builds the view and buttons and pre-fills the item pool with
 * two OrderOperItems. init(SeatBook, List, SeatItem) then fills the order list, which stays hidden
 * until merge is chosen with more than one order. A merge ends in seatBook.mergeOrder with either
 * the only order or the one tapped in the list, and a move depends on the MULTIORDER config flag.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IOrderSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.SeatBook;
import com.elnolin.eatery.orderdesk.cash.item.OrderOperItem;
import com.elnolin.eatery.orderdesk.cash.item.SeatItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.internal.IConfigService;

import java.util.List;
import java.util.Stack;

/**
 * 订单处理盒子
 */
public class OrderProcessBox implements IOrderSelect {

	/**
	 * Recycled OrderOperItems; created in initItemPool and refilled by resetOrderList.
	 */
	private Stack<OrderOperItem> orderOperItemPool;

	private View orderProcessView;

	/**
	 * Wraps orderList; it is hidden by every reset and shown only when mergeOrder has several
	 * orders to choose from.
	 */
	private LinearLayout orderListContainer;

	private LinearLayout orderList;

	private Button cancelBtn;

	private Button mergeOrderBtn;

	private Button moveOrderBtn;

	private OrderPoApplication application;

	private Platform platform;

	private MainActivity context;

	private LayoutInflater inflater;

	private SeatBook seatBook;

	private FrameLayout container;

	private List<Order> orders;

	private SeatItem seatItem;

	private InfoBox infoBox;

	private IConfigService configService;

	private ExceptionHandler exceptionHandler;

	public OrderProcessBox(OrderPoApplication application,
			MainActivity context, LayoutInflater inflater, FrameLayout container) {

		this.application = application;
		this.platform = application.getPlatform();
		this.context = context;
		this.container = container;
		this.inflater = inflater;

		configService = this.platform.getBeanFactory()
				.getBean(IConfigService.class);

		infoBox = application.getInfoBoxRegister().getInfoBox();

		exceptionHandler = application.getExceptionHandler();

		// Only views, handlers and the pool are built here; init(SeatBook, List, SeatItem) must be
		// called before any button is used, since seatBook and seatItem start null.
		init();

	}

	public void init(SeatBook seatBook, List<Order> orders, SeatItem seatItem) {

		setSeatItem(seatItem);
		setOrders(orders);
		this.seatBook = seatBook;

		initDataView();

	}

	// 初始化主界面
	private void init() {

		initMainView();
		initButtonEvent();
		initItemPool();

	}

	// 初始化订单池
	private void initItemPool() {

		orderOperItemPool = new Stack<OrderOperItem>();

		// Two items are made up front, and initDataView creates any more it needs. Example: three
		// orders use both pooled items and one new one.
		for (int i = 0; i < 2; i++) {

			OrderOperItem orderOperItem = new OrderOperItem(
					application, this, inflater);

			orderOperItemPool.push(orderOperItem);

		}

	}

	// 初始化主布局
	private void initMainView() {

		orderProcessView = inflater.inflate(R.layout.cash_order_process_popup,
				null);

		container.addView(orderProcessView);

		orderListContainer = (LinearLayout) orderProcessView
				.findViewById(R.id.order_list_container);
		orderList = (LinearLayout) orderProcessView
				.findViewById(R.id.order_list);
		cancelBtn = (Button) orderProcessView.findViewById(R.id.btn_cancel);
		mergeOrderBtn = (Button) orderProcessView
				.findViewById(R.id.btn_merge_order);
		moveOrderBtn = (Button) orderProcessView
				.findViewById(R.id.btn_move_order);

	}

	// 初始化数据层
	private void initDataView() {

		// Resets first, so rows from the previous seat are recycled and the list is hidden again.
		resetOrderList();

		// 订单，不为空，且清单个数大于等于1
		if (orders != null && orders.size() > 0) {

			for (int i = 0; i < orders.size(); i++) {

				OrderOperItem orderOperItem;

				if (!orderOperItemPool.isEmpty()) {
					orderOperItem = orderOperItemPool.pop();
				} else {
					orderOperItem = new OrderOperItem(application,
							this, inflater);
				}

				orderOperItem.initWithOrder(orders.get(i));

				orderList.addView(orderOperItem.getOrderOperItemView());

			}
		}

	}

	// 重置清单
	private void resetOrderList() {

		orderListContainer.setVisibility(View.INVISIBLE);

		for (int j = 0; j < orderList.getChildCount(); j++) {

			View orderView = orderList.getChildAt(j);
			// Relies on each row view's tag being its OrderOperItem.
			OrderOperItem orderOperItem = (OrderOperItem) orderView.getTag();

			orderOperItemPool.push(orderOperItem);

		}

		// Views are removed only after their tags are read.
		orderList.removeAllViews();
	}

	// 初始化按钮事件
	private void initButtonEvent() {

		cancelBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hide();
			}
		});

		mergeOrderBtn
				.setOnClickListener(new OnClickListenerProxy(
						new OnClickListener() {

							public void onClick(View v) {
								mergeOrder();
							}
						}, exceptionHandler));

		moveOrderBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				moveOrder();
			}
		});

	}

	public void selectOrder(OrderOperItem orderOperItem) {
		// Tapping a row in the revealed list merges into that row's order; the popup is not hidden
		// here.
		finishMergeOrder(orderOperItem.getOrder());
	}

	public void addOrder(Order order) {

	}

	public void removeOrder(Order order) {
	}

	// 合并订单
	private void mergeOrder() {
		// 只有一个订单的时候，不显示订单清单
		if (orders != null) {

			// Example: a single order is merged into directly without showing the list, while two
			// or more show the list so the user can tap the target. With null orders nothing
			// happens.
			if (orders.size() == 1) {
				finishMergeOrder(orders.get(0));
			} else {
				orderListContainer.setVisibility(View.VISIBLE);
			}

		}

	}

	// 移桌加菜
	private void moveOrder() {

		// 判断是否允许一台多单
		if (configService.getConfigBoolean("MULTIORDER", false)) {
			// The move goes ahead and the popup closes only when MULTIORDER reads true, with false
			// passed as the default; otherwise a tip explains the move is not allowed.
			seatBook.moveOrderToSeat(seatItem);
			hide();
		} else {
			String title = context.getString(R.string.tip);
			String content = context.getString(R.string.orderdeskh_sysnotallow_more);

			infoBox.show(title, content);
		}

	}

	// 合并到选中的订单
	private void finishMergeOrder(Order order) {

		seatBook.mergeOrder(order);

	}

	// 显示
	public void show() {

		// bringToFront runs before showing, so the popup sits above the sibling views in the
		// container.
		orderProcessView.bringToFront();
		orderProcessView.setVisibility(View.VISIBLE);

	}

	// 隐藏
	public void hide() {

		orderProcessView.setVisibility(View.INVISIBLE);

	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public void setSeatItem(SeatItem seatItem) {
		this.seatItem = seatItem;
	}
}
