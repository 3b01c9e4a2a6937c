/*
 * Runs the bill panel of the cash screen. It loads the local orders from the order service and
 * shows one at a time: its seat, code, people count, open time, dish rows and fee totals. The user
 * can page between those orders. Start and edit buttons go through a permission box, and
 * permissionValidated turns the approval into mediator notifications. Confirming and printing call
 * services on worker threads and post results back with runOnUiThread. The orders list and the
 * orderMap, seatIdOrderMap and orderConfirmStatusMap maps must stay in step, with currentOrder and
 * currentIndex pointing into them; setSeatBook must be called before any button is clicked.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.SystemPrinter;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.InstanceItem;
import com.elnolin.eatery.orderdesk.cash.item.OrderNoView;
import com.elnolin.eatery.orderdesk.cash.item.SeatItem;
import com.elnolin.eatery.orderdesk.cash.mvc.vo.EditOrderData;
import com.elnolin.eatery.orderdesk.common.ExtraMemoBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.IMessageListener;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.listener.UIThreadProxy;
import com.elnolin.embed.mvc.Mediator;
import com.elnolin.embed.orderpo.OrderPoPlatform;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.ILocalPrintService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.support.IRepeatCallback;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.PrintUtils;
import com.elnolin.embed.util.RepeatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * Gets approvals through IPermissionValidate.permissionValidated after a button calls
 * PermissionBox.validatePermission. The constructor registers it with the listener register, but
 * onMessageReceive has an empty body.
 */
