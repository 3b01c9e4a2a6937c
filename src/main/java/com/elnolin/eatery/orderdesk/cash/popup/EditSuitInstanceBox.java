/*
 * Specialises the suit-instance edit box for one instance already on an order: it takes the
 * instance from an InstanceItem and refreshes that item's bill after a successful finish.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.item.InstanceItem;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

/**
 * 点菜界面 套菜组合实例编辑界面，编辑单个已经存在的实例
 */
public class EditSuitInstanceBox extends AbstractEditSuitInstanceBox {


    // 显示的实例
    private InstanceItem instanceItem;


    public EditSuitInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                               FrameLayout globalContainerView) {

        super(application, context, inflater, globalContainerView);
    }

    /**
     * The item must be stored before initWithInstance runs, because that method reads the instance
     * from it.
     */
    public void init(InstanceItem item, Order order) {
        this.instanceItem = item;

        // 编辑单个实例模式
        this.operMode = 1;
        this.currentOrder = order;
        initWithInstance();
    }

    @Override
    public void initWithInstance() {

        // The instance is set before the parent's initWithInstance runs, so the parent works on
        // the item's instance.
        this.instance = this.instanceItem.getInstance();
        super.initWithInstance();
    }

    @Override
    public boolean finishOrderInstance() {
        // The item's bill is refreshed only when the parent's finish reports success.
        if (super.finishOrderInstance()) {
            // 刷新Bill内容
            this.instanceItem.refreshOrderBill();
        }

        return true;
    }

    /**
     * 添加选菜实例
     *
     * @param item
     */
    @Override
    public void addSelectInstance(Instance item) {
        // Appends to the inherited selectableInstances list; nothing here checks for duplicates.
        this.selectableInstances.add(item);
    }
}
