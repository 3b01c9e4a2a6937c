/*
 * Follows the same reset-and-finish flow as the custom-dish form, but for a custom child of a set
 * meal. The discount button is hidden, the count unit starts blank, and an accepted CustomMenuVO
 * goes to ISuitOper.addCustomChildInstance. init must come before finishing so that suitOper is
 * set.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.ISuitOper;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.vo.CustomMenuVO;

/**
 * 新增自定义子菜品
 * Class Note: 新增自定义子菜品
 */
public class AddCustomSuitChildBox extends CustomInstanceBox {

    private ISuitOper suitOper;

    public AddCustomSuitChildBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
    }

    public void init(ISuitOper suitOper) {
        this.suitOper = suitOper;
        initDataView();
    }

    /**
     * Replaces customMenu with a new CustomMenuVO on each call rather than reusing the one handed
     * to suitOper last time. Quantities restart at 1, the switches go off and the weight row
     * collapses to height 0.
     */
    protected void initDataView() {
        hideDiscountBtn();
        customMenu = new CustomMenuVO();
        nameInput.setText("");
        numUnitInput.setText("");
        weightUnitInput.setText("");
        numButtonView.setNum(1d);
        weightButtonView.setNum(1d);
        priceButtonView.setNum(1d);
        numButtonView.setHasClicked(false);
        weightButtonView.setHasClicked(false);
        priceButtonView.setHasClicked(false);
        SwitchUtil.setSwitchValue(isDiscountBtn, Base.FALSE);
        SwitchUtil.setSwitchValue(isWeightAccountBtn, Base.FALSE);
        groupKindMenuTxt.setText("");
        memoTxt.setText("");
        producePlanTxt.setText("");
        groupKindMenuId = null;
        producePlanId = null;
        selectedTaste = null;
        weightSettingContainerParams.height = 0;
        weightSettingContainer.setLayoutParams(weightSettingContainerParams);
    }

    @Override
    protected boolean finishSetCustom() {
        boolean finish = false;
        // Only a successful parent check reaches suitOper. On failure nothing is added and false
        // is returned.
        if (super.finishSetCustom()) {
            suitOper.addCustomChildInstance(customMenu);
            finish = true;
        }
        return finish;
    }

}
