/*
 * Backs one row for an open order, showing its code, its opening time as HH:mm, and its people
 * count followed by 人. The row has two modes. In single-select mode a click hands the row to
 * IOrderSelect.selectOrder. In multi-select mode a click toggles the row's own check and adds the
 * order to the selector or removes it. Changing the mode resizes the checkbox column to width 0 or
 * 36. resetStatus returns the row to unchecked single-select.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IOrderSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.util.DateUtils;

import java.util.Date;

public class OrderOperItem implements IViewItem {

    /**
     * 单选
     */
    public static final short SINGLE_SELECT = 1;
    /**
     * 多选
     */
    public static final short MULTI_SELECT = 2;

    private OrderPoApplication application;

    private IOrderSelect orderSelect;

    private View orderOperItemView;
    private TextView peopleCountTxt;
    private TextView orderNoTxt;
    private TextView orderTimeTxt;
    private ImageView selectImg;
    private LinearLayout imgSelectContainer;
    private Button orderBtn;

    private LinearLayout.LayoutParams imgSelectContainerParams;

    private ExceptionHandler exceptionHandler;

    /*---定义视图内可能需要记录的临时数据*/
    private short selectMode;
    // 记录是否被选中
    private boolean isSelected;
    private Order order;

    /**
     * The constructor does its view lookups itself, because init() is empty. initButtonEvent runs
     * last, after exceptionHandler is set, since the click proxy receives that handler.
     */
    public OrderOperItem(OrderPoApplication application, IOrderSelect orderSelect,
                         LayoutInflater inflater) {
        this.selectMode = OrderOperItem.SINGLE_SELECT;
        this.isSelected = false;
        this.application = application;
        this.orderSelect = orderSelect;
        orderOperItemView = inflater.inflate(R.layout.cash_order_oper_item, null);
        orderOperItemView.setTag(this);
        peopleCountTxt = (TextView) orderOperItemView.findViewById(R.id.txt_people_count);
        orderNoTxt = (TextView) orderOperItemView.findViewById(R.id.txt_order_no);
        orderTimeTxt = (TextView) orderOperItemView.findViewById(R.id.txt_order_time);
        selectImg = (ImageView) orderOperItemView.findViewById(R.id.img_select);
        imgSelectContainer = (LinearLayout) orderOperItemView.findViewById(R.id.img_select_container);
        orderBtn = (Button) orderOperItemView.findViewById(R.id.btn_order);

        // One params object is reused on each mode change. It starts with width 0 and height 63,
        // and width 0 hides the checkbox column.
        imgSelectContainerParams = new LinearLayout.LayoutParams(0, 63);

        this.exceptionHandler = this.application.getExceptionHandler();

        init();
        initButtonEvent();
    }

    @Override
    public void init() {
    }

    public void initWithOrder(Order order) {
        this.order = order;
        orderNoTxt.setText(String.valueOf(this.order.getCode()));
        // The Date constructor treats getOpenTime() as epoch milliseconds, and only the hour and
        // minute are shown.
        orderTimeTxt.setText(DateUtils.format(new Date(this.order.getOpenTime()), "HH:mm"));
        peopleCountTxt.setText(String.valueOf(this.order.getPeopleCount()) + "人");
    }

    @Override
    public void itemSelect() {
        // Any mode other than 1 or 2 makes a click do nothing.
        if (this.selectMode == SINGLE_SELECT) {
            this.orderSelect.selectOrder(this);
        } else if (this.selectMode == MULTI_SELECT) {
            if (this.isSelected) {
                // The check state is updated before the selector is told, so isSelected already
                // matches when removeOrder or addOrder runs.
                this.setSelected(false);
                this.orderSelect.removeOrder(order);
            } else {
                this.setSelected(true);
                this.orderSelect.addOrder(order);
            }
        }
    }

    /**
     * 设置item的状态模式
     * 单选 1  多选 2
     *
     * @param mode
     */
    public void setSelectMode(short mode) {
        this.selectMode = mode;
        // A mode other than 1 or 2 is still stored, and the params are reapplied with their
        // previous width.
        if (mode == SINGLE_SELECT) {
            imgSelectContainerParams.width = 0;
        } else if (mode == MULTI_SELECT) {
            imgSelectContainerParams.width = 36;
        }
        this.imgSelectContainer.setLayoutParams(imgSelectContainerParams);
    }

    /**
     * This changes only the flag and the icon. It does not notify orderSelect, so calling it
     * directly leaves the selector's set of orders unchanged.
     */
    public void setSelected(boolean flag) {
        if (flag) {
            this.isSelected = true;
            this.selectImg.setImageResource(R.drawable.linkicon_check);
        } else {
            this.isSelected = false;
            this.selectImg.setImageResource(R.drawable.linkicon_uncheck);
        }
    }

    public void resetStatus() {
        // The check is cleared first, then the mode change narrows the checkbox column back to
        // width 0.
        this.setSelected(false);
        this.setSelectMode(SINGLE_SELECT);
    }

    public void initButtonEvent() {
        orderBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderOperItem.this.itemSelect();
            }
        }, exceptionHandler));

    }

    /*------------getter & setter--------------*/
    public View getOrderOperItemView() {
        return orderOperItemView;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        // Unlike initWithOrder, this replaces the order without rewriting the code, time or people
        // texts.
        this.order = order;
    }

    @Override
    public void setVisibility(int visibility) {
        this.orderOperItemView.setVisibility(visibility);
    }
}
