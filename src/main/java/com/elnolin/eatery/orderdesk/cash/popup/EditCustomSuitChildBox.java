package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.item.SuitChildItem;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;

/**
 * 编辑自定义子项
 *
 */
public class EditCustomSuitChildBox extends CustomInstanceBox {


    public EditCustomSuitChildBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                                  FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
    }

    private SuitChildItem suitChildItem;

    /**
     * The item and the instance are passed separately, and only the item is kept for the finish
     * step.
     */
    public void init(SuitChildItem suitChildItem, Instance instance) {
        this.setSuitChildItem(suitChildItem);
        initWithIntance(instance);
    }

    private void initWithIntance(Instance instance) {
        // Discount is hidden for suit children, so unlike the top-level custom box no discount
        // switch value is loaded.
        hideDiscountBtn();

        // A new CustomMenuVO is made for every load, so values from an earlier child do not carry
        // over.
        customMenu = new CustomMenuVO();

        nameInput.setText(instance.getName());
        numButtonView.setNum(instance.getNum());
        numUnitInput.setText(instance.getUnit());

        // The weight section is 216 high only when the account unit is present and differs from
        // the count unit. Otherwise it is collapsed to 0 with a null unit and a weight of 0.
        if (instance.getAccountUnit() != null && !instance.getAccountUnit().equals(instance.getUnit())) {
            SwitchUtil.setSwitchValue(isWeightAccountBtn, Base.TRUE);
            weightSettingContainerParams.height = 216;
            weightSettingContainer.setLayoutParams(weightSettingContainerParams);
            weightUnitInput.setText(instance.getAccountUnit());
            weightButtonView.setNum(instance.getAccountNum());
        } else {
            SwitchUtil.setSwitchValue(isWeightAccountBtn, Base.FALSE);
            weightSettingContainerParams.height = 0;
            weightSettingContainer.setLayoutParams(weightSettingContainerParams);
            weightUnitInput.setText(null);
            weightButtonView.setNum(0d);
        }

        priceButtonView.setNum(instance.getPrice());

        memoTxt.setText(instance.getTaste());
        // selectedTaste starts equal to the memo text shown.
        selectedTaste = instance.getTaste();

        // A plan or kind menu missing from the cache leaves an empty label and a null id, rather
        // than the previous child's id.
        ProducePlan p = cacheService.getProducePlanById(instance.getProdPlanId());
        if (p != null) {
            producePlanTxt.setText(p.getName());
            producePlanId = p.getId();
        } else {
            producePlanTxt.setText("");
            producePlanId = null;
        }

        KindMenu k = cacheService.getKindMenuById(instance.getKindMenuId());
        if (k != null) {
            groupKindMenuTxt.setText(k.getName());
            groupKindMenuId = k.getId();
        } else {
            groupKindMenuTxt.setText("");
            groupKindMenuId = null;
        }

        // Clicked states are reset after loading so the number views start fresh.
        numButtonView.setHasClicked(false);
        weightButtonView.setHasClicked(false);
        priceButtonView.setHasClicked(false);
    }

    @Override
    protected boolean finishSetCustom() {
        // Only an accepted form reaches the suit child item. A rejected one returns false with no
        // change.
        if (super.finishSetCustom()) {
            suitChildItem.editCustomSuitChildInstance(customMenu);
            return true;
        } else {
            return false;
        }
    }

    public void setSuitChildItem(SuitChildItem suitChildItem) {
        this.suitChildItem = suitChildItem;
    }


}
