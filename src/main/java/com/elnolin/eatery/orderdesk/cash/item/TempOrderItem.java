/*
 * Shows one temporary order as a selectable row in either a local or a remote style. The caller
 * sets the type, supplies an Order for local rows or an OrderOperInfo for remote ones, then calls
 * initWithData to fill the labels. Seat names come from the cache service. A tap hands this item
 * to the SeatBook, which drives selection through setSelected.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.SeatBook;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.ui.util.UIUtils;

public class TempOrderItem implements IViewItem {
    /**
     * Row kinds that setType and initWithData compare against with ==, so type must hold one of
     * these two values for either branch to run.
     */
    public static Short TYPE_LOACL = 0;
    public static Short TYPE_REMOTE = 1;

    private Platform platform;

    private IInstanceService instanceService;
    private ICacheService cacheService;

    private SeatBook seatBook;
    private Order order;
    private OrderOperInfo orderOperInfo;

    private View tempOrderView;
    private LinearLayout localCodeContainer;
    private LinearLayout remoteCodeContainer;
    private TextView localCodeTxt;
    private TextView remoteCodeTxt;
    private TextView peopleCountTxt;
    private TextView seatTxt;
    private TextView instanceCountTxt;

    private Button tempOrderBtn;

    protected LayoutInflater inflater;
    /**
     * Decides which container is visible and which data source initWithData reads.
     */
    private Short type;

    public TempOrderItem(Platform platform, SeatBook seatBook, LayoutInflater inflater) {
        this.platform = platform;

        this.instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);

        this.seatBook = seatBook;
        this.inflater = inflater;

        this.init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    private void initMainView() {
        // Inflated with no parent; the tag lets code holding the view find this item.
        tempOrderView = inflater.inflate(R.layout.temp_order_item, null);
        tempOrderView.setTag(this);
        localCodeContainer = (LinearLayout) tempOrderView.findViewById(R.id.status_local);
        remoteCodeContainer = (LinearLayout) tempOrderView.findViewById(R.id.status_remote);
        localCodeTxt = (TextView) tempOrderView.findViewById(R.id.txt_local_code);
        remoteCodeTxt = (TextView) tempOrderView.findViewById(R.id.txt_remote_code);
        peopleCountTxt = (TextView) tempOrderView.findViewById(R.id.txt_people_count);
        seatTxt = (TextView) tempOrderView.findViewById(R.id.txt_seat);
        tempOrderBtn = (Button) tempOrderView.findViewById(R.id.temp_order_btn);
    }

    @SuppressWarnings("unchecked")
    public void initWithData() {
        // Local rows show the order code with an "L." prefix and its seat name. If the order is
        // null the labels keep their current text.
        if (TYPE_LOACL == type) {
            if (order != null) {
                localCodeTxt.setText("L." + order.getCode());
                // An unknown seat id produces an empty seat label rather than a stale name from
                // earlier data.
                Seat seat = cacheService.getSeatById(order.getSeatId());
                if (seat != null) {
                    seatTxt.setText(seat.getName());
                } else {
                    seatTxt.setText("");
                }
            }

        }

        else if (TYPE_REMOTE == type) {
            // Remote rows show the code, the people count and the seat name from OrderOperInfo. If
            // the info is null the labels keep their current text.
            if (orderOperInfo != null) {
                remoteCodeTxt.setText(String.valueOf(orderOperInfo.getCode()));
                peopleCountTxt.setText(String.valueOf(orderOperInfo.getPeopleCount()));
                Seat seat = cacheService.getSeatById(orderOperInfo.getSeatId());
                if (seat != null) {
                    seatTxt.setText(seat.getName());
                } else {
                    seatTxt.setText("");
                }
            }
        }
    }

    /**
     * Clears the labels for reuse, but leaves the "L." prefix in the local code.
     */
    public void resetView() {
        seatTxt.setText("");
        localCodeTxt.setText("L.");
        remoteCodeTxt.setText("");
        peopleCountTxt.setText("");
    }

    @Override
    public void itemSelect() {
        // The SeatBook decides what selecting means, including calling setSelected on this and
        // other rows.
        seatBook.tempOrderItemSelect(this);
    }

    @SuppressWarnings("unchecked")
    public void initButtonEvent() {
        // This listener is not wrapped in an exception proxy, so an exception from
        // tempOrderItemSelect is raised inside the click handler.
        tempOrderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelect();
            }
        });
    }

    public void setSelected(boolean selected) {
        if (selected) {
            // Passing resource 0 when deselecting removes the selected background.
            UIUtils.setBackgroundResource(platform.getCurrentActivity(), tempOrderBtn, R.drawable.btn_item_selected);
        } else {
            UIUtils.setBackgroundResource(platform.getCurrentActivity(), tempOrderBtn, 0);
        }
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public OrderOperInfo getOrderOperInfo() {
        return orderOperInfo;
    }

    public void setOrderOperInfo(OrderOperInfo orderOperInfo) {
        this.orderOperInfo = orderOperInfo;
    }

    public View getTempOrderView() {
        return tempOrderView;
    }

    @Override
    public void setVisibility(int visibility) {
        tempOrderView.setVisibility(visibility);
    }

    public Short getType() {
        return type;
    }

    /**
     * Sets the type and, at the same moment, shows the matching code container while hiding the
     * other one. For any other value neither branch runs and visibility stays as it was.
     */
    public void setType(Short type) {
        this.type = type;
        if (TYPE_LOACL == type) {
            localCodeContainer.setVisibility(View.VISIBLE);
            remoteCodeContainer.setVisibility(View.INVISIBLE);
        } else if (TYPE_REMOTE == type) {
            localCodeContainer.setVisibility(View.INVISIBLE);
            remoteCodeContainer.setVisibility(View.VISIBLE);
        }
    }

}
