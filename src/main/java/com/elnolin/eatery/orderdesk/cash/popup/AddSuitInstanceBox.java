/*
 * Creates a set-meal order line up front. init calls suitInstanceService.addSuit for the menu
 * item's menu with quantity 1 on the current order, and the inherited suit form loads and shows
 * only when that call returns an Instance. Cancelling cancels that stored instance again with its
 * full quantity and account quantity. Finishing with a successful parent step stamps the menu
 * item's operator id and tells the item to add a suit instance. isEven keeps per-category child
 * counts and marks a category full when its count reaches its maximum.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.item.CashMenuItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitSelectChildItem;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;

import net.hockeyapp.android.R;

/**
 * 新增套餐主项的完整窗口
 * Class Note: 新增套餐主项的完整窗口
 */
public class AddSuitInstanceBox extends SuitInstanceBox {

    private CashMenuItem menuItem;

    public AddSuitInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
    }

    public void init(CashMenuItem menuItem, Order currentOrder) {
        this.menuItem = menuItem;
        this.currentOrder = currentOrder;
        addInstanceData();
    }

    /**
     * 先添加一个套餐，然后到数据库了之后再显示
     */
    public void addInstanceData() {
        Instance instance = suitInstanceService.addSuit(this.currentOrder.getId(), this.menuItem.getMenu().getId(), 1d, null, false, false, platform.getOpUserId(), platform.getOpUserId());
        if (instance != null) {
            this.instance = instance;
            super.initWithInstance();
            show();
        } else {
            // On failure the box is not shown, and this.instance keeps its earlier value.
            infoBox.show(context.getString(R.string.tip), context.getString(com.elnolin.eatery.orderdesk.activityh.R.string.add_suit_data_error));
        }
    }

    /**
     * 如果取消添加套餐，删除数据库中添加的数据
     */
    @Override
    public void finishCancelInstance() {
        super.finishCancelInstance();
        instanceService.cancelInstance(instance.getId(), instance.getNum(), instance.getAccountNum(), null, platform.getOpUserId());
    }

    @Override
    public boolean finishOrderInstance() {
        if (super.finishOrderInstance()) {
            instance.setOpUserId(menuItem.getOpUserId());
            menuItem.addSuitInstance();
        }
        // Returns true whether or not the parent step succeeded.
        return true;
    }


    @Override
    public void isEven(String suitMenuDetailId, Double num) {
        totalNum += num;
        // The detail id must already be a key in suitChildCategoryNum; a missing key unboxes null
        // and throws NullPointerException. Example: with a max of 2, an old count of 1 and num 1,
        // the new count is 2 and the difference is 0, so every row of that category gets status
        // true.
        double oldNum = suitChildCategoryNum.get(suitMenuDetailId);
        suitChildCategoryNum.put(suitMenuDetailId, oldNum + num);
        boolean isEven = NumberUtils.isZero(Math.abs(suitChildCategoryNum.get(suitMenuDetailId) - suitChildCategoryMaxNum.get(suitMenuDetailId)));
        List<SuitSelectChildItem> itemList = suitSelectChildItemMap.get(suitMenuDetailId);
        if (itemList != null && itemList.size() > 0) {
            for (SuitSelectChildItem item : itemList) {
                item.setStatus(isEven);
            }
        }
        selectChildItemEvenMap.put(suitMenuDetailId, isEven);
        refreshTotalInfo();
    }


    /**
     * 重新列出子菜后可选菜从0份开始，已加的差价随之去掉，套餐价回到原价
     */
    @Override
    public void removeChildInstance() {
        // The price is reset and saved before the parent removes the children.
        instance.setPrice(cacheService.getMenuById(instance.getMenuId()).getPrice());
        instance.updateFee();
        instance.save(platform);
        super.removeChildInstance();
    }

    @Override
    public void addSelectInstance(Instance instance) {
        selectableInstances.add(instance);
    }
}
