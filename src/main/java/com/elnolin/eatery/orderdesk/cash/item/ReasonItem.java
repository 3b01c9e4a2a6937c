/*
 * A reason row whose view setup comes from AbstractReasonItem; selecting it hands the row to
 * ReasonBox.selectReason.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.cash.popup.ReasonBox;

public class ReasonItem extends AbstractReasonItem {

    private ReasonBox reasonBox;

    public ReasonItem(OrderPoApplication application,
                      LayoutInflater inflater, ReasonBox reasonBox) {
        super(application, inflater);
        this.reasonBox = reasonBox;
        init();
    }

    @Override
    public void itemSelect() {
        this.reasonBox.selectReason(this);
    }

}
