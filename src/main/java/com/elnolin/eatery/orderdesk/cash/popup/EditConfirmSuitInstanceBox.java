/*
 * Edits the child items of a suit item taken from an order row. The constructor sizes the layout
 * so that the child list area is a fixed block and the edit-info area takes no height. init stores
 * the row and order, then loads the row's instance. Children collected through addSelectInstance
 * are processed by finishOrderInstance: those with a zero count are deleted through the order
 * service, and those whose menu id is in unconfirmInstanceMap are left alone. The rest are added
 * under the suit instance, after which the box hides and the row's bill is redrawn.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.item.InstanceItem;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class EditConfirmSuitInstanceBox
extends AbstractEditSuitInstanceBox {

    private IOrderPoService orderPoService;

    public EditConfirmSuitInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
            FrameLayout globalContainerView) {
        super(application, context, inflater, globalContainerView);
        orderPoService = platform.getBeanFactory().getBean(IOrderPoService.class);
        initView();
    }

    private LinearLayout.LayoutParams childInstanceContainerParams;
    private LinearLayout.LayoutParams editInfoContainerParams;

    /**
     * The child area is fixed at 560 by 340 with a left margin of 20. The edit-info area gets
     * height 0, so it takes no space in its linear layout.
     */
    private void initView() {
        childInstanceContainerParams = new LinearLayout.LayoutParams(560, 340);
        childInstanceContainerParams.leftMargin = 20;
        editInfoContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        editInfoContainer.setLayoutParams(editInfoContainerParams);
        childInstanceContainer.setLayoutParams(childInstanceContainerParams);
    }

    public void init(InstanceItem instanceItem, Order order) {
        currentOrder = order;
        this.instanceItem = instanceItem;
        operMode = 2;
        // instanceItem must already be set here, because initWithInstance reads its instance.
        initWithInstance();
    }

    private InstanceItem instanceItem;

    @Override
    public void initWithInstance() {
        // The row's instance goes into the shared instance field before super.initWithInstance is
        // called.
        instance = instanceItem.getInstance();
        super.initWithInstance();
    }

    @Override
    public boolean finishOrderInstance() {
        List<Instance> selectedInstance = new ArrayList<Instance>();
        Instance[] instances = null;
        // When no children were collected, instances stays null and nothing is added, but the box
        // still hides and refreshes the bill below.
        if (this.selectableInstances != null && !this.selectableInstances.isEmpty()) {
            for (Instance i : this.selectableInstances) {
                // For example, a child with count 0 is deleted. A child with count 2 whose menu id
                // is not in unconfirmInstanceMap is added. A child with count 2 whose menu id is
                // in the map is neither added nor deleted.
                if (!NumberUtils.isZero(i.getNum())) {
                    if (!unconfirmInstanceMap.containsKey(i.getMenuId())) {
                        selectedInstance.add(i);
                    }

                } else {
                    orderPoService.deleteInstance(i);
                }
            }
            instances = selectedInstance.toArray(new Instance[0]);
        }

        if (instances != null) {
            for (Instance i : instances) {
                // Each child is attached under the parent suit instance's id. The operating user
                // is passed for both user arguments.
                suitInstanceService.addChildInstance(this.instance.getId(),
                        i.getMenuId(),
                        i.getChildId(),
                        i.getNum(),
                        i.getAccountNum(),
                        null, null, null,
                        null, false,
                        platform.getOpUserId(),
                        platform.getOpUserId());
            }
        }

        hide();
        instanceItem.refreshOrderBill();
        // The result is true on every path, because no step here checks a result.
        return true;
    }

    @Override
    public void addSelectInstance(Instance childInstance) {
        selectableInstances.add(childInstance);
    }

}
