/*
 * Builds a popup that lists other payment kinds for the checkout register. The constructor
 * inflates the popup layout straight into the given container and wires its background button, so
 * the view exists before any data arrives. initWithKindPays then adds one SelectOtherPayItem row
 * per KindPay, each tied back to this box and the Register. show and hide toggle the visibility of
 * the whole popup rather than adding or removing it.
 */
package com.elnolin.eatery.orderdesk.cash.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.item.SelectOtherPayItem;
import com.elnolin.eatery.pay.bo.KindPay;

import java.util.List;

public class PayOtherSelectBox implements IViewComponent {
    private LinearLayout itemListView;
    private FrameLayout container;
    private View winPayOther;
    private Button backgroundBtn;
    private OrderPoApplication application;
    private LayoutInflater inflater;
    private List<KindPay> kindPayList;
    private Register register;

    public PayOtherSelectBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout container, Register register) {
        this.application = application;
        this.inflater = inflater;
        this.register = register;
        this.container = container;
        init();
    }

    @Override
    public void init() {
        initMainView();
    }

    @Override
    public void initMainView() {
        winPayOther = inflater.inflate(R.layout.cash_win_pay_others_popup, null);
        container.addView(winPayOther);
        itemListView = ((LinearLayout) winPayOther.findViewById(R.id.item_list));
        backgroundBtn = ((Button) winPayOther.findViewById(R.id.btn_background));
        initButtonEvent();
    }

    /**
     * A null or empty list is stored and nothing is added. Rows are appended to whatever
     * itemListView already holds, so call resetStatus before reloading or each KindPay appears
     * twice.
     */
    public void initWithKindPays(List<KindPay> kindPays) {
        this.kindPayList = kindPays;
        if (kindPayList == null || kindPayList.size() <= 0) {
            return;
        }
        for (int i = 0; i < kindPayList.size(); i++) {
            // Each row is given both this box and the Register, so a selection made in the row can
            // reach the register and close or update this popup.
            SelectOtherPayItem selectOtherPayItem = new SelectOtherPayItem(application, inflater, this, register);
            selectOtherPayItem.setPayOtherSelectBox(this);
            selectOtherPayItem.setKindPay(kindPayList.get(i));
            itemListView.addView(selectOtherPayItem.getView());
        }
    }

    public void resetStatus() {
        itemListView.removeAllViews();
    }

    public void initButtonEvent() {
        // Tapping the background area behind the list closes the popup, the same as hide, by
        // making it invisible rather than removing it from the container.
        backgroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winPayOther.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        winPayOther.setVisibility(visibility);
    }
}
