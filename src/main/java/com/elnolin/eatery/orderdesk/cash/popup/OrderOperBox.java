/*
 * Shows a popup listing a seat's orders: tapping one opens it in the seat book, and a merge mode
 * lets the user pick several orders and merge them into the first one in the selection. The
 * constructor builds the view and the button handlers once. init(SeatBook, List) must then be
 * called to fill the list, which recycles OrderOperItem views through a stack pool. The merge path
 * runs mergeOrder, then addOrder and removeOrder as orders are picked, then confirmMerge, a
 * permission check, permissionValidated, a confirmation box and merge. merge does the service work
 * through ThreadUtils.run and returns to the UI thread to show the result.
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
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.SeatBook;
import com.elnolin.eatery.orderdesk.cash.item.OrderOperItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.mvc.Mediator;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 选择订单的操作盒子
 */
public class OrderOperBox implements IOrderSelect, IPermissionValidate {

    /**
     * Spare OrderOperItems whose views were detached; initDataView pops from here before creating
     * new ones, so repeated init calls reuse row views.
     */
    private Stack<OrderOperItem> orderOperItemPool = new Stack<OrderOperItem>();

    private View orderOperView;

    private LinearLayout orderList;

    private Button cancelBtn;

    /**
     * Holds the merge-start button; it is visible while confirmMergeContainer is hidden, and the
     * two swap in merge mode.
     */
    private LinearLayout startMergeContainer;

    private FrameLayout confirmMergeContainer;

    private Button mergeOrderBtn;

    private Button cancelMergeBtn;

    private Button confirmMergeBtn;

    /**
     * Items whose views are currently in orderList; mergeOrder and cancelMerge switch their select
     * mode.
     */
    private List<OrderOperItem> orderOperItems = new ArrayList<OrderOperItem>();

    private OrderPoApplication application;

    private Platform platform;

    private MainActivity context;

    private LayoutInflater inflater;

    private SeatBook seatBook;

    private FrameLayout container;

    private List<Order> orders;

    private PermissionBox permissionBox;

    /**
     * Orders picked for merging, in the order addOrder received them; the first one becomes the
     * merge target. Cleared by initDataView and cancelMerge.
     */
    private List<Order> mergeOrders = new ArrayList<Order>();

    private MessageBox messageBox;

    private IOrderService orderService;

    private IOrderPoService orderPoService;

    private IExceptionHandler exceptionHandler;

    public OrderOperBox(OrderPoApplication application, MainActivity context,
            LayoutInflater inflater, FrameLayout container) {

        this.application = application;
        this.platform = application.getPlatform();
        this.context = context;
        this.container = container;
        this.inflater = inflater;

        // The services are looked up once; merge uses orderService to merge and orderPoService to
        // reload the result.
        orderService = this.platform.getBeanFactory().getBean(IOrderService.class);
        orderPoService = this.platform.getBeanFactory().getBean(IOrderPoService.class);
        exceptionHandler = application.getExceptionHandler();

        // Builds only the views and click handlers; seatBook and orders stay null until
        // init(SeatBook, List) runs, so that call must come before show or any selection.
        init();
    }

    /**
     * Call each time the popup is reused for another seat: it stores the seat book and orders,
     * then rebuilds the rows and leaves merge mode.
     */
    public void init(SeatBook seatBook, List<Order> orders) {

        this.seatBook = seatBook;
        this.setOrders(orders);

        initDataView();
    }

    // 初始化主界面
    private void init() {
        initMainView();
        initButtonEvent();
    }

