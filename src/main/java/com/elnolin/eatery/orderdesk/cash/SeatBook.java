/*
 * Builds the cash screen's seat picker inside menuDataView. It shows one title row and a grid of
 * seats per area, a retail-order section, and a second panel of temporary orders that can be
 * swapped in for the seat grid. Clicks come back through seatItemSelect, retailItemSelect and
 * tempOrderItemSelect. In FIND_OPERATION mode a click opens an order by sending notifications to
 * the order_bill_command mediator. In SELECT_OPERATION mode a click assigns a seat to the order
 * held by OrderOper, or offers a merge through OrderProcessBox and PermissionBox. Service calls
 * run through ThreadUtils and their results are applied with runOnUiThread, and setOrderBill and
 * setOrderOper must be called before any click or refresh that reads those fields.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.IAreaSelect;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.RetailItem;
import com.elnolin.eatery.orderdesk.cash.item.SeatItem;
import com.elnolin.eatery.orderdesk.cash.item.TempOrderItem;
import com.elnolin.eatery.orderdesk.cash.popup.OrderOperBox;
import com.elnolin.eatery.orderdesk.cash.popup.OrderProcessBox;
import com.elnolin.eatery.orderdesk.common.AreaItem;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.orderdesk.util.DisplayMetricsUtil;
import com.elnolin.eatery.vo.AreaSeatVO;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.IMessageListener;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.mvc.Mediator;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IAreaSelect so area buttons report through finishSelect, IPermissionValidate so a
 * granted merge permission arrives in permissionValidated, and IMessageListener for
 * onMessageReceive.
 */
public class SeatBook extends AbstractViewComponent implements IAreaSelect, IPermissionValidate, IMessageListener {
	private View seatBookView;
	private LinearLayout seatView;
	private FrameLayout seatViewContainer;
	private List<Area> areas;
	/**
	 * Maps each seat id to its SeatItem; doRefreshSeatStatus and setCurrentSeatItem use it to find
	 * a seat's item without scanning seatItems.
	 */
	private Map<String, SeatItem> seatItemMap;
	private List<SeatItem> seatItems;
	/**
	 * Maps an area id to its title row in container, including the key "0" for the retail title;
	 * finishSelect reads that row's Y position to scroll to it.
	 */
	private Map<String, LinearLayout> areaViewMap;
	private AbstractSearchView searchOrderView;
	private TextView titleTxt;
	private LinearLayout container;
	private ScrollView scrollContainer;
	/**
	 * Held in a field so the Runnable posted by finishSelect reads the offset computed just before
	 * posting.
	 */
	private int currentYaxis;
	private List<AreaSeatVO> areaSeatVOs;
	private List<AreaItem> areaItems;
	private LinearLayout areaList;
	private AreaItem currentAreaItem;
	/**
	 * The three current*Item fields share one highlight: each reset*Item method clears all three
	 * before setting its own, so at most one item is highlighted.
	 */
	private SeatItem currentSeatItem;
	private RetailItem currentRetailItem;
	private TempOrderItem currentTempOrderItem;
	/**
	 * Recycled RetailItem objects: resetRetailListView pushes items back from the view tags and
	 * reBuildRetailListView pops them before creating new ones.
	 */
	private Stack<RetailItem> retailItemPool;
	private Map<String, RetailItem> retailItemMap;
	private LinearLayout retailContainer;
	private LinearLayout retailTitleContainer;
	private Button refreshBtn;
	private Button searchBtn;
	private Button unconfirmStatusBtn;
	private Button confirmStatusBtn;
	private FrameLayout seatsView;
	private ScrollView tempOrderBox;
	/**
	 * Boxed Short constants, so setCurrentStatus compares them with equals rather than ==.
	 */
	private static final Short STATUS_UNCONFIRM_ORDERS = 0;
	private static final Short STATUS_CONFIRM_ORDERS = 1;
	private OrderPoApplication application;
	private Platform platform;
	private MainActivity context;
	private LayoutInflater inflater;
	private CashModule cashModule;
	private FrameLayout menuDataView;
	private OrderOper orderOper;
	/**
	 * sourceOrder and targetOrder are captured when the merge dialog is confirmed and read later
	 * by permissionValidated on a worker thread.
	 */
	private Order sourceOrder;
	private Order targetOrder;
	/**
	 * When true, doVisibility does not refresh seat status when the view is shown.
	 */
	private boolean isSeatSelected = false;
	private ProgressBox progressBox;
	private LinearLayout.LayoutParams retailContainerParams;
	private LinearLayout.LayoutParams retailTitleContainerParams;
	private AreaItem retailAreaItem;
	private MessageBox messageBox;
	private PermissionBox permissionBox;
	private OrderProcessBox orderProcessBox;
	private IExceptionHandler exceptionHandler;
	private ICacheService cacheService;
	private IOrderService orderService;
	private IBaseService baseService;
	private IOrderPoService orderPoService;
	private List<SeatStatus> seatStatusList;
	public static final short FIND_OPERATION = 1;
	public static final short SELECT_OPERATION = 2;
	/**
	 * Zero until setOperation is called; a value other than FIND_OPERATION or SELECT_OPERATION
	 * makes seatItemSelect ignore clicks.
	 */
	private int operationType;
	/**
	 * These defaults are replaced in the constructor by values derived from the screen width.
	 */
	private int SEATS_COL_NUM = 5;
	private int TEMP_ORDER_COL_NUM = 6;
	private LinearLayout tempOrderContainer;
	/**
	 * Recycled TempOrderItem objects, filled from view tags by resetTempOrderListView.
	 */
	private Stack<TempOrderItem> tempOrderItemPool;
	private Map<String, TempOrderItem> tempOrderItemMap;
	private OrderBill orderBill;

