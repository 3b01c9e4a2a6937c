/*
 * Shows a popup for choosing a make for one menu. It uses the title, item list, cache and
 * instance-box fields inherited from SingleBox. Each init records the menu and instance box, then
 * rebuilds the list. Row objects are reused through a stack pool instead of being made anew each
 * time. Choosing a row passes its MakeVO to the instance box's finishSelectMake and hides the
 * popup.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.IInstanceBox;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.MakeItem;
import com.elnolin.eatery.vo.MakeVO;

import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class MakeBox extends SingleBox {
    /**
     * Holds rows taken out of the list by resetStatus, ready to be reused by the next
     * initDataView.
     */
    private Stack<MakeItem> itemPool = new Stack<MakeItem>();

    public MakeBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
            FrameLayout container) {
        super(application, context, inflater, container);
    }

    /**
     * The menu id is stored before the list is rebuilt, because initDataView reads it.
     */
    public void init(IInstanceBox instanceBox, String menuId) {
        this.menuId = menuId;
        setInstanceBox(instanceBox);
        initDataView();
    }

    private void initDataView() {
        titleTxt.setText(context.getString(R.string.make));

        resetStatus();

        // A blank menu id, an unknown menu, or a menu without makes leaves the list empty after
        // the reset.
        if (StringUtils.isNotBlank(menuId)) {
            // get data from cache
            Menu menu = cacheService.getMenuById(menuId);

            if (null != menu) {
                List<MakeVO> makeVOs = cacheService.getMakeVO(menu.getId());
                if ((null != makeVOs) && (makeVOs.size() > 0)) {
                    for (int i = 0; i < makeVOs.size(); i++) {
                        MakeItem item = null;
                        // Pooled rows are used first, and new ones are made only when the pool
                        // runs out. For example, if 3 rows were shown before and this menu has 5
                        // makes, 3 are reused and 2 are created.
                        if (!itemPool.isEmpty()) {
                            item = itemPool.pop();
                        } else {
                            item = new MakeItem(application, context, inflater, this);
                        }
                        item.initWithData(makeVOs.get(i), menu);
                        itemList.addView(item.getMakeView());
                    }
                }
            }
        }
    }

    /**
     * Expects each child view's tag to be its MakeItem. All current rows are pushed to the pool
     * before the list is cleared.
     */
    private void resetStatus() {
        int childCount = itemList.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                MakeItem item = (MakeItem) itemList.getChildAt(i).getTag();
                itemPool.push(item);
            }

            itemList.removeAllViews();
        }
    }

    public void selectMake(MakeItem makeItem) {
        instanceBox.finishSelectMake(makeItem.getMakeVO());
        hide();
    }
}