    // 初始化主布局
    private void initMainView() {
        orderOperView = inflater.inflate(R.layout.cash_order_oper_popup, null);

        orderList = (LinearLayout) orderOperView.findViewById(R.id.order_list);

        cancelBtn = (Button) orderOperView.findViewById(R.id.btn_cancel);

        startMergeContainer = (LinearLayout) orderOperView.findViewById(R.id.start_merge_container);
        confirmMergeContainer = (FrameLayout) orderOperView
                .findViewById(R.id.confirm_merge_container);
        mergeOrderBtn = (Button) orderOperView.findViewById(R.id.btn_merge_order);
        cancelMergeBtn = (Button) orderOperView.findViewById(R.id.btn_cancel_merge);
        confirmMergeBtn = (Button) orderOperView.findViewById(R.id.btn_confirm_merge);

        container.addView(orderOperView);
    }

    // 初始化数据层
    private void initDataView() {

        // 先重置合并
        mergeOrders.clear();

        // Rows must be recycled before the loop below, otherwise the old rows would stay in
        // orderList next to the new ones.
        resetOrderOperList();

        // Each rebuild starts in single-select state, with the merge-start bar visible and the
        // confirm bar hidden.
        startMergeContainer.setVisibility(View.VISIBLE);
        confirmMergeContainer.setVisibility(View.INVISIBLE);

        // With null or empty orders, the list is left empty.
        if (orders != null && orders.size() > 0) {

            for (int i = 0; i < orders.size(); i++) {

                OrderOperItem orderOperItem;

                // Example: three orders after a previous call that showed two rows reuse both
                // pooled items and create one new item.
                if (!orderOperItemPool.isEmpty()) {
                    orderOperItem = orderOperItemPool.pop();
                } else {
                    orderOperItem = new OrderOperItem(application, this, inflater);
                }

                orderOperItem.initWithOrder(orders.get(i));
                // Each item is reset after it is bound, so a recycled item starts the same way as
                // a new one.
                orderOperItem.resetStatus();

                orderOperItems.add(orderOperItem);
                orderList.addView(orderOperItem.getOrderOperItemView());

            }
        }

    }

    // 重置清单
    private void resetOrderOperList() {

        for (int j = 0; j < orderList.getChildCount(); j++) {

            View orderView = orderList.getChildAt(j);
            // Relies on each row view's tag being its OrderOperItem.
            OrderOperItem orderOperItem = (OrderOperItem) orderView.getTag();

            orderOperItemPool.push(orderOperItem);
            orderOperItems.remove(orderOperItem);
        }

        // Views are detached only after the loop, because getChildAt needs them still attached to
        // read their tags.
        orderList.removeAllViews();

    }

