/*
 * Resets a custom-dish form inherited from CustomInstanceBox and, once the parent's
 * finishSetCustom accepts the input, passes the filled CustomMenuVO to MenuBook.addCustomInstance.
 * init must run before the form is finished, because it stores the MenuBook that finishSetCustom
 * calls and rebuilds a fresh CustomMenuVO.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.MenuBook;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.vo.CustomMenuVO;

/**
 * 新增自定义点菜窗口
 * Class Note: 新增自定义点菜窗口
 */
public class AddCustomInstanceBox extends CustomInstanceBox {

    /**
     * Target for finished custom dishes. Only init sets it, so it is null until init runs.
     */
    private MenuBook menuBook;

    public AddCustomInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
    }

    public void init(MenuBook menuBook) {
        this.menuBook = menuBook;
        initDataView();
    }

    /**
     * Restores the defaults each time the box is reused: a new CustomMenuVO, the base unit as the
     * count unit, 1 for count, weight and price, all switches off, and the weight settings row
     * collapsed to height 0.
     */
    protected void initDataView() {
        showDiscountBtn();
        customMenu = new CustomMenuVO();
        nameInput.setText("");
        numUnitInput.setText(context.getString(R.string.base_unit));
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
        if (super.finishSetCustom()) {
            menuBook.addCustomInstance(customMenu);
            finish = true;
        }
        return finish;
    }

}