	public SeatBook(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
			CashModule cashModule, FrameLayout menuDataView) {
		this.application = application;
		platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.cashModule = cashModule;
		this.menuDataView = menuDataView;
		this.progressBox = this.application.getMainBoxRegister().getProgressBox();
		this.orderProcessBox = this.application.getMainBoxRegister().getOrderProcessBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.orderService = platform.getBeanFactory().getBean(IOrderService.class);
		this.baseService = platform.getBeanFactory().getBean(IBaseService.class);
		this.orderPoService = platform.getBeanFactory().getBean(IOrderPoService.class);
		// Column counts use integer division of the screen width; for a width of 1280, seats get
		// (1280 - 565) / 90 = 715 / 90 = 7 columns.
		SEATS_COL_NUM = (DisplayMetricsUtil.getScreenWidth() - 565) / 90;
		// For the same 1280 width the temporary-order panel gets (1280 - 470) / 90 = 810 / 90 = 9
		// columns, so it shows more items per row than the seat grid.
		TEMP_ORDER_COL_NUM = (DisplayMetricsUtil.getScreenWidth() - 470) / 90;
		// 读取座位信息
		ThreadUtils.run(this, exceptionHandler);
	}

	/**
	 * Builds one AreaSeatVO per cached area, in cache order, each holding that area's seats;
	 * initAreaSeatView later walks this list to build the grid.
	 */
	protected void doInitData() {
		seatItems = new ArrayList<SeatItem>();
		seatItemMap = new HashMap<String, SeatItem>();
		areaViewMap = new HashMap<String, LinearLayout>();
		areas = cacheService.getAreaData();
		areaItems = new ArrayList<AreaItem>();
		areaSeatVOs = new ArrayList<AreaSeatVO>();
		for (int i = 0; i < areas.size(); i++) {
			AreaSeatVO areaSeatVO = new AreaSeatVO();
			areaSeatVO.setArea(areas.get(i));
			List<Seat> seats = cacheService.getSeatsByAreaId(areas.get(i).getId());
			areaSeatVO.setSeats(seats);
			areaSeatVOs.add(areaSeatVO);
		}
	}

	/**
	 * Inflates the layout and looks up the widgets. The retail and temporary-order pools are
	 * created here, so this must run before any list rebuild.
	 */
	protected void doLoadView() {
		seatBookView = inflater.inflate(R.layout.cash_seat, null);
		seatView = (LinearLayout) seatBookView.findViewById(R.id.seat_view);
		seatViewContainer = (FrameLayout) seatBookView.findViewById(R.id.seat_view_container);
		searchOrderView = new SearchOrderView(application, context, inflater, this);
		titleTxt = (TextView) seatBookView.findViewById(R.id.seat_title);
		container = (LinearLayout) seatBookView.findViewById(R.id.area_seat_view);
		scrollContainer = (ScrollView) seatBookView.findViewById(R.id.scroll_container);
		areaList = (LinearLayout) seatBookView.findViewById(R.id.area_list);
		refreshBtn = (Button) seatBookView.findViewById(R.id.btn_refresh);
		searchBtn = (Button) seatBookView.findViewById(R.id.btn_search);
		unconfirmStatusBtn = (Button) seatBookView.findViewById(R.id.btn_unconfirm_order);
		confirmStatusBtn = (Button) seatBookView.findViewById(R.id.btn_confirm_order);
		retailItemPool = new Stack<RetailItem>();
		seatsView = (FrameLayout) seatBookView.findViewById(R.id.scroll_layout);
		tempOrderBox = (ScrollView) seatBookView.findViewById(R.id.temp_order_container);
		tempOrderContainer = (LinearLayout) seatBookView.findViewById(R.id.temp_order_list_container);
		tempOrderItemPool = new Stack<TempOrderItem>();
		initButtonEvent();
	}

	/**
	 * Area buttons are added first, then the grid, so the retail section built at the end of
	 * initAreaSeatView sits below every real area.
	 */
	protected void doInitView() {
		menuDataView.addView(seatBookView);
		initAreaView();
		initAreaSeatView();
	}

	@Override
	protected void doRefreshViewWithData() {
		// Applies whatever seatStatusList holds at this point; before the first refreshSeatStatus
		// it is null, so seats are only reset and the lists rebuilt.
		doRefreshSeatStatus();
	}

