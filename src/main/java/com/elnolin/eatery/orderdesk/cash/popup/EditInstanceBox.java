package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.item.InstanceItem;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.util.NumberUtils;

/**
 * 编辑菜项弹窗
 */
public class EditInstanceBox extends InstanceBox {

    private IInstanceService instanceService;

    public EditInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                           FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
    }

    private InstanceItem instanceItem;

    /**
     * The row is stored before initWithInstance, because finishOrderInstance later refreshes this
     * row's bill.
     */
    public void init(InstanceItem instanceItem) {
        this.instanceItem = instanceItem;
        initWithInstance(this.instanceItem.getInstance());
    }

    @Override
    public void init() {
        super.init();
        instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
    }

    @Override
    public void initWithInstance(Instance i) {
        super.initWithInstance(i);
        initExtraSetStatus(i);
    }

    private void initExtraSetStatus(Instance i) {
        // Make and spec picks are cleared on each load, so choices made for a previous item do not
        // carry over.
        selectedMakeVO = null;
        selectedSpecDetailVO = null;

        specNameTxt.setText(i.getSpecDetailName());
        makeNameTxt.setText(i.getMakeName());
        tasteNameTxt.setText(i.getTaste());

        selectedTaste = i.getTaste();
        SwitchUtil.setSwitchValue(isWaitingBtn, i.getIsWait());

        // When both the fee and the ratio fee are zero, the giving switch is hidden and a text
        // label is shown instead. For example, fee 0 and ratio fee 0 shows the text. Otherwise the
        // switch is shown and reset to off.
        if (NumberUtils.isZero(i.getFee())
                && NumberUtils.isZero(i.getRatioFee())) {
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
            // Giving is true only when the switch reads Base.TRUE.
            boolean isGive = Base.TRUE.equals(SwitchUtil.getSwitchValue(isGivingBtn));

            // The values come from instance, which the base finish step is expected to have
            // updated from the form. The constant false argument is sent for every edit.
            instanceService.updateInstanceWithDetail(
                    instance.getId(),
                    instance.getNum(),
                    instance.getAccountNum(),
                    instance.getMakeId(),
                    instance.getMakeName(),
                    instance.getSpecDetailId(),
                    instance.getTaste(),
                    false,
                    isGive,
                    platform.getOpUserId(),
                    instance.getIsWait());

            instanceItem.refreshOrderBill();

            return true;
        } else {
            // A failed base check sends nothing and leaves the bill unchanged.
            return false;
        }

    }


}
