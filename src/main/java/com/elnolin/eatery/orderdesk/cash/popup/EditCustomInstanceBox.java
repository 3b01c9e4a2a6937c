package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.item.InstanceItem;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.IInstanceService;

public class EditCustomInstanceBox extends CustomInstanceBox {

    /**
     * Fetched once in the constructor and used only when saving an edit.
     */
    private IInstanceService instanceService;

    public EditCustomInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                                 FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
        instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
    }

    private InstanceItem instanceItem;

    public void init(InstanceItem instanceItem) {
        this.setInstanceItem(instanceItem);
        initWithInstance(instanceItem.getInstance());
    }

    /**
     * The row's instance. finishSetCustom writes the saved values back into it.
     */
    private Instance instance;

    private void initWithInstance(Instance instance) {
        this.instance = instance;
        //默认允许打折
        showDiscountBtn();

        // A new CustomMenuVO replaces any left over from an earlier use of the box, and the base
        // finish step fills it from the form.
        customMenu = new CustomMenuVO();

        nameInput.setText(this.instance.getName());
        numButtonView.setNum(this.instance.getNum());
        numUnitInput.setText(this.instance.getUnit());
        SwitchUtil.setSwitchValue(isDiscountBtn, this.instance.getIsRatio());

        // The weight section opens at height 216 only when an account unit exists and differs from
        // the count unit. For example, unit "portion" with account unit "kg" shows the weight row
        // with the account number. A null or equal account unit collapses the section to 0 and
        // resets the weight to 0.
        if (this.instance.getAccountUnit() != null && !this.instance.getAccountUnit().equals(this.instance.getUnit())) {
            SwitchUtil.setSwitchValue(isWeightAccountBtn, Base.TRUE);
            weightSettingContainerParams.height = 216;
            weightSettingContainer.setLayoutParams(weightSettingContainerParams);
            weightUnitInput.setText(this.instance.getAccountUnit());
            weightButtonView.setNum(this.instance.getAccountNum());
        } else {
            SwitchUtil.setSwitchValue(isWeightAccountBtn, Base.FALSE);
            weightSettingContainerParams.height = 0;
            weightSettingContainer.setLayoutParams(weightSettingContainerParams);
            weightUnitInput.setText(null);
            weightButtonView.setNum(0d);
        }

        priceButtonView.setNum(this.instance.getPrice());

        memoTxt.setText(this.instance.getTaste());
        // selectedTaste is kept equal to the memo text, so an unchanged taste is still carried
        // into the form result.
        selectedTaste = this.instance.getTaste();

        // When the plan id is not found in the cache, the label is cleared and producePlanId is
        // set to null. This keeps an id from a previously edited item from being saved with this
        // one.
        ProducePlan p = cacheService.getProducePlanById(this.instance.getProdPlanId());
        if (p != null) {
            producePlanTxt.setText(p.getName());
            producePlanId = p.getId();
        } else {
            producePlanTxt.setText("");
            producePlanId = null;
        }

        // The kind menu is handled the same way: when it is not found, the label is blank and the
        // id is null.
        KindMenu k = cacheService.getKindMenuById(this.instance.getKindMenuId());
        if (k != null) {
            groupKindMenuTxt.setText(k.getName());
            groupKindMenuId = k.getId();
        } else {
            groupKindMenuTxt.setText("");
            groupKindMenuId = null;
        }

        // The clicked state of the three number views is reset after the values are loaded into
        // them.
        numButtonView.setHasClicked(false);
        weightButtonView.setHasClicked(false);
        priceButtonView.setHasClicked(false);
    }

    @Override
    protected boolean finishSetCustom() {
        // When the base class rejects the form, nothing is sent to the service and the box reports
        // false.
        if (super.finishSetCustom()) {
            // The instance's current last version is sent with the update, and an empty string
            // fills the argument after the memo.
            Instance i = instanceService.updateSelfInstance(instance.getId(),
                    customMenu.getName(),
                    customMenu.getNum(),
                    customMenu.getNumUnit(),
                    customMenu.getWeight(),
                    customMenu.getWeightUnit(),
                    customMenu.getPrice(),
                    customMenu.isAllowDiscount(),
                    customMenu.getGroupKindMenuId(),
                    customMenu.getMemo(),
                    "",
                    customMenu.getProducePlanId(),
                    instance.getLastVer(),
                    platform.getOpUserId(),
                    platform.getOpUserId()
            );

            // Fields from the returned instance are copied into the shown instance, and the bill is
            // redrawn, so the row and the totals show what was saved.
            instance.setName(i.getName());
            instance.setNum(i.getNum());
            instance.setAccountNum(i.getAccountNum());
            instance.setUnit(i.getUnit());
            instance.setAccountUnit(i.getAccountUnit());
            instance.setPrice(i.getPrice());
            instance.setIsRatio(i.getIsRatio());
            instance.setKindBookMenuId(i.getKindMenuId());
            instance.setTaste(i.getTaste());
            instance.setProdPlanId(i.getProdPlanId());
            // The version returned by this save is stored, so the next edit of the same row sends
            // it.
            instance.setLastVer(i.getLastVer());

            instanceItem.refreshOrderBill();
            return true;
        } else {
            return false;
        }
    }

    public void setInstanceItem(InstanceItem instanceItem) {
        this.instanceItem = instanceItem;
    }
}