	private void initButtonEvent() {
		// Only the refresh listener goes through OnClickListenerProxy with exceptionHandler; the
		// other three buttons use plain listeners.
		refreshBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshSeatStatus();
			}

		}, exceptionHandler));
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchOrder();
			}
		});
		unconfirmStatusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentStatus(v, STATUS_UNCONFIRM_ORDERS);
			}
		});
		confirmStatusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentStatus(v, STATUS_CONFIRM_ORDERS);
			}
		});
	}

	/**
	 * Swaps the pressed background between the two status buttons. STATUS_UNCONFIRM_ORDERS shows
	 * the temporary-order panel; any other value shows the seat list.
	 */
	private void setCurrentStatus(View v, Short status) {
		if (STATUS_UNCONFIRM_ORDERS.equals(status)) {
			unconfirmStatusBtn.setBackgroundResource(R.drawable.btn_trans_down);
			confirmStatusBtn.setBackgroundResource(R.drawable.btn_trans);
			showTempOrder();
		} else {
			unconfirmStatusBtn.setBackgroundResource(R.drawable.btn_trans);
			confirmStatusBtn.setBackgroundResource(R.drawable.btn_trans_down);
			showSeatList();
		}
	}

	/**
	 * Refresh and search are hidden here because they act on the seat grid, which is not visible
	 * in this panel.
	 */
	private void showTempOrder() {
		seatsView.setVisibility(View.INVISIBLE);
		tempOrderBox.setVisibility(View.VISIBLE);
		refreshBtn.setVisibility(View.INVISIBLE);
		searchBtn.setVisibility(View.INVISIBLE);
	}

	private void showSeatList() {
		tempOrderBox.setVisibility(View.INVISIBLE);
		seatsView.setVisibility(View.VISIBLE);
		refreshBtn.setVisibility(View.VISIBLE);
		searchBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a button per real area, then a retail pseudo-area with id "0". That id matches the
	 * areaViewMap key written by addRetailContainer, so selecting it scrolls to the retail title.
	 */
	private void initAreaView() {
		if (areas != null && areas.size() > 0) {
			for (int i = 0; i < areas.size(); i++) {
				AreaItem areaItem = new AreaItem(application, inflater, this, areas.get(i));
				areaList.addView(areaItem.getAreaItemView());
				areaItems.add(areaItem);
			}
		}
		Area retailArea = new Area();
		retailArea.setName(context.getString(R.string.retail_title));
		retailArea.setId("0");
		retailAreaItem = new AreaItem(application, inflater, this, retailArea);
		areaList.addView(retailAreaItem.getAreaItemView());
		areaItems.add(retailAreaItem);
	}

	@Override
	public void finishSelect(AreaItem areaItem) {
		// Clears the previous area's highlight before marking the new one; the first call finds
		// currentAreaItem null.
		if (currentAreaItem != null) {
			currentAreaItem.setSelected(false);
		}
		currentAreaItem = areaItem;
		currentAreaItem.setSelected(true);
		LinearLayout areaView = areaViewMap.get(areaItem.getArea().getId());
		// getY is the row's offset inside container, and that offset is used as the scroll target;
		// post queues the scroll on the view's message queue rather than scrolling immediately.
		currentYaxis = (int) areaView.getY();
		scrollContainer.post(new Runnable() {
			@Override
			public void run() {
				scrollContainer.scrollTo(0, currentYaxis);
			}
		});
	}

	/**
	 * Appends, for each area, a title row followed by its seat rows, so container holds title and
	 * seat rows in area order, with the retail section last.
	 */
	private void initAreaSeatView() {
		if (areaSeatVOs != null && areaSeatVOs.size() > 0) {
			for (int i = 0; i < areaSeatVOs.size(); i++) {
				addAreaItem(areaSeatVOs, i);
				List<Seat> seats = areaSeatVOs.get(i).getSeats();
				buildSeatListView(seats);
			}
		}
		addRetailContainer();
	}

	private void addAreaItem(List<AreaSeatVO> areaSeatVOs, int i) {
		LinearLayout areaView = new LinearLayout(context);
		// Fixed 480 by 40 title row; doVisibility gives the retail title the same 40 height in
		// FIND mode.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(480, 40);
		areaView.setLayoutParams(params);
		TextView areaTxt = new TextView(context);
		areaTxt.setTextColor(Color.WHITE);
		areaTxt.setTextSize(14);
		areaTxt.setText(areaSeatVOs.get(i).getArea().getName());
		areaView.addView(areaTxt);
		container.addView(areaView);
		areaViewMap.put(areaSeatVOs.get(i).getArea().getId(), areaView);
	}

	private void buildSeatListView(List<Seat> seats) {
		if (seats == null || seats.size() <= 0) {
			return;
		}
		// Ceiling division for the row count; 12 seats at 5 columns gives 12 % 5 = 2, so 12 / 5 +
		// 1 = 3 rows.
		int rowNum = 0;
		if (seats.size() % SEATS_COL_NUM == 0) {
			rowNum = seats.size() / SEATS_COL_NUM;
		} else {
			rowNum = seats.size() / SEATS_COL_NUM + 1;
		}
		for (int j = 0; j < rowNum; j++) {
			LinearLayout seatContainerView = new LinearLayout(context);
			// Seat index is SEATS_COL_NUM * j + k; the size check ends the last row early, so with
			// 12 seats row 2 holds indexes 10 and 11 only.
			for (int k = 0; k < SEATS_COL_NUM && seats.size() > (SEATS_COL_NUM * j + k); k++) {
				SeatItem seatItem = new SeatItem(application, this, inflater, seats.get(SEATS_COL_NUM * j + k));
				addSeatItem(seatContainerView, seatItem);
				seatItems.add(seatItem);
				// With duplicate seat ids the later SeatItem replaces the earlier one in the map,
				// while both stay in seatItems and are reset by resetSeatStatus.
				seatItemMap.put(seats.get(SEATS_COL_NUM * j + k).getId(), seatItem);
			}
			container.addView(seatContainerView);
		}
	}

	private void addRetailContainer() {
		retailTitleContainer = new LinearLayout(context);
		// The retail title starts at height 0 and stays collapsed until doVisibility in FIND mode
		// sets it to 40.
		retailTitleContainerParams = new LinearLayout.LayoutParams(480, 0);
		retailTitleContainer.setLayoutParams(retailTitleContainerParams);
		TextView retailTitleTxt = new TextView(context);
		retailTitleTxt.setTextColor(Color.WHITE);
		retailTitleTxt.setTextSize(14);
		retailTitleTxt.setText(R.string.retail_title);
		retailTitleContainer.addView(retailTitleTxt);
		container.addView(retailTitleContainer);
		areaViewMap.put("0", retailTitleContainer); // 0 为零售
		retailContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		retailContainer = new LinearLayout(context);
		retailContainer.setLayoutParams(retailContainerParams);
		retailContainer.setOrientation(LinearLayout.VERTICAL);
		container.addView(retailContainer);
	}

	private void addSeatItem(LinearLayout seatContainerView, SeatItem seatItem) {
		seatContainerView.addView(seatItem.getSeatView());
	}

	/**
	 * Each retail view's tag holds its RetailItem. Items are pushed onto the pool before their
	 * rows are emptied, so the same views can be re-added to new rows.
	 */
	private void resetRetailListView() {
		int count = retailContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout retailContainerView = (LinearLayout) retailContainer.getChildAt(i);
			for (int j = 0; j < retailContainerView.getChildCount(); j++) {
				retailItemPool.push((RetailItem) retailContainerView.getChildAt(j).getTag());
			}
			retailContainerView.removeAllViews();
		}
		retailContainer.removeAllViews();
	}

	private void addRetailItem(LinearLayout retailContainerView, RetailItem retailItem) {
		retailContainerView.addView(retailItem.getRetailView());
	}

	/**
	 * Dispatches by mode: FIND opens the seat's order, SELECT assigns the seat to the order being
	 * placed or edited.
	 */
	public void seatItemSelect(SeatItem seatItem) {
		if (operationType == FIND_OPERATION) {
			findOrder(seatItem);
		} else if (operationType == SELECT_OPERATION) {
			selectSeat(seatItem);
		}
	}

	/**
	 * Retail and temporary-order clicks behave the same in both modes: highlight, then open the
	 * order.
	 */
	public void retailItemSelect(RetailItem retailItem) {
		resetCurrentRetailItem(retailItem);
		findRetailOrder(retailItem);
	}

	public void tempOrderItemSelect(TempOrderItem tempOrderItem) {
		resetCurrentTempOrderItem(tempOrderItem);
		findTempOrderItem(tempOrderItem);
	}

	/**
	 * Same as the two methods below except for which field takes the new highlight; all three
	 * fields are cleared first.
	 */
	private void resetCurrentSeatItem(SeatItem seatItem) {
		if (currentRetailItem != null) {
			currentRetailItem.setSelected(false);
		}
		if (currentSeatItem != null) {
			currentSeatItem.setSelected(false);
		}
		if (currentTempOrderItem != null) {
			currentTempOrderItem.setSelected(false);
		}
		currentSeatItem = seatItem;
		currentSeatItem.setSelected(true);
	}

	private void resetCurrentRetailItem(RetailItem retailItem) {
		if (currentSeatItem != null) {
			currentSeatItem.setSelected(false);
		}
		if (currentRetailItem != null) {
			currentRetailItem.setSelected(false);
		}
		if (currentTempOrderItem != null) {
			currentTempOrderItem.setSelected(false);
		}
		currentRetailItem = retailItem;
		currentRetailItem.setSelected(true);
	}

	private void resetCurrentTempOrderItem(TempOrderItem tempOrderItem) {
		if (currentSeatItem != null) {
			currentSeatItem.setSelected(false);
		}
		if (currentRetailItem != null) {
			currentRetailItem.setSelected(false);
		}
		if (currentTempOrderItem != null) {
			currentTempOrderItem.setSelected(false);
		}
		currentTempOrderItem = tempOrderItem;
		currentTempOrderItem.setSelected(true);
	}

	private void findOrder(SeatItem seatItem) {
		// The highlight is applied for every status; statuses other than 1, 2 and 3 stop here.
		resetCurrentSeatItem(seatItem);
		if (seatItem.getStatus() == 2) { // 点餐中的位置
			resetCurrentSeatItem(seatItem);
			if (currentSeatItem != null) {
				// The seat id is copied into a final local so the worker thread does not read
				// currentSeatItem, which later clicks can change.
				final String seatId = currentSeatItem.getSeat().getId();
				ThreadUtils.run(new Runnable() {
					public void run() {
						final List<Order> seatOrders = orderService.getOrdersBySeat(seatId);
						context.runOnUiThread(new Runnable() {
							public void run() {
								if (seatOrders != null) {
									// One order opens directly, several open OrderOperBox to
									// choose from, and a null or empty result does nothing.
									if (seatOrders.size() == 1) {
										findOrderItem(seatOrders.get(0));
									} else if (seatOrders.size() > 1) {
										OrderOperBox orderOperBox = application.getMainBoxRegister().getOrderOperBox();
										orderOperBox.init(SeatBook.this, seatOrders);
										orderOperBox.show();
									}
								}
							}
						});
					}
				}, exceptionHandler);
			}
		} else if (seatItem.getStatus() == 1) { // 临时买单位置
			// Status 1 checks orderBill's seat-to-order map. If the seat already has an order, the
			// user confirms and that order opens; otherwise SEAT_OPEN_VIEW is sent.
			if (orderBill.getSeatIdOrderMap().containsKey(seatItem.getSeat().getId())) {
				final Order tempOrder = orderBill.getSeatIdOrderMap().get(seatItem.getSeat().getId());
				final MessageBox messageBox = application.getMainBoxRegister().getMessageBox();
				messageBox.init(context.getString(net.hockeyapp.android.R.string.tip), context
						.getString(R.string.exist_temporder_tip));
				messageBox.setConfirmButtonEvent(new OnClickListenerProxy(
						new View.OnClickListener() {
							public void onClick(View v) {
								messageBox.hide();
								findTempOrder(tempOrder);
							}
						}, exceptionHandler));
				messageBox.show();
			} else {
				Mediator mediator = application.getMvcRegister().getMediator();
				mediator.sendNotification("order_bill_command", Short.valueOf(OrderBill.SEAT_OPEN_VIEW), "setCurrentView");
			}
		} else if (seatItem.getStatus() == 3) { // 已买单位置
			// Status 3 only switches the bill to SEAT_CLEAR_VIEW; no order is loaded.
			Mediator mediator = application.getMvcRegister().getMediator();
			mediator.sendNotification("order_bill_command", Short.valueOf(OrderBill.SEAT_CLEAR_VIEW), "setCurrentView");
		}
	}

	private void findRetailOrder(RetailItem retailItem) {
		findOrderItem(retailItem.getOrder());
	}

	/**
	 * Sends a locally held order with type findTempOrderItem; findOrderItem below uses type
	 * findOrderItem for other orders.
	 */
	public void findTempOrder(Order tempOrder) {
		Mediator mediator = application.getMvcRegister().getMediator();
		mediator.sendNotification("order_bill_command", tempOrder, "findTempOrderItem");
	}
	
	/**
	 * Local items forward their Order. Remote items first set orderBill's remote flag, which
	 * selectSeatWhenEditOrder and permissionValidated branch on. The order is then fetched by id
	 * on a worker thread and handed to orderBill.findOrderItem directly, not through the mediator.
	 */
	public void findTempOrderItem(final TempOrderItem tempOrderItem) {
		if (TempOrderItem.TYPE_LOACL == tempOrderItem.getType()) {
			findTempOrder(tempOrderItem.getOrder());
		} else {
			orderBill.setRemoteOrder(true);
			ThreadUtils.run(new Runnable() {
				public void run() {
					final Order order = orderPoService.getOrderById(tempOrderItem.getOrderOperInfo()
							.getOrderId());
					context.runOnUiThread(new Runnable() {
						public void run() {
							orderBill.findOrderItem(order);
						}
					});
				}
			}, exceptionHandler);

		}

	}

	public void findOrderItem(Order order) {
		Mediator mediator = application.getMvcRegister().getMediator();
		mediator.sendNotification("order_bill_command", order, "findOrderItem");
	}

	private void selectSeat(SeatItem seatItem) {
		// Only new and edited orders are handled; any other type ignores the click.
		if (orderOper.getType() == OrderOper.NEW_ORDER) {
			// NEW_ORDER and EDIT_ORDER differ in whether the seat may already hold the order being
			// edited.
			selectSeatWhenNewOrder(seatItem);
		} else if (orderOper.getType() == OrderOper.EDIT_ORDER) {
			selectSeatWhenEditOrder(seatItem);
		}
	}

	/**
	 * A seat with a local temporary order is not assigned. On confirm, that order opens, OrderOper
	 * returns to the bill and is restored, and the cash view is restored, so the new order's seat
	 * choice is dropped. A map entry with a null value produces no dialog and no assignment.
	 */
	private void selectSeatWhenNewOrder(SeatItem seatItem) {
		if (orderBill.getSeatIdOrderMap().containsKey(seatItem.getSeat().getId())) {
			final Order tempOrder = orderBill.getSeatIdOrderMap().get(seatItem.getSeat().getId());
			if (tempOrder != null) {
				final MessageBox messageBox = application.getMainBoxRegister().getMessageBox();
				messageBox.init(context.getString(net.hockeyapp.android.R.string.tip), context
						.getString(R.string.exist_temporder_tip));
				messageBox.setConfirmButtonEvent(new OnClickListenerProxy(
						new View.OnClickListener() {
							public void onClick(View v) {
								messageBox.hide();
								findTempOrder(tempOrder);
								orderOper.returnToOrderBill();
								orderOper.restoreOrderOper();
								cashModule.restoreCurrentView();
							}
						}, exceptionHandler));
				messageBox.show();
			}
		} else {
			orderOper.selectSeat(seatItem);
			resetCurrentSeatItem(seatItem);
		}
	}

	private void selectSeatWhenEditOrder(final SeatItem seatItem) {
		Order order = orderOper.getOrder();
		final Seat seat = seatItem.getSeat();
		// 重新选中同一张桌子，清除提示信息
		if (order != null && seat != null
				&& seat.getId().equals(order.getSeatId())) {
			// Re-selecting the order's own seat keeps it assigned and clears the seat operation
			// info; the early return skips the conflict checks below.
			resetCurrentSeatItem(seatItem);
			orderOper.selectSeat(seatItem);
			orderOper.clearSeatOperInfo();
			return;
		}
		// For a local bill, a seat already in the seat-to-order map opens OrderProcessBox with
		// that single order. For a remote bill, the server is asked whether the seat is in status
		// 2 before deciding.
		if (!orderBill.isRemoteOrder()
				&& orderBill.getSeatIdOrderMap().containsKey(seat.getId())) {
			List<Order> orders = new ArrayList<Order>();
			orders.add(orderBill.getSeatIdOrderMap().get(seat.getId()));
			orderProcessBox = application.getMainBoxRegister().getOrderProcessBox();
			orderProcessBox.init(this, orders, seatItem);
			orderProcessBox.show();
		} else if (orderBill.isRemoteOrder()) {
			// The status query and the order lookup both run on the worker thread; only the box or
			// the assignment runs on the UI thread.
			ThreadUtils.run(new Runnable() {
				public void run() {
					// 检查该位置是否已经点餐
					SeatStatus seatStatus = orderService.getSeatStatus(seat.getId());
					// Only status 2 counts as taken; a null status or any other value lets the
					// seat be assigned directly.
					if (seatStatus != null && seatStatus.getStatus().shortValue() == 2) {
						final List<Order> orders = orderService.getOrdersBySeat(seat.getId());
						context.runOnUiThread(new Runnable() {
							public void run() {
								orderProcessBox = application.getMainBoxRegister().getOrderProcessBox();
								orderProcessBox.init(SeatBook.this, orders, seatItem);
								orderProcessBox.show();
							}
						});
					} else {
						context.runOnUiThread(new Runnable() {
							public void run() {
								orderOper.selectSeat(seatItem);
								resetCurrentSeatItem(seatItem);
							}
						});
					}
				}
			}, exceptionHandler);

		} else {
			orderOper.selectSeat(seatItem);
			resetCurrentSeatItem(seatItem);
		}

	}

	/**
	 * Highlights the seat first, so currentSeatItem is the item passed to orderOper.selectSeat.
	 */
	public void moveOrderToSeat(SeatItem seatItem) {
		resetCurrentSeatItem(seatItem);
		orderOper.selectSeat(currentSeatItem);
	}

	/**
	 * Asks for confirmation, then records the order being edited as the source and the given order
	 * as the target. It asks PermissionBox for ORDERMERGE, and permissionValidated continues only
	 * if permission is granted. The dialog hides only when both orders are non-null.
	 */
	public void mergeOrder(final Order order) {
		messageBox = application.getMainBoxRegister().getMessageBox();
		messageBox.init(context.getString(net.hockeyapp.android.R.string.tip),
				context.getString(R.string.merge_to_order_tip));
		messageBox.setConfirmButtonEvent(new View.OnClickListener() {
			public void onClick(View v) {
				sourceOrder = orderOper.getOrder();
				targetOrder = order;
				if (sourceOrder != null && targetOrder != null) {
					permissionBox = application.getMainBoxRegister().getPermissionBox();
					permissionBox.init(SeatBook.this);
					permissionBox.validatePermission("ORDERMERGE");
					messageBox.hide();
				}
			}
		});
		messageBox.show();
	}

	/**
	 * Runs after ORDERMERGE is granted. The merge uses the two order ids and the validating user's
	 * id; for a remote bill the target is reloaded from the server so the merged contents are
	 * shown. The bill's current order and index are updated before the UI step.
	 */
	public void permissionValidated(final String opUserId, final String permission) {
		orderProcessBox.hide();
		ThreadUtils.run(new Runnable() {
			public void run() {
				orderService.mergeOrder(sourceOrder.getId(), targetOrder.getId(), opUserId);
				if (orderBill.isRemoteOrder()) {
					// 显示服务器上合并后的订单
					targetOrder = orderPoService.getOrderById(targetOrder.getId());
				}
				orderBill.setCurrentOrder(targetOrder);
				orderBill.refreshCurrentIndex();
				context.runOnUiThread(new Runnable() {
					public void run() {
						// A local merge opens the target through the mediator and removes the
						// source from the bill; a remote one only opens the reloaded target. Both
						// then return OrderOper to the bill and restore it.
						if (!orderBill.isRemoteOrder()) {
							findTempOrder(targetOrder);
							orderBill.removeOrder(sourceOrder);
						} else {
							findOrderItem(targetOrder);
						}
						orderOper.returnToOrderBill();
						orderOper.restoreOrderOper();
					}
				});
			}
		}, exceptionHandler);
	}

	/**
	 * Set before the view is shown; doVisibility and doRefreshSeatStatus both read this value.
	 */
	public void setOperation(short operationType) {
		this.operationType = operationType;
	}

	/**
	 * Highlights the seat of the given order. A null order, a blank seat id or an id not in
	 * seatItemMap leaves the current highlight unchanged.
	 */
	private void setCurrentSeatItem(Order order) {
		if (order != null && StringUtils.isNotBlank(order.getSeatId())) {
			SeatItem seatItem = seatItemMap.get(order.getSeatId());
			if (seatItem != null) {
				resetCurrentSeatItem(seatItem);
			}
		}
	}

	/**
	 * Scrolls to the top and highlights the first area button. Because initAreaView always appends
	 * the retail button, areaItems is non-empty after init, and with no real areas the first
	 * button is retail.
	 */
	public void moveViewTop() {
		// 移至顶部
		scrollContainer.post(new Runnable() {
			@Override
			public void run() {
				scrollContainer.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		if (currentAreaItem != null) {
			currentAreaItem.setSelected(false);
		}
		if (areaItems != null && !areaItems.isEmpty()) {
			// 选中桌台区域
			currentAreaItem = areaItems.get(0);
			currentAreaItem.setSelected(true);
		}
	}

	/**
	 * The progress box is shown on the calling thread and hidden on the UI thread after the new
	 * statuses are applied.
	 */
	public void refreshSeatStatus() {
		progressBox.show();
		ThreadUtils.run(new Runnable() {
			public void run() {
				seatStatusList = orderPoService.getSeatStatus();
				context.runOnUiThread(new Runnable() {
					public void run() {
						doRefreshSeatStatus();
						progressBox.hide();
					}
				});
			}
		}, exceptionHandler);
	}

	/**
	 * Every seat is reset to its default look first, so seats missing from the new status list do
	 * not keep an old status. Status entries whose id matches no seat are skipped.
	 */
	private void doRefreshSeatStatus() {
		resetSeatStatus();
		if (seatStatusList != null && seatStatusList.size() > 0) {
			SeatItem seatItem = null;
			for (SeatStatus status : seatStatusList) {
				seatItem = seatItemMap.get(status.getId());
				if (seatItem != null) {
					seatItem.refreshWithSeatStatus(status);
				}
			}
		}
		// In FIND mode retail orders are loaded on a worker thread while the temporary-order list
		// is rebuilt immediately on this thread, so the two lists can update at different times.
		if (operationType == FIND_OPERATION) {
			ThreadUtils.run(new Runnable() {
				public void run() {
					final List<Order> orders = orderService.getNormalRetailOrders();
					context.runOnUiThread(new Runnable() {
						public void run() {
							reBuildRetailListView(orders);
						}
					});
				}
			}, exceptionHandler);
			reBuildTempOrderListView();
		} else if (operationType == SELECT_OPERATION) {
			// In SELECT mode only the edited order's seat is highlighted; the retail and temporary
			// lists are left as they are.
			setCurrentSeatItem(orderOper.getOrder());
		}
	}

	/**
	 * The search view and seatView share seatViewContainer; doVisibility switches back to
	 * seatView.
	 */
	private void searchOrder() {
		seatView.setVisibility(View.INVISIBLE);
		searchOrderView.setVisibility(View.VISIBLE);
	}

	public void onMessageReceive(Message message) {
		if (message.what == 5) {
			// 刷新座位状态信息
			refreshSeatStatus();
		}
	}

	public void resetSeatStatus() {
		for (int i = 0; i < seatItems.size(); i++) {
			seatItems.get(i).resetStatus();
		}
	}

	public void showSeatView() {
		setVisibility(View.VISIBLE);
	}

	public void hideSeatView() {
		setVisibility(View.INVISIBLE);
	}

	public void addSearchOrderView(View searchView) {
		seatViewContainer.addView(searchView);
	}

	/**
	 * Always returns to the seat view and hides search. Status is refreshed on show unless
	 * isSeatSelected is set.
	 */
	@Override
	public void doVisibility(int visibility) {
		searchOrderView.setVisibility(View.INVISIBLE);
		seatView.setVisibility(View.VISIBLE);
		seatBookView.setVisibility(visibility);
		if (!isSeatSelected) {
			if (visibility == View.VISIBLE) {
				refreshSeatStatus();
			}
		}
		if (operationType == SELECT_OPERATION) {
			// The shared LayoutParams objects are changed and then set again, so the new heights
			// are applied to the views. A zero height collapses the retail section in SELECT mode.
			retailContainerParams.height = 0;
			retailTitleContainerParams.height = 0;
			retailContainer.setLayoutParams(retailContainerParams);
			retailTitleContainer.setLayoutParams(retailTitleContainerParams);
			titleTxt.setText(R.string.select_order);
			retailAreaItem.setSelected(false);
			retailAreaItem.setVisibility(View.INVISIBLE);
			hideStatusBtn();
			showSeatList();
		} else if (operationType == FIND_OPERATION) {
			// FIND mode restores the retail section and status buttons but does not call
			// showSeatList, so whichever panel was last chosen stays visible.
			retailContainerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			retailTitleContainerParams.height = 40;
			titleTxt.setText(R.string.find_order);
			retailContainer.setLayoutParams(retailContainerParams);
			retailTitleContainer.setLayoutParams(retailTitleContainerParams);
			retailAreaItem.setVisibility(View.VISIBLE);
			showStatusBtn();
		}
	}

	public View getSeatBookView() {
		return seatBookView;
	}

	public SeatItem getCurrentSeatItem() {
		return currentSeatItem;
	}

	public void setOrderOper(OrderOper orderOper) {
		this.orderOper = orderOper;
	}

	public OrderBill getOrderBill() {
		return orderBill;
	}

	public void setOrderBill(OrderBill orderBill) {
		this.orderBill = orderBill;
	}

	public boolean getSeatSelected() {
		return isSeatSelected;
	}

	public void setSeatSelected(boolean isSeatSelected) {
		this.isSeatSelected = isSeatSelected;
	}

	private void hideStatusBtn() {
		confirmStatusBtn.setVisibility(View.INVISIBLE);
		unconfirmStatusBtn.setVisibility(View.INVISIBLE);
	}

	private void showStatusBtn() {
		confirmStatusBtn.setVisibility(View.VISIBLE);
		unconfirmStatusBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses a new map each time and recycles existing items into the pool before building rows. It
	 * uses the same ceiling division and SEATS_COL_NUM as the seat grid. A null or empty list
	 * leaves the section empty.
	 */
	private void reBuildRetailListView(List<Order> retailOrders) {
		if (retailContainer == null) {
			return;
		}
		retailItemMap = new HashMap<String, RetailItem>();
		resetRetailListView();
		if (retailOrders == null || retailOrders.size() <= 0) {
			return;
		}
		int rowNum = 0;
		if (retailOrders.size() % SEATS_COL_NUM == 0) {
			rowNum = retailOrders.size() / SEATS_COL_NUM;
		} else {
			rowNum = retailOrders.size() / SEATS_COL_NUM + 1;
		}
		for (int j = 0; j < rowNum; j++) {
			LinearLayout retailContainerView = new LinearLayout(context);
			for (int k = 0; k < SEATS_COL_NUM && retailOrders.size() > (SEATS_COL_NUM * j + k); k++) {
				RetailItem retailItem = null;
				if (!retailItemPool.isEmpty()) {
					retailItem = retailItemPool.pop();
				} else {
					retailItem = new RetailItem(application, this, inflater);
				}
				Order order = retailOrders.get(SEATS_COL_NUM * j + k);
				// A pooled item is reused by re-initialising it with the new order; items are
				// popped in reverse order of pushing.
				retailItem.initWithOrder(order);
				addRetailItem(retailContainerView, retailItem);
				retailItemMap.put(order.getId(), retailItem);
			}
			retailContainer.addView(retailContainerView);
		}
	}

	/**
	 * Fills the temporary-order panel with local orders first, as TYPE_LOACL, then with remote
	 * OrderOperInfo records, as TYPE_REMOTE, from baseService. Both service queries run on the
	 * calling thread. It returns before clearing the panel when tempOrderContainer or orderBill is
	 * null.
	 */
	public void reBuildTempOrderListView() {
		final List<Order> tempOrders = orderService.getNormalOrders();
		if (tempOrderContainer == null || orderBill == null) {
			return;
		}
		// The map is keyed by order id for local orders and by OrderOperInfo's order id for remote
		// ones, so equal ids from both sources keep only the later item.
		tempOrderItemMap = new HashMap<String, TempOrderItem>();
		resetTempOrderListView();
		// 不足一行的容器
		LinearLayout unFullOrderContainerView = new LinearLayout(context);
		// 行数
		int rowNum = 0;
		// 不满列数余数
		int unFullContainerViewLeft = 0;
		if (tempOrders != null && tempOrders.size() > 0) {
			if (tempOrders.size() % TEMP_ORDER_COL_NUM == 0) {
				rowNum = tempOrders.size() / TEMP_ORDER_COL_NUM;
			} else {
				rowNum = tempOrders.size() / TEMP_ORDER_COL_NUM + 1;
				// Counts the free slots in the last local row; 8 local orders at 6 columns gives 8
				// % 6 = 2, so 2 rows and 4 free slots. When the size divides evenly it stays 0 and
				// no remote item joins a local row.
				unFullContainerViewLeft = TEMP_ORDER_COL_NUM - tempOrders.size() % TEMP_ORDER_COL_NUM;
			}
			for (int j = 0; j < rowNum; j++) {
				LinearLayout tempOrderContainerView = null;
				// 最后一行补位后要单独处理
				if (j != rowNum - 1) {
					tempOrderContainerView = new LinearLayout(context);
				} else {
					// The last local row is always unFullOrderContainerView, which the remote pass
					// can append to.
					tempOrderContainerView = unFullOrderContainerView;
				}
				for (int k = 0; k < TEMP_ORDER_COL_NUM && tempOrders.size() > (TEMP_ORDER_COL_NUM * j + k); k++) {
					TempOrderItem tempOrderItem = null;
					if (!tempOrderItemPool.isEmpty()) {
						// The top pooled item is reused only if its view has no parent; otherwise
						// a new item is created and the pooled one stays on the stack.
						TempOrderItem tempOrderItem1 = tempOrderItemPool.peek();
						if (tempOrderItem1.getTempOrderView().getParent() == null) {
							tempOrderItem = tempOrderItemPool.pop();
						}
					}
					if (tempOrderItem == null) {
						tempOrderItem = new TempOrderItem(platform, this, inflater);
					}
					Order order = tempOrders.get(TEMP_ORDER_COL_NUM * j + k);
					tempOrderItem.setOrder(order);
					tempOrderItem.setType(TempOrderItem.TYPE_LOACL);
					tempOrderItem.initWithData();
					addTempOrderItem(tempOrderContainerView, tempOrderItem);
					tempOrderItemMap.put(order.getId(), tempOrderItem);
				}
				tempOrderContainer.addView(tempOrderContainerView);
			}
		}
		// Remote records are read after local rows are built; with none, the method ends with only
		// local items shown.
		List<OrderOperInfo> orderOperInfos = baseService.getAll(OrderOperInfo.class);
		if (orderOperInfos == null || orderOperInfos.size() <= 0) {
			return;
		} 
		// From here unFullContainerViewLeft is the number of remote infos placed in the open slots
		// of the last local row; the rest follow in full rows.
		if (unFullContainerViewLeft > orderOperInfos.size()) {
			// With fewer records than free slots, all records go into the open row; 4 free slots
			// and 2 records give 2, so remoteRest is 0 and rowNum becomes 0 + 1 = 1.
			unFullContainerViewLeft = orderOperInfos.size();
		}
		// rowNum is reused as the ceiling of the records left after the gap, plus one row for the
		// gap when it is non-zero.
		int remoteRest = orderOperInfos.size() - unFullContainerViewLeft;
		if (remoteRest % TEMP_ORDER_COL_NUM == 0) {
			rowNum = remoteRest / TEMP_ORDER_COL_NUM;
		} else {
			rowNum = remoteRest / TEMP_ORDER_COL_NUM + 1;
		}
		if (unFullContainerViewLeft != 0) {
			rowNum++;
		}
		// Remote orders fill the gap first: row 0 adds the first unFullContainerViewLeft infos to
		// unFullOrderContainerView, and later rows continue after them. With 6 columns, 8 local
		// orders and 9 infos the count is 4, so infos 0 to 3 join the open row.
		for (int j = 0; j < rowNum; j++) {
			// Only the first pass fills the gap, taking records 0 to unFullContainerViewLeft - 1.
			if (unFullContainerViewLeft != 0 && j == 0) {
				// 处理补位
				LinearLayout tempOrderContainerRow = unFullOrderContainerView;
				// 没有本机临时订单时补位行尚未加入列表
				if (tempOrderContainerRow.getParent() == null) {
					// The gap row is added to tempOrderContainer only when it has no parent yet,
					// since the local pass may already have added it.
					tempOrderContainer.addView(tempOrderContainerRow);
				}
				for (int k = 0; k < unFullContainerViewLeft; k++) {
					TempOrderItem tempOrderItem = null;
					if (!tempOrderItemPool.isEmpty()) {
						TempOrderItem tempOrderItem1 = tempOrderItemPool.peek();
						if (tempOrderItem1.getTempOrderView().getParent() == null) {
							tempOrderItem = tempOrderItemPool.pop();
						}
					}
					if (tempOrderItem == null) {
						tempOrderItem = new TempOrderItem(platform, this, inflater);
					}
					OrderOperInfo orderOperInfo = orderOperInfos.get(k);
					tempOrderItem.setOrderOperInfo(orderOperInfo);
					tempOrderItem.setType(TempOrderItem.TYPE_REMOTE);
					tempOrderItem.initWithData();
					addTempOrderItem(tempOrderContainerRow, tempOrderItem);
					tempOrderItemMap.put(orderOperInfo.getOrderId(), tempOrderItem);
				}
			} else {
				LinearLayout tempOrderContainerRow = new LinearLayout(context);
				// Skips the records used for the gap. With a gap of 4 and 6 columns, j = 1 starts
				// at 4 and j = 2 at 10; with no gap, row j starts at 6 * j.
				int rowStart = unFullContainerViewLeft
						+ TEMP_ORDER_COL_NUM * (unFullContainerViewLeft != 0 ? j - 1 : j);
				// 临时订单下标
				for (int k = 0; k < TEMP_ORDER_COL_NUM && orderOperInfos.size() > (rowStart + k); k++) {
					// In full remote rows the top pooled item is popped without the parent check
					// used in the other two loops.
					TempOrderItem tempOrderItem = null;
					if (!tempOrderItemPool.isEmpty()) {
						tempOrderItem = tempOrderItemPool.pop();
					} else {
						tempOrderItem = new TempOrderItem(platform, this, inflater);
					}
					OrderOperInfo orderOperInfo = orderOperInfos.get(rowStart + k);
					tempOrderItem.setOrderOperInfo(orderOperInfo);
					tempOrderItem.setType(TempOrderItem.TYPE_REMOTE);
					tempOrderItem.initWithData();
					tempOrderItemMap.put(orderOperInfo.getOrderId(), tempOrderItem);
					tempOrderContainerRow.addView(tempOrderItem.getTempOrderView());
				}
				tempOrderContainer.addView(tempOrderContainerRow);
			}
		}
	}

	private void addTempOrderItem(LinearLayout tempOrderContainerView,
			TempOrderItem tempOrderItem) {
		tempOrderContainerView.addView(tempOrderItem.getTempOrderView());
	}

	/**
	 * The tag of each item view holds its TempOrderItem; items return to the pool before their
	 * rows are emptied, then the rows are removed from the panel.
	 */
	private synchronized void resetTempOrderListView() {
		int count = tempOrderContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout tempOrderContainerRow = (LinearLayout) tempOrderContainer.getChildAt(i);
			int count1 = tempOrderContainerRow.getChildCount();
			for (int j = 0; j < count1; j++) {
				tempOrderItemPool.push((TempOrderItem) tempOrderContainerRow.getChildAt(j).getTag());
			}
			tempOrderContainerRow.removeAllViews();
		}
		tempOrderContainer.removeAllViews();
	}
}