public class OrderBill extends AbstractViewComponent implements
        IPermissionValidate, IMessageListener {

    /**
     * In this mode initInstanceItemMode hides rows still waiting to be sent, and
     * refreshOrderFeeInfo counts only instances with normal status.
     */
    public static final short ACCOUNT_MODE = 2;

    /**
     * Default mode, restored by showCurrentOrderInfo; every row is shown and every non-cancelled
     * instance is counted in the totals.
     */
    public static final short ORDER_MODE = 1;

    /**
     * Panel indices for setCurrentView; NORMAL_VIEW shows the bill when there is a current order
     * and the no-order panel otherwise.
     */
    public static final short NORMAL_VIEW = 1;

    public static final short SEAT_OPEN_VIEW = 2;

    public static final short SEAT_CLEAR_VIEW = 3;

    /**
     * setCurrentView has no branch for this value, so passing it leaves all four panels hidden.
     */
    public static final short NO_ORDER_VIEW = 4;

    /**
     * Mode last applied to the rows; read by the render runnable and by refreshDiscount when they
     * recompute visibility and totals.
     */
    private short mode = ORDER_MODE;

    private FrameLayout orderBillContainerView;

    private ScrollView scrollContainer;

    private RelativeLayout seatOpenContainer;

    private RelativeLayout seatClearContainer;

    private RelativeLayout noOrdercontainer;

    private TextView seatTxt;

    private TextView peopleCountTxt;

    private TextView newOrderTimeTxt;

    private TextView orderSequenceTxt;

    private TextView orderNoTypeTxt;

    private TextView orderNoTxt;

    private TextView instanceCountTxt;

    private TextView totalOriginalFeeTxt;

    private TextView totalFeeTxt;

    private FrameLayout originalTotalFeeContainer;

    private Button newOrderBtn;

    private Button editOrderBtn;

    private Button confirmOrderBtn;

    private Button printOrderBtn;

    private Button prevBillBtn;

    private Button nextBillBtn;

    private Button openOrderBtn1;

    private Button openOrderBtn2;

    private Button openOrderBtn3;

    private Button clearSeatBtn;

    private View orderBillView;

    private LinearLayout instanceList;

    private SeatBook seatBook;

    /**
     * Recycled dish rows: initItemPool fills it with ten, resetInstanceItemPool and
     * removeInstanceItem push rows back, and rendering pops them, creating new rows only when it
     * is empty.
     */
    private Stack<InstanceItem> instanceItemPool;

    /**
     * Dish lines of the shown order. The render runnable replaces the whole list on a worker
     * thread, and renderInstance compares references to detect that replacement; addInstanceItem,
     * mergeInstance and removeInstanceItem edit it in place.
     */
    private List<Instance> currentInstances;

    /**
     * A plain Runnable built once by initRenderRunnable; renderInstanceList hands it to
     * ThreadUtils.run for every redraw, so several runs may overlap.
     */
    private Runnable renderInstanceThread;

    private MainActivity context;

    private LayoutInflater inflater;

    private CashModule cashModule;

    /**
     * Row currently selected; its selection is cleared when another row takes over or a different
     * order is shown.
     */
    private InstanceItem currentInstanceItem;

    private Order currentOrder;

    /**
     * True while a confirmed order is shown instead of a local one. It hides the paging controls,
     * shows "No." rather than "L.", and makes the render runnable reload instances through
     * orderPoService first.
     */
    private boolean isRemoteOrder = false;

    /**
     * Local orders in display order; the last element is the default current order when nothing
     * else is chosen.
     */
    private List<Order> orders;

    private Map<String, Order> orderMap;

    /**
     * Seat id to order, filled only for orders with a non-blank seat id; if two orders share a
     * seat, the one processed later overwrites the earlier.
     */
    private Map<String, Order> seatIdOrderMap;

    /**
     * Per-order flag read by renderOrderInfo for the print button and by validateOrder; entries
     * are written as false whenever an order is loaded or added here.
     */
    private Map<String, Boolean> orderConfirmStatusMap;

    /**
     * Zero-based position of currentOrder in orders; drives the "n/m" label and which paging
     * buttons are visible.
     */
    private int currentIndex;

    private LinearLayout pageOperContainer;

    private FrameLayout menuOperContainer;

    private ProgressBox progressBox;

    private PermissionBox permissionBox;

    /**
     * Memo typed into the confirm box, captured on the UI thread and then passed to confirmOrder
     * on the worker thread.
     */
    private String extraMemo = null;

    private FrameLayout orderBillMainContainer;

    private OrderNoView orderNoView;

    private OrderPoApplication application;

    private Platform platform;

    private OrderPoPlatform orderPoPlatform;

    private IOrderService orderService;

    private IOrderPoService orderPoService;

    private IOrderOperInfoService orderOperInfoService;

    private ICacheService cacheService;

    private IInstanceService instanceService;

    private IPrintService printService;

    private ILocalPrintService localPrintService;

    private Mediator mediator;

    private InfoBox infoBox;

    private IExceptionHandler exceptionHandler;

    /**
     * Takes all services from the platform's bean factory and the mediator, info box and exception
     * handler from the application registers. These fields are set before anything else in the
     * class uses them.
     */
    public OrderBill(OrderPoApplication application, MainActivity context,
                     LayoutInflater inflater, CashModule cashModule,
                     FrameLayout menuOperContainer) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.orderPoPlatform = this.application.getOrderPoPlatform();
        this.context = context;
        this.inflater = inflater;
        this.cashModule = cashModule;
        this.menuOperContainer = menuOperContainer;
        this.orderService = platform.getBeanFactory().getBean(
                IOrderService.class);
        this.orderPoService = platform.getBeanFactory().getBean(
                IOrderPoService.class);
        this.orderOperInfoService = platform.getBeanFactory().getBean(
                IOrderOperInfoService.class);
        this.cacheService = platform.getBeanFactory().getBean(
                ICacheService.class);
        this.instanceService = platform.getBeanFactory().getBean(
                IInstanceService.class);
        this.printService = platform.getBeanFactory().getBean(
                IPrintService.class);
        this.localPrintService = platform.getBeanFactory().getBean(
                ILocalPrintService.class);
        this.mediator = this.application.getMvcRegister().getMediator();
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.exceptionHandler = this.application.getExceptionHandler();
        // After registration the application can route messages to onMessageReceive, whose body is
        // empty.
        this.application.getListenerRegister().registListener(this);
        ThreadUtils.run(this, exceptionHandler);
    }

    @Override
    protected void doInitData() {
        this.instanceItemPool = new Stack<InstanceItem>();
        // initOrderData and reload later replace orders with the list returned by the service, so
        // this synchronized wrapper only lasts until the first load.
        this.orders = Collections.synchronizedList(new ArrayList<Order>());
        this.orderMap = Collections.synchronizedMap(new HashMap<String, Order>());
        this.orderConfirmStatusMap = new HashMap<String, Boolean>();
        this.seatIdOrderMap = new HashMap<String, Order>();
        // The pool needs application, context and inflater, which the constructor has already set.
        this.initItemPool();
        this.initRenderRunnable();
    }

    @Override
    protected void doLoadView() {
        // Inflated without a parent; doInitView attaches it to menuOperContainer once the view
        // hooks have run.
        orderBillView = inflater.inflate(R.layout.cash_order_bill, null);
        instanceList = (LinearLayout) orderBillView
                .findViewById(R.id.instance_list);
        orderBillMainContainer = (FrameLayout) orderBillView
                .findViewById(R.id.order_bill_main_container);
        orderBillContainerView = (FrameLayout) orderBillView
                .findViewById(R.id.order_bill_container);
        seatOpenContainer = (RelativeLayout) orderBillView
                .findViewById(R.id.seat_open_container);
        seatClearContainer = (RelativeLayout) orderBillView
                .findViewById(R.id.seat_clear_container);
        noOrdercontainer = (RelativeLayout) orderBillView
                .findViewById(R.id.no_order_container);
        // Overlay drawn over the main container; the render runnable shows it with the seat and
        // the order position and hides it when the rows are drawn.
        orderNoView = new OrderNoView(platform, inflater, orderBillMainContainer);

        scrollContainer = (ScrollView) orderBillView
                .findViewById(R.id.scroll_container);

        seatTxt = (TextView) orderBillView.findViewById(R.id.txt_seat);
        peopleCountTxt = (TextView) orderBillView
                .findViewById(R.id.txt_people_count);
        newOrderTimeTxt = (TextView) orderBillView
                .findViewById(R.id.txt_new_time);
        orderSequenceTxt = (TextView) orderBillView
                .findViewById(R.id.order_sequence_txt);
        orderNoTypeTxt = (TextView) orderBillView
                .findViewById(R.id.txt_order_no_type);
        orderNoTxt = (TextView) orderBillView.findViewById(R.id.txt_order_no);
        instanceCountTxt = (TextView) orderBillView
                .findViewById(R.id.txt_instance_count);
        originalTotalFeeContainer = (FrameLayout) orderBillView
                .findViewById(R.id.original_total_fee_container);
        // Starts hidden; refreshOrderFeeInfo shows it only when the original total and the
        // discounted total differ.
        originalTotalFeeContainer.setVisibility(View.INVISIBLE);
        totalOriginalFeeTxt = (TextView) orderBillView
                .findViewById(R.id.txt_total_fee_original);
        totalFeeTxt = (TextView) orderBillView.findViewById(R.id.txt_total_fee);
        newOrderBtn = (Button) orderBillView.findViewById(R.id.btn_new_order);
        editOrderBtn = (Button) orderBillView.findViewById(R.id.btn_edit_order);
        confirmOrderBtn = (Button) orderBillView
                .findViewById(R.id.btn_confirm_order);
        printOrderBtn = (Button) orderBillView.findViewById(R.id.btn_print_order);
        prevBillBtn = (Button) orderBillView.findViewById(R.id.btn_prev_bill);
        nextBillBtn = (Button) orderBillView.findViewById(R.id.btn_next_bill);
        openOrderBtn1 = (Button) orderBillView
                .findViewById(R.id.btn_open_order1);
        openOrderBtn2 = (Button) orderBillView
                .findViewById(R.id.btn_open_order2);
        openOrderBtn3 = (Button) orderBillView
                .findViewById(R.id.btn_open_order3);
        clearSeatBtn = (Button) orderBillView.findViewById(R.id.btn_clear_seat);
        pageOperContainer = (LinearLayout) orderBillView.findViewById(R.id.page_oper_container);
        // Must come after every findViewById above, since the handlers are attached to these
        // button fields.
        initButtonEvent();
    }

    @Override
    protected void doInitView() {
        progressBox = application.getMainBoxRegister().getProgressBox();
        // Adds the bill view to the host container; progressBox is fetched here, so reload and
        // confirmOrder depend on this hook having run.
        menuOperContainer.addView(orderBillView);
    }

    @Override
    protected void doRefreshViewWithData() {

    }

    /**
     * Wires the new/open/clear, edit, confirm, print and paging buttons; only the edit button is
     * attached without OnClickListenerProxy.
     */
    private void initButtonEvent() {
        initNewOrderButtonEnevt();
        initEditOrderButtonEnevt();
        initConfirmOrderButtonEnevt();
        initPrintOrderButtonEnevt();
        initOrderPageButton();
    }

    /**
     * Pre-creates ten rows so the first renders reuse rows instead of inflating new ones;
     * renderInstance and addInstanceItem create extra rows when the stack runs out.
     */
    private void initItemPool() {
        for (int i = 0; i < 10; i++) {
            InstanceItem instanceItem = new InstanceItem(application, context,
                    inflater, this);
            instanceItemPool.push(instanceItem);
        }
    }

    /**
     * Synchronous load on the calling thread. With no orders the header is cleared and the print
     * button hidden; otherwise the maps are rebuilt, the current index is chosen and the order is
     * drawn. NORMAL_VIEW is set last so that it sees the final currentOrder, and a null
     * currentOrder selects the no-order panel.
     */
    public void initOrderData() {
        orderNoView.setVisibility(View.INVISIBLE);
        prevBillBtn.setVisibility(View.INVISIBLE);
        nextBillBtn.setVisibility(View.INVISIBLE);
        this.orders = orderService.getNormalOrders();
        if (orders == null || orders.isEmpty()) {
            resetOrderInfo();
            unableAllOperBtn();
        } else {
            buildOrderMap(orders);
            refreshCurrentIndex();
            showCurrentOrderInfo();
        }
        setCurrentView(NORMAL_VIEW);
    }

    /**
     * Asynchronous version of initOrderData. When the service returns null or an empty list, the
     * orders on screen stay as they were. progressBox.hide runs on the worker right after the UI
     * update is posted, so it does not wait for that update to finish.
     */
    public void reload() {
        orderNoView.setVisibility(View.INVISIBLE);
        prevBillBtn.setVisibility(View.INVISIBLE);
        nextBillBtn.setVisibility(View.INVISIBLE);
        progressBox.show();
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                final List<Order> loadedOrders = orderService.getNormalOrders();
                if (loadedOrders != null && !loadedOrders.isEmpty()) {
                    context.runOnUiThread(new UIThreadProxy(new Runnable() {
                        @Override
                        public void run() {
                            // The list swap, map rebuild and index refresh all happen in one
                            // UI-thread runnable, so the view never pairs the new list with old
                            // maps.
                            orders = loadedOrders;
                            buildOrderMap(orders);
                            cashModule.restoreOrderView();
                            refreshCurrentIndex();
                            cashModule.refreshFindOrderButton(orders.size());
                            showCurrentOrderInfo();
                        }
                    }, exceptionHandler));
                }
                progressBox.hide();
            }
        }, exceptionHandler);
    }

    /**
     * Clears orderMap and seatIdOrderMap but not orderConfirmStatusMap. Every loaded id is written
     * as false there, and entries for orders that are no longer present stay in it.
     */
    private void buildOrderMap(List<Order> orders) {
        orderMap.clear();
        seatIdOrderMap.clear();
        if (orders == null || orders.isEmpty())
            return;

        for (Order order : orders) {
            orderMap.put(order.getId(), order);
            if (StringUtils.isNotBlank(order.getSeatId())) {
                seatIdOrderMap.put(order.getSeatId(), order);
            }
            orderConfirmStatusMap.put(order.getId(), false);
        }

    }

    /**
     * Keeps currentOrder if its id is still in orderMap, using the map's instance so that indexOf
     * finds the object from the current list. Otherwise it falls back to the last order: with
     * orders [A,B,C] and a current order that is missing, currentIndex becomes 2 and currentOrder
     * becomes C. When currentOrder is null, orders must be non-empty, or get(-1) throws.
     */
    public void refreshCurrentIndex() {
        prevBillBtn.setVisibility(View.INVISIBLE);
        nextBillBtn.setVisibility(View.INVISIBLE);
        // If orderMap is empty while currentOrder is set, currentIndex keeps its previous value.
        if (currentOrder != null) {
            if (orderMap != null && !orderMap.isEmpty()) {
                if (orderMap.containsKey(currentOrder.getId())) {
                    currentIndex = orders.indexOf(orderMap.get(currentOrder
                            .getId()));
                } else {
                    currentIndex = orders.size() - 1;
                    currentOrder = orders.get(currentIndex);
                }
            }
        } else {
            currentIndex = orders.size() - 1;
            currentOrder = orders.get(currentIndex);
        }
    }

    /**
     * newOrderBtn and openOrderBtn3 clear the seat-selected flag and openOrderBtn1/2 set it;
     * forwardToOrderOper reads that flag. All four request ORDERBEGIN, and the outcome arrives in
     * permissionValidated.
     */
    private void initNewOrderButtonEnevt() {
        newOrderBtn.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatBook.setSeatSelected(false);
                        permissionBox = application.getMainBoxRegister()
                                .getPermissionBox();
                        permissionBox.init(OrderBill.this);
                        permissionBox
                                .validatePermission("ORDERBEGIN");
                    }
                }, exceptionHandler));

        openOrderBtn1.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatBook.setSeatSelected(true);
                        permissionBox = application.getMainBoxRegister()
                                .getPermissionBox();
                        permissionBox.init(OrderBill.this);
                        permissionBox
                                .validatePermission("ORDERBEGIN");
                    }
                }, exceptionHandler));

        openOrderBtn2.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatBook.setSeatSelected(true);
                        permissionBox = application.getMainBoxRegister()
                                .getPermissionBox();
                        permissionBox.init(OrderBill.this);
                        permissionBox
                                .validatePermission("ORDERBEGIN");
                    }
                }, exceptionHandler));

        clearSeatBtn.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works on whatever seat item the seat book has as current; a null status
                        // from clearSeat leaves that item's display unchanged, but the panel still
                        // returns to the normal view.
                        SeatItem seatItem = seatBook.getCurrentSeatItem();
                        SeatStatus seatStatus = orderService.clearSeat(seatItem
                                .getSeat().getId());
                        if (seatStatus != null) {
                            seatItem.refreshWithSeatStatus(seatStatus);
                        }
                        setCurrentView(NORMAL_VIEW);
                    }
                }, exceptionHandler));

        openOrderBtn3.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatBook.setSeatSelected(false);
                        permissionBox = application.getMainBoxRegister()
                                .getPermissionBox();
                        permissionBox.init(OrderBill.this);
                        permissionBox
                                .validatePermission("ORDERBEGIN");
                    }
                }, exceptionHandler));
    }

    /**
     * Requests ORDERCHANGE; permissionValidated then sends the edit notification for the order
     * shown at that moment.
     */
    private void initEditOrderButtonEnevt() {
        editOrderBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionBox = application.getMainBoxRegister()
                        .getPermissionBox();
                permissionBox.init(OrderBill.this);
                permissionBox
                        .validatePermission("ORDERCHANGE");
            }
        });
    }

    private void initConfirmOrderButtonEnevt() {
        confirmOrderBtn.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmOrder();
                    }
                }, exceptionHandler));
    }

    private void initPrintOrderButtonEnevt() {
        printOrderBtn.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        printOrder();
                    }
                }, exceptionHandler));
    }

    @Override
    public void permissionValidated(String opUserId, String permission) {
        // With quick billing, a quick order is created and the bill shows it. Otherwise the screen
        // switches to order operation first.
        if ("ORDERBEGIN".equals(permission)) {
            if (this.platform.getIsQuickBilling()) {
                mediator.sendNotification("order_oper_command", opUserId,
                        "quickCreateOrder");
                setCurrentView(NORMAL_VIEW);
            } else {
                forwardToOrderOper();
                mediator.sendNotification("order_oper_command", opUserId,
                        "newOrder");
            }
        } else if ("ORDERCHANGE".equals(permission)) {
            forwardToOrderOper();
            // currentOrder is read when the approval arrives, so the order on screen at that
            // moment is the one sent for editing.
            mediator.sendNotification("order_oper_command",
                    new EditOrderData(opUserId, currentOrder), "editOrder");
        }
    }

    private void initOrderPageButton() {

        // Paging steps one order back or forward; the visibility set by
        // refreshOrderPageButtonStatus keeps clicks within the bounds of orders.
        prevBillBtn.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveCurrentOrderItem(-1);
                    }
                }, exceptionHandler));

        nextBillBtn.setOnClickListener(new OnClickListenerProxy(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveCurrentOrderItem(1);
                    }
                }, exceptionHandler));
    }

    /**
     * No bounds check: the step relies on the paging buttons being hidden at either end. For
     * example, at index 0 the previous button is invisible, so -1 never reaches get(-1).
     */
    private void moveCurrentOrderItem(int seq) {
        currentIndex += seq;
        currentOrder = orders.get(currentIndex);
        showCurrentOrderInfo();
        cashModule.restoreMenuBookView();
    }

    /**
     * The new order is appended and put in orderMap before refreshCurrentIndex, which looks it up
     * by id. With three orders it ends at index 3 and the label reads "4/4".
     */
    public void resetCurrentOrder(Order order) {
        currentOrder = order;
        this.orders.add(order);
        orderMap.put(order.getId(), currentOrder);
        refreshCurrentIndex();
        if (StringUtils.isNotBlank(order.getSeatId())) {
            seatIdOrderMap.put(order.getSeatId(), order);
        }
        orderConfirmStatusMap.put(order.getId(), false);
        showCurrentOrderInfo();
    }

    /**
     * With a single order both buttons are hidden; with three orders at index 1 both are shown.
     */
    private void refreshOrderPageButtonStatus() {
        if (currentIndex == 0) {
            prevBillBtn.setVisibility(View.INVISIBLE);
        } else {
            prevBillBtn.setVisibility(View.VISIBLE);
        }
        if (currentIndex == orders.size() - 1) {
            nextBillBtn.setVisibility(View.INVISIBLE);
        } else {
            nextBillBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an order without adding it to orders, orderMap or the other maps, and leaves
     * currentIndex as it was. isRemoteOrder decides whether the paging controls and the print
     * button are visible.
     */
    public void findOrderItem(Order order) {
        if (order == null)
            return;
        currentOrder = order;
        setCurrentView(NORMAL_VIEW);
        if (isRemoteOrder) {
            hidePageOperStatus();
        } else {
            showPageOperStatus();
        }
        setPrintOrderBtnVisible(isRemoteOrder);
        showCurrentOrderInfo();
    }

    /**
     * Runs on a worker. A remote order shows position 1 of 1 and reloads its instances and total
     * pay through orderPoService before reading them. A local order shows its 1-based position,
     * such as "3/5" for the third of five. The instance list is then read on this worker, and row
     * drawing is posted to the UI thread.
     */
    private void initRenderRunnable() {
        renderInstanceThread = new Runnable() {
            @Override
            public void run() {
                if (currentOrder == null)
                    return;
                if (isRemoteOrder) {
                    orderNoView.show(String.valueOf(seatTxt.getText()), 1, 1);
                    orderPoService.reloadInstances(currentOrder.getId());
                    orderPoService
                            .getTotalPayById(currentOrder.getTotalpayId());
                } else {
                    orderNoView.show(String.valueOf(seatTxt.getText()),
                            orders.indexOf(currentOrder) + 1, orders.size());
                }
                currentInstances = instanceService.getInstances(
                        currentOrder.getId(), Base.TRUE);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Menu status goes first with the new list; initInstanceItemMode then
                        // applies the mode to the rows still on screen and recomputes the totals
                        // before renderInstance replaces those rows.
                        refreshOrderMenuStatus();
                        initInstanceItemMode(mode);
                        renderInstance();
                        orderNoView.hideBox();
                    }
                });
            }
        };
    }

    /**
     * Takes a snapshot of currentInstances and recycles every row on screen. It stops early if
     * another load has replaced the list in the meantime. Each row is inserted at index 0, so the
     * list displays in reverse: with three instances the top row has sequence number 3 and the
     * first instance, numbered 1, sits at the bottom.
     */
    private synchronized void renderInstance() {
        List<Instance> instances = currentInstances;
        resetInstanceItemPool();
        for (int i = 0; i < instances.size(); i++) {
            if (instances != currentInstances) {
                return;
            }
            InstanceItem instanceItem = null;
            if (!instanceItemPool.isEmpty()) {
                instanceItem = instanceItemPool.pop();
            } else {
                instanceItem = new InstanceItem(application, context, inflater,
                        this);
            }
            Instance instance = instances.get(i);
            instanceItem.setOrder(currentOrder);
            instanceItem.initWithInstance(instance);
            instanceItem.setSeqNo(i + 1);
            instanceList.addView(instanceItem.getInstanceView(), 0);
        }
    }

    /**
     * Hides this bill and the register and menu book, shows the seat book in select mode and
     * resets the seat status. The seat book view is moved to the top only when no seat was chosen
     * by the button.
     */
    private void forwardToOrderOper() {
        cashModule.hideSwitchBtnContainer();
        if (!seatBook.getSeatSelected()) {
            seatBook.moveViewTop();
        }
        this.setVisibility(View.INVISIBLE);
        seatBook.setOperation(SeatBook.SELECT_OPERATION);
        Mediator mediator = application.getMvcRegister().getMediator();
        mediator.sendNotification("register_command", null, "hide");
        mediator.sendNotification("menu_book_command", null, "hide");
        mediator.sendNotification("seat_book_command", null, "show");
        resetOrderSeatStatus();
    }

    /**
     * Does nothing when there is no current order. Otherwise it forces ORDER_MODE, publishes the
     * order id to the platform, clears the row selection and updates the paging buttons. The
     * header is filled synchronously, while the dish list is drawn by the render runnable on a
     * worker.
     */
    private void showCurrentOrderInfo() {
        if (currentOrder != null) {
            mode = ORDER_MODE;
            orderPoPlatform.setCurrentOrderId(currentOrder.getId());
            if (currentInstanceItem != null) {
                currentInstanceItem.resetSelectStatus();
            }
            refreshOrderPageButtonStatus();
            renderOrderInfo();
            renderInstanceList();
        }
    }

    /**
     * Requires a non-null currentOrder. The label pairs currentIndex+1 with orders.size(), so
     * index 0 of 4 reads "1/4". A seat id missing from the cache gives an empty seat name. When
     * orderConfirmStatusMap has no entry for the order, the print button keeps the visibility it
     * already had.
     */
    public void renderOrderInfo() {
        refreshMenuTimeInfo();
        int orderCount = orders.size();
        orderSequenceTxt.setText(new StringBuilder(String.valueOf(currentIndex + 1)).append("/").append(orderCount).toString());
        if (StringUtils.isNotBlank(currentOrder.getSeatId())) {
            Seat seat = cacheService
                    .getSeatById(currentOrder.getSeatId());
            seatTxt.setText((seat != null) ? seat.getName() : StringUtils.EMPTY);
        } else {
            seatTxt.setText("");
        }
        orderNoTxt.setText(String.valueOf(currentOrder
                .getCode()));
        orderNoTypeTxt.setText(isRemoteOrder ? "No." : "L.");
        peopleCountTxt.setText(String.valueOf(currentOrder
                .getPeopleCount()));
        newOrderTimeTxt.setText(DateUtils.format(new Date(currentOrder.getOpenTime()), "yyyy/MM/dd HH:mm"));
        if (orderConfirmStatusMap.get(currentOrder.getId()) != null) {
            setPrintOrderBtnVisible(orderConfirmStatusMap.get(currentOrder.getId()));
        }
    }

    /**
     * Each call schedules another run of the same runnable; overlapping runs are handled by the
     * reference check in renderInstance.
     */
    public void renderInstanceList() {
        ThreadUtils.run(renderInstanceThread, exceptionHandler);
    }

    /**
     * The order id is stamped on the instance before it is saved. The row is built from the
     * instance returned by the service, not from the argument, and an operation record is added
     * for the order.
     */
    public void addNormalInstance(Instance instance) {
        instance.setOrderId(currentOrder.getId());
        Instance inst = instanceService.addInstance(instance, false,
                platform.getOpUserId());
        orderOperInfoService.addOrderOperInfo(currentOrder);
        addInstanceItem(inst);
    }

    public void addCustomInstance(CustomMenuVO customMenu) {
        // Saves a self-defined dish for the current order from the custom menu fields, passing the
        // operator id in both user parameters; the returned instance is shown like any other.
        Instance inst = instanceService.addSelfInstance(
                currentOrder.getId(), customMenu.getName(),
                customMenu.getNum(), customMenu.getNumUnit(),
                customMenu.getWeight(), customMenu.getWeightUnit(),
                customMenu.getPrice(), customMenu.isAllowDiscount(),
                customMenu.getGroupKindMenuId(), customMenu.getMemo(), "",
                customMenu.getProducePlanId(), Instance.KIND_SELF,
                platform.getOpUserId(), platform.getOpUserId());
        addInstanceItem(inst);
    }

    /**
     * If a row already shows an instance with the same id, that row and the matching list entries
     * are updated instead of adding a duplicate. Otherwise a pooled or new row is appended to
     * currentInstances and numbered by the list size: with four lines, the new one gets 5 and is
     * placed at the top. Totals are always recomputed in ORDER_MODE.
     */
    private void addInstanceItem(Instance instance) {
        InstanceItem instanceItem = getMergeAbleInstanceItem(instance);
        if (instanceItem != null) {
            instanceItem.setInstance(instance);
            instanceItem.refresh();
            mergeInstance(instance);
        } else {
            if (!instanceItemPool.isEmpty()) {
                instanceItem = instanceItemPool.pop();
            } else {
                instanceItem = new InstanceItem(application, context, inflater,
                        this);
            }
            instanceItem.initWithInstance(instance);
            instanceItem.setOrder(currentOrder);
            // A null or empty list is replaced with a new ArrayList before the add.
            if (currentInstances == null || currentInstances.isEmpty()) {
                currentInstances = new ArrayList<Instance>();
            }
            currentInstances.add(instance);
            instanceItem.setSeqNo(currentInstances.size());
            instanceList.addView(instanceItem.getInstanceView(), 0);
            //新点的菜滚动到最顶端
            scrollContainer.post(new Runnable() {
                public void run() {
                    // Posted so that the scroll runs after the new row has been laid out.
                    scrollContainer.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
        refreshOrderMenuStatus();
        refreshOrderFeeInfo(ORDER_MODE);
    }

    public void refreshOrderMenuStatus() {
        // Hands the live currentInstances list, not a copy, to the menu book.
        mediator.sendNotification("menu_book_command", currentInstances,
                "refreshMenuOrderStatus");
    }

    public void refreshOrderSeatStatus() {
        mediator.sendNotification("seat_book_command", null,
                "refreshSeatStatus");
    }

    public void resetOrderSeatStatus() {
        mediator.sendNotification("seat_book_command", null, "resetSeatStatus");
    }

    /**
     * Clears the previous row's selection before storing the new one, so at most one row tracked
     * here shows as selected.
     */
    public void resetCurrentInstanceItem(InstanceItem instanceItem) {
        if (currentInstanceItem != null) {
            currentInstanceItem.resetSelectStatus();
        }
        this.currentInstanceItem = instanceItem;
    }

    /**
     * Replaces every entry whose id matches, keeping its position so that the numbering and order
     * do not change.
     */
    private void mergeInstance(Instance inst) {
        if (currentInstances == null || currentInstances.size() <= 0)
            return;
        for (int i = 0; i < currentInstances.size(); i++) {
            if (currentInstances.get(i).getId().equals(inst.getId())) {
                currentInstances.set(i, inst);
            }
        }
    }

    /**
     * Scans the rows on screen, relying on each child view's tag being its InstanceItem; the
     * result is null when no row has a matching id.
     */
    private InstanceItem getMergeAbleInstanceItem(Instance instance) {
        if (instanceList.getChildCount() > 0) {
            for (int i = 0; i < instanceList.getChildCount(); i++) {
                View instanceView = instanceList.getChildAt(i);
                InstanceItem instanceItem = (InstanceItem) instanceView
                        .getTag();
                if (instanceItem.getInstance().getId()
                        .equals(instance.getId())) {
                    return instanceItem;
                }
            }
        }
        return null;
    }

    /**
     * Each row shown is cleared and returned to the pool before the views are removed, so the next
     * render can reuse all of them.
     */
    private void resetInstanceItemPool() {
        int count = instanceList.getChildCount();
        for (int i = 0; i < count; i++) {
            InstanceItem instanceItem = (InstanceItem) instanceList
                    .getChildAt(i).getTag();
            instanceItem.resetSelectStatus();
            instanceItemPool.push(instanceItem);
        }
        instanceList.removeAllViews();
    }

    /**
     * Only detaches the view; the row is not returned to the pool and currentInstances is
     * unchanged, unlike removeInstanceItem.
     */
    public void deleteInstanceItemView(InstanceItem instanceItem) {
        if (instanceItem == null)
            return;
        instanceList.removeView(instanceItem.getInstanceView());
    }

    /**
     * Opens the memo box prefilled with the order's memo; everything else happens when its confirm
     * button is clicked.
     */
    private void confirmOrder() {
        final ExtraMemoBox extraMemoBox = application.getMainBoxRegister().getExtraMemoBox();
        extraMemoBox.init(context.getString(R.string.confirm_order), context.getString(R.string.confirm_order_tip), currentOrder.getMemo());
        extraMemoBox.setConfirmButtonEvent(new OnClickListenerProxy(new OnClickListener() {
            public void onClick(View v) {
                extraMemo = extraMemoBox.getMemo();
                progressBox.show();
                if (currentOrder != null) {
                    ThreadUtils.run(new Runnable() {
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    extraMemoBox.hide();
                                }
                            });
                            // The instances to print are chosen before the confirm call: only
                            // lines waiting to be sent, each followed by the detail lines of its
                            // set meal when it is one.
                            List<Instance> instancesToPrint = null;
                            if (currentInstances != null && !currentInstances.isEmpty()) {
                                instancesToPrint = new ArrayList<Instance>();
                                for (Instance instance : currentInstances) {
                                    if (Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
                                        instancesToPrint.add(instance);
                                        // 套餐的子菜打在套餐下面
                                        if (Instance.KIND_SUIT.equals(instance.getKind())) {
                                            Collections.addAll(instancesToPrint, platform.getBeanFactory().getBean(ISuitInstanceService.class)
                                                    .getInstanceDetails(currentOrder.getId(), instance.getId()));
                                        }
                                    }
                                }
                            }
                            // Runs on the worker; a null result means the confirm failed, and the
                            // UI branch below then leaves the local list untouched.
                            final Order order = orderService.confirmOrder(currentOrder.getId(), extraMemo,
                                    platform.getOpUserId());
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBox.hide();
                                    // 下单失败: 订单留在本机
                                    if (order == null) {
                                        infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.orderdeskh_failure_tip));
                                        return;
                                    }
                                    // A confirmed local order leaves the local list, and the
                                    // neighbour chosen by removeOrder becomes current before the
                                    // seat book shows the confirmed order.
                                    if (!isRemoteOrder) {
                                        removeOrder(currentOrder);
                                    }
                                    // Reapplies the current flag only to refresh the visibility of
                                    // the paging container.
                                    setRemoteOrder(isRemoteOrder);
                                    seatBook.findOrderItem(order);
                                    seatBook.refreshSeatStatus();
                                }
                            });
                            // Auto-print runs on the same worker after the UI update has been
                            // posted, using the confirmed order returned by the service.
                            if (platform.getIsAutoPrintOrder() && order != null && instancesToPrint != null && !instancesToPrint.isEmpty()) {
                                printOrder(instancesToPrint, order);
                            }
                        }
                    }, exceptionHandler);
                }
            }
        }, exceptionHandler));
        extraMemoBox.show();
    }

    /**
     * Prints the given lines with content built by localPrintService for the printer's character
     * width. It goes to USB when the platform uses a USB printer, and over the network to the
     * printer's IP and port otherwise. It returns early with a tip when no printer is set.
     */
    private void printOrder(List<Instance> instancesToPrint, Order confirmedOrder) {
        if (instancesToPrint == null || instancesToPrint.isEmpty()) {
            return;
        }
        SystemPrinter systemPrinter = platform.getSystemPrinter();
        if (systemPrinter == null) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.printer_not_set));
            return;
        }
        String printerIp = systemPrinter.getPrinterIp();
        int printerPort = systemPrinter.getPort();
        int charNum = systemPrinter.getCharWidth();
        byte[] content = localPrintService.printOrder(instancesToPrint, confirmedOrder, charNum, platform.getOpUserId());
        if (platform.isUseUsbPrinter()) {
            PrintUtils.printUsb(context, content, 3, null, MainActivity.ACTION_BACK_USB_PRINT);
        } else {
            PrintUtils.print(printerIp, printerPort, content, this.application);
        }
    }

    /**
     * Prints the whole current order: the content comes from printService using the order id and
     * the printer's type, address and character width, not from a list of lines. currentOrder is
     * read inside the callback, so a null current order prints nothing.
     */
    protected void printOrder() {
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                SystemPrinter systemPrinter = platform.getSystemPrinter();
                if (systemPrinter == null) {
                    infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.printer_not_set));
                    return;
                }
                final String printerIp = systemPrinter.getPrinterIp();
                final int printerType = systemPrinter.getType();
                final int printerPort = systemPrinter.getPort();
                final int charNum = systemPrinter.getCharWidth();
                RepeatUtils.doOnce("printOrder", System.currentTimeMillis(), new IRepeatCallback() {
                    @Override
                    public void execute() {
                        if (currentOrder != null) {
                            byte[] content = printService.printOrder(currentOrder.getId(), charNum, printerType, printerIp, printerPort, platform.getOpUserId());
                            if (platform.isUseUsbPrinter()) {
                                PrintUtils.printUsb(context, content, 3, null, MainActivity.ACTION_BACK_USB_PRINT);
                            } else {
                                PrintUtils.print(printerIp, printerPort, content, application);
                            }
                        }
                    }
                }, exceptionHandler);
            }
        }, exceptionHandler);
    }

    /**
     * Cancelled lines are skipped. ORDER_MODE counts every other line, while ACCOUNT_MODE counts
     * only normal ones. For fees 30 and 20 with ratio fees 27 and 20 the count is 2, and because
     * 50 minus 47 is not zero, the original box shows 50 and the total shows 47; equal totals show
     * only the fee.
     */
    public void refreshOrderFeeInfo(short mode) {
        if (currentInstances == null || currentInstances.size() <= 0) {
            originalTotalFeeContainer.setVisibility(View.INVISIBLE);
            instanceCountTxt.setText("");
            totalFeeTxt.setText("");
            return;
        }
        double totalFee = 0;
        double totalRatioFee = 0;
        int count = 0;
        for (int i = 0; i < currentInstances.size(); i++) {
            if (currentInstances.get(i).getStatus() == Instance.STATUS_CANCEL)
                continue;
            if (mode == OrderBill.ORDER_MODE) {
                count++;
                totalFee += currentInstances.get(i).getFee();
                totalRatioFee += currentInstances.get(i).getRatioFee();
            } else if (mode == OrderBill.ACCOUNT_MODE
                    && currentInstances.get(i).getStatus() == Instance.STATUS_NORMAL) {
                count++;
                totalFee += currentInstances.get(i).getFee();
                totalRatioFee += currentInstances.get(i).getRatioFee();
            }
        }
        instanceCountTxt.setText(String.valueOf(count));
        if (NumberUtils.isZero(totalFee - totalRatioFee)) {
            originalTotalFeeContainer.setVisibility(View.INVISIBLE);
            totalFeeTxt.setText(String.valueOf(NumberUtils.format2(totalFee)));
        } else {
            totalOriginalFeeTxt.setText(String.valueOf(NumberUtils
                    .format2(totalFee)));
            originalTotalFeeContainer.setVisibility(View.VISIBLE);
            totalFeeTxt.setText(String.valueOf(NumberUtils
                    .format2(totalRatioFee)));
        }
    }

    /**
     * The totals computed here use the old list, because the render started just before reloads
     * instances asynchronously; its UI step recomputes them through initInstanceItemMode.
     */
    public void refreshDiscount() {
        isRemoteOrder = true;
        renderInstanceList();
        refreshOrderFeeInfo(mode);
    }

    /**
     * Stores the mode for later redraws. ACCOUNT_MODE hides rows still waiting to be sent,
     * ORDER_MODE shows all rows, and any other value leaves the rows as they are; totals are then
     * recomputed with the same mode.
     */
    public void initInstanceItemMode(short mode) {
        this.mode = mode;
        int count = instanceList.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                InstanceItem instanceItem = (InstanceItem) instanceList
                        .getChildAt(i).getTag();
                if (mode == ACCOUNT_MODE) {
                    if (instanceItem.getInstance().getStatus() == Instance.STATUS_WAIT_SEND) {
                        instanceItem.hide();
                    } else {
                        instanceItem.show();
                    }
                } else if (mode == ORDER_MODE) {
                    instanceItem.show();
                }
            }
        }
        refreshOrderFeeInfo(mode);
    }

    /**
     * The platform's price map follows the order's menu time, or is cleared when there is no order
     * or no menu time; either way the menu book is told to reprice.
     */
    private void refreshMenuTimeInfo() {
        if (currentOrder != null
                && StringUtils.isNotBlank(currentOrder.getMenuTimeId())) {
            Map<String, Double> menuTimePriceMap = cacheService.getMenuTimePriceMapByMenuTimeId(currentOrder.getMenuTimeId());
            platform.setCurrentMenuTimePriceMap(menuTimePriceMap);
            refreshMenuPrice();
        } else {
            platform.setCurrentMenuTimePriceMap(null);
            refreshMenuPrice();
        }
    }

    private void refreshMenuPrice() {
        mediator.sendNotification("menu_book_command", null, "refreshMenuPrice");
    }

    @Override
    public void onMessageReceive(Message message) {
    }

    /**
     * All four panels are hidden first, so at most one is visible afterwards. The plain background
     * is used only when a current order is shown, and an index without a branch leaves everything
     * hidden.
     */
    public void setCurrentView(short index) {
        this.resetCurrentView();
        if (index == NORMAL_VIEW) {
            if (currentOrder != null) {
                orderBillMainContainer.setBackgroundDrawable(null);
                orderBillContainerView.setVisibility(View.VISIBLE);
            } else {
                orderBillMainContainer.setBackgroundResource(R.drawable.panel_side_trans);
                noOrdercontainer.setVisibility(View.VISIBLE);
            }
        } else if (index == SEAT_OPEN_VIEW) {
            orderBillMainContainer.setBackgroundResource(R.drawable.panel_side_trans);
            seatOpenContainer.setVisibility(View.VISIBLE);
        } else if (index == SEAT_CLEAR_VIEW) {
            orderBillMainContainer.setBackgroundResource(R.drawable.panel_side_trans);
            seatClearContainer.setVisibility(View.VISIBLE);
        }
    }

    private void resetCurrentView() {
        orderBillContainerView.setVisibility(View.INVISIBLE);
        seatOpenContainer.setVisibility(View.INVISIBLE);
        seatClearContainer.setVisibility(View.INVISIBLE);
        noOrdercontainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doVisibility(int visibility) {
        orderBillView.setVisibility(visibility);
    }

    public SeatBook getSeatBook() {
        return seatBook;
    }

    public void setSeatBook(SeatBook seatBook) {
        this.seatBook = seatBook;
    }

    public boolean isRemoteOrder() {
        return isRemoteOrder;
    }

    /**
     * Remote orders hide the paging container, since they are not part of the local list being
     * paged.
     */
    public void setRemoteOrder(boolean isRemoteOrder) {
        this.isRemoteOrder = isRemoteOrder;
        if (isRemoteOrder) {
            hidePageOperStatus();
        } else {
            showPageOperStatus();
        }
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
    }

    public Map<String, Order> getSeatIdOrderMap() {
        return seatIdOrderMap;
    }

    /**
     * Sends the current order to the register, even when it is null.
     */
    public void checkout() {
        mediator.sendNotification("register_command",
                currentOrder, "checkout");
    }

    /**
     * Leaves the remote view. With no local orders the bill is cleared and the menu book is shown.
     * Otherwise refreshCurrentIndex runs: a remote current order whose id is not in orderMap is
     * replaced by the last local order.
     */
    public void returnToTempOrders() {
        isRemoteOrder = false;
        setPrintOrderBtnVisible(false);
        showPageOperStatus();
        if (orders == null || orders.size() <= 0) {
            currentOrder = null;
            currentIndex = 0;
            mediator.sendNotification("menu_book_command", null, "resetMenuOrderWhenNoOrder");
            cashModule.switchCurrentView(CashModule.MENU_BOOK_INDEX);
            resetOrderInfo();
        } else {
            refreshCurrentIndex();
            showCurrentOrderInfo();
        }
    }

    private void setPrintOrderBtnVisible(boolean visible) {
        if (visible) {
            printOrderBtn.setVisibility(View.VISIBLE);
        } else {
            printOrderBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the print button is affected; the other buttons keep their state.
     */
    private void unableAllOperBtn() {
        printOrderBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks the neighbour that becomes current before the order is taken out of the list;
     * currentIndex is its position once the order is removed. The first order is followed by the
     * next one; any later order falls back to the previous one. An order missing from the list
     * (index -1) makes the last order current. Removing the only order clears the bill.
     */
    public void removeOrder(Order order) {
        if (order == null)
            return;
        // An order not present in orderMap leaves the current selection alone and is still removed
        // from all the collections below.
        if (orderMap.containsKey(order.getId())) {
            int index = orders.indexOf(orderMap.get(order.getId()));
            if (orders.size() == 1) {
                currentOrder = null;
                currentIndex = 0;
                mediator.sendNotification("menu_book_command", null, "resetMenuOrderWhenNoOrder");
                resetOrderInfo();
            } else {
                if (index == 0) {
                    currentOrder = orders.get(index + 1);
                    currentIndex = index;
                } else if (index > 0) {
                    currentIndex = index - 1;
                    currentOrder = orders.get(currentIndex);
                } else {
                    currentIndex = orders.size() - 1;
                    currentOrder = orders.get(currentIndex);
                }
            }
        }
        // Removal happens after the neighbour is picked. For [A,B,C], removing B makes A current
        // at index 0, and removing A makes B current at index 0, B's position once A is gone.
        orders.remove(order);
        orderMap.remove(order.getId());
        if (StringUtils.isNotBlank(order.getSeatId())
                && seatIdOrderMap.containsKey(order.getSeatId())) {
            seatIdOrderMap.remove(order.getSeatId());
        }
        orderConfirmStatusMap.remove(order.getId());
        // After the only order is removed currentOrder is null, so this call does nothing and the
        // cleared header stays.
        showCurrentOrderInfo();
    }

    public void showPageOperStatus() {
        pageOperContainer.setVisibility(View.VISIBLE);
    }

    public void hidePageOperStatus() {
        pageOperContainer.setVisibility(View.INVISIBLE);
    }

    public void resetOrderInfo() {
        // currentOrder is cleared first so that refreshMenuTimeInfo resets the platform price map.
        // The paging button states set next are hidden anyway, because the container is hidden
        // right after.
        this.currentOrder = null;
        refreshMenuTimeInfo();
        refreshOrderPageButtonStatus();
        pageOperContainer.setVisibility(View.INVISIBLE);
        unableAllOperBtn();
        orderSequenceTxt.setText("0/0");
        seatTxt.setText("");
        orderNoTypeTxt.setText("");
        orderNoTxt.setText("");
        peopleCountTxt.setText("");
        newOrderTimeTxt.setText("");
        originalTotalFeeContainer.setVisibility(View.INVISIBLE);
        instanceList.removeAllViews();
        instanceCountTxt.setText("");
        totalOriginalFeeTxt.setText("");
        totalFeeTxt.setText("");
    }

    /**
     * Returns true only when there is a current order whose confirm flag is missing or true. A
     * false flag shows a tip. No current order shows a message box whose confirm button opens the
     * find-order view. Both of those paths return false.
     */
    public boolean validateOrder() {
        if (currentOrder != null) {
            if (orderConfirmStatusMap.get(currentOrder.getId()) == null
                    || orderConfirmStatusMap.get(currentOrder.getId())) {
                return true;
            }
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.click_regist_when_temporder_tip));
        } else {
            final MessageBox messageBox = application.getMainBoxRegister()
                    .getMessageBox();
            messageBox.init(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.click_regist_when_no_order_tip));
            messageBox.setConfirmButtonEvent(new OnClickListenerProxy(new OnClickListener() {
                public void onClick(View v) {
                    messageBox.hide();
                    cashModule.switchCurrentView(CashModule.FIND_ORDER_INDEX);
                }
            }, exceptionHandler));
            messageBox.show();
        }
        return false;
    }

    /**
     * Returns the row to the pool, removes its view and removes its instance from currentInstances
     * by equals. The totals and the sequence numbers of the other rows are not recomputed here.
     */
    public void removeInstanceItem(InstanceItem instanceItem) {
        this.instanceItemPool.push(instanceItem);
        instanceList.removeView(instanceItem.getInstanceView());
        currentInstances.remove(instanceItem.getInstance());
    }

}