    // 初始化按钮事件
    private void initButtonEvent() {

        cancelBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hide();
            }
        });

        mergeOrderBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mergeOrder();
            }
        });

        cancelMergeBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                cancelMerge();
            }
        });

        confirmMergeBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                confirmMerge();
            }
        });

    }

    // 合并订单
    private void mergeOrder() {
        // Swaps the bars so the confirm and cancel-merge buttons show, and switches every current
        // row to multi-select.
        startMergeContainer.setVisibility(View.INVISIBLE);
        confirmMergeContainer.setVisibility(View.VISIBLE);

        if (orderOperItems != null) {

            for (OrderOperItem orderOperItem : orderOperItems) {
                orderOperItem.setSelectMode(OrderOperItem.MULTI_SELECT);
            }
        }

    }

    // 取消合并订单
    private void cancelMerge() {
        // Drops the selection before switching the rows back, so a later confirm starts from an
        // empty list.
        mergeOrders.clear();

        startMergeContainer.setVisibility(View.VISIBLE);
        confirmMergeContainer.setVisibility(View.INVISIBLE);

        for (OrderOperItem orderOperItem : orderOperItems) {
            orderOperItem.setSelectMode(OrderOperItem.SINGLE_SELECT);
            orderOperItem.resetStatus();
        }
    }

    // 提示合并订单
    private void confirmMerge() {

        // Fewer than two picks cannot be merged, so only a tip box is shown; for example, one
        // picked order gives the merge_order_tip1 message.
        if (mergeOrders.size() >= 2) {

            permissionBox = application.getMainBoxRegister().getPermissionBox();
            // Passes this box as the IPermissionValidate target, so a passed "ORDERMERGE" check
            // continues in permissionValidated.
            permissionBox.init(this);
            permissionBox.validatePermission("ORDERMERGE");

        } else {

            String title = context.getString(R.string.tip);
            String content = context.getString(R.string.merge_order_tip1);

            InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
            infoBox.show(title, content);
        }
    }

    /**
     * Receives the id of the user who passed the check and later hands it to
     * orderService.mergeOrders; nothing is merged unless the confirm button of the message box is
     * pressed.
     */
    public void permissionValidated(final String opUserId, String permission) {

        messageBox = application.getMainBoxRegister().getMessageBox();
        messageBox.init(context.getString(R.string.tip), context.getString(R.string.merge_order_tip));

        messageBox.setConfirmButtonEvent(new OnClickListenerProxy(new OnClickListener() {

            public void onClick(View v) {

                // The merge work is handed to ThreadUtils.run. merge copies mergeOrders here,
                // before the runnable starts.
                merge(opUserId);

                // Closes the confirmation box and this popup; the merged order is shown later by
                // merge's UI-thread step.
                messageBox.hide();
                hide();

            }
        }, exceptionHandler));

        messageBox.show();

    }

    private void merge(final String opUserId) {

        // The copy means that clearing mergeOrders later, in initDataView or cancelMerge, cannot
        // change which orders the runnable merges.
        final List<Order> pickedOrders = new ArrayList<Order>(mergeOrders);

        ThreadUtils.run(new Runnable() {

            public void run() {

                // Checked again on the copy taken when the runnable was created.
                if (pickedOrders.size() >= 2) {

                    // 这里的主订单是第一个字段中的订单
                    Order targetOrder = pickedOrders.get(0);
                    // Example: picks [A, B, C] give target A and source ids [B, C]; the loop
                    // starts at 1 to leave the target out.
                    List<String> sourceOrderIds = new ArrayList<String>();

                    for (int i = 1; i < pickedOrders.size(); i++) {
                        sourceOrderIds.add(pickedOrders.get(i).getId());
                    }

                    orderService.mergeOrders(targetOrder.getId(), sourceOrderIds, opUserId);
                    // The target is reloaded by id after the merge, so the seat book receives the
                    // merged state rather than the pre-merge Order object.
                    final Order mergedOrder = orderPoService.getOrderById(targetOrder.getId());

                    Mediator mediator = application.getMvcRegister().getMediator();

                    mediator.sendNotification("seat_book_command",
                            targetOrder.getId(), "refreshSeatStatus");

                    // 账单显示合并后的订单
                    context.runOnUiThread(new Runnable() {

                        public void run() {
                            // This is posted to the activity's UI thread because the enclosing
                            // runnable may run elsewhere, and Android views may only be changed on
                            // the UI thread.
                            seatBook.findOrderItem(mergedOrder);
                        }
                    });
                }

            }
        }, exceptionHandler);

    }

    /**
     * Single-select path: the tapped row's order is opened in the seat book and the popup closes.
     */
    public void selectOrder(OrderOperItem orderOperItem) {

        seatBook.findOrderItem(orderOperItem.getOrder());

        hide();

    }

    /**
     * Null orders are ignored, and the same order added twice is stored twice; removeOrder drops
     * only the first entry equal to its argument.
     */
    public void addOrder(Order order) {

        if (order != null) {
            mergeOrders.add(order);
        }
    }

    public void removeOrder(Order order) {

        if (order != null) {
            mergeOrders.remove(order);
        }
    }

    // 显示
    public void show() {

        // bringToFront puts this view above its siblings in the shared container, so popups added
        // later do not cover it.
        orderOperView.bringToFront();
        orderOperView.setVisibility(View.VISIBLE);
    }

    // 隐藏
    public void hide() {

        // INVISIBLE keeps the view in the container so that show can reuse it.
        orderOperView.setVisibility(View.INVISIBLE);
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }
}
