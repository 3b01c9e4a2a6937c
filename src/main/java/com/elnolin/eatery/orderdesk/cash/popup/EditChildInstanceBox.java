/*
 * Reuses InstanceBox to edit one child instance of a suit, and reports the edited instance back to
 * the ISuitChildItem it was opened for. init stores the item and loads its instance.
 * initWithInstance runs the inherited setup, then resets the spec, make and taste selections and
 * the wait and giving switches from the instance. On confirm, the inherited finishOrderInstance
 * must succeed before the item's editSuitChildInstance is called.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.ISuitChildItem;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.util.NumberUtils;

public class EditChildInstanceBox extends InstanceBox implements IViewComponent {

    private ISuitChildItem suitChildItem;

    public EditChildInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                                FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
    }

    @Override
    public void initMainView() {
        // Runs the inherited view setup first, so the wait row and its line exist before they are
        // collapsed to height 0.
        super.initMainView();
        //设置为不需要等叫
        isWaitContainerParams.height = 0;
        isWaitLineParams.height = 0;
        isWaitContainer.setLayoutParams(isWaitContainerParams);
        isWaitLine.setLayoutParams(isWaitLineParams);
    }

    public void init(ISuitChildItem suitChildItem) {
        this.suitChildItem = suitChildItem;
        initWithInstance(suitChildItem.getInstance());
    }

    @Override
    public void initWithInstance(Instance instance) {
        super.initWithInstance(instance);
        initExtraSetStatus(instance);
    }

    private void initExtraSetStatus(Instance instance) {
        //初始化规格、做法、口味的值
        this.selectedMakeVO = null;
        // Clearing the selected make and spec before initDataView makes the option lists load with
        // nothing preselected; the names are then shown from the instance itself.
        this.selectedSpecDetailVO = null;

        initDataView();
        specNameTxt.setText(instance.getSpecDetailName());
        makeNameTxt.setText(instance.getMakeName());
        tasteNameTxt.setText(instance.getTaste());

        this.selectedTaste = instance.getTaste();

        //初始化是否等叫状态
        SwitchUtil.setSwitchValue(isWaitingBtn, instance.getIsWait());
        SwitchUtil.setSwitchValue(isWaitingBtn, instance.getIsWait());
        //初始化赠送状态
        if (NumberUtils.isZero(instance.getFee()) && NumberUtils.isZero(instance.getRatioFee())) {
            // When both the fee and the ratio fee are zero, the giving switch is hidden and the
            // text is shown instead. Otherwise the switch is shown and reset to FALSE.
            isGivingBtn.setVisibility(View.INVISIBLE);
            isGivingTxt.setVisibility(View.VISIBLE);
        } else {
            isGivingBtn.setVisibility(View.VISIBLE);
            isGivingTxt.setVisibility(View.INVISIBLE);
            SwitchUtil.setSwitchValue(isGivingBtn, Base.FALSE);
        }
    }

    @Override
    public boolean finishOrderInstance() {
        if (super.finishOrderInstance()) {
            // Passes the inherited instance field to the suit child item, and only after the
            // parent has accepted the input.
            suitChildItem.editSuitChildInstance(this.instance);
            return true;
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
