/*
 * Prepares the order form for a single dish taken from a CashMenuItem. The parent InstanceBox
 * loads the item's Instance, then this class clears the spec, make and taste choices and turns the
 * waiting and giving switches off. When the parent's finishOrderInstance succeeds, the menu item
 * is told to add a normal instance.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.item.CashMenuItem;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.work.bo.Instance;

/**
 * 新增单菜的点菜窗口
 * Class Note: 新增单菜的点菜窗口
 */
public class AddInstanceBox extends InstanceBox {

    private CashMenuItem menuItem;

    public AddInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
    }

    public void init(CashMenuItem menuItem) {
        this.menuItem = menuItem;
        initWithInstance(menuItem.getInstance());
    }

    @Override
    protected void initWithInstance(Instance instance) {
        // Runs after the parent load, so the spec, make and taste fields always start empty here,
        // whatever the parent set.
        super.initWithInstance(instance);
        initExtraSetStatus();
    }

    private void initExtraSetStatus() {
        selectedMakeVO = null;
        selectedSpecDetailVO = null;
        selectedTaste = null;
        specNameTxt.setText("");
        makeNameTxt.setText("");
        tasteNameTxt.setText("");
        SwitchUtil.setSwitchValue(isWaitingBtn, Base.FALSE);
        SwitchUtil.setSwitchValue(isGivingBtn, Base.FALSE);
    }

    @Override
    public boolean finishOrderInstance() {
        boolean finish = false;
        if (super.finishOrderInstance()) {
            menuItem.addNormalInstance();
            finish = true;
        }
        return finish;
    }

    @Override
    protected void initIsGivingView() {
        isGiveContainerParams.height = 0;
        giveMenuContainer.setLayoutParams(isGiveContainerParams);
        isGiveLineParams.height = 0;
        giveMenuLine.setLayoutParams(isGiveLineParams);
    }

}
