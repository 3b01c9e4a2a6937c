/*
 * Shows a popup that lists the spec details of one menu item and reports the chosen one back. init
 * stores the menu id and instance box, then rebuilds the list from the cache service. Old rows are
 * detached and their SpecItem objects are pooled for reuse, so new ones are created only when the
 * pool runs out. selectSpec passes the picked detail to the instance box and hides the popup.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.IInstanceBox;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.SpecItem;
import com.elnolin.eatery.vo.SpecDetailVO;

import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

// 规格
public class SpecBox extends SingleBox {

    /**
     * Holds SpecItem objects from rows removed by resetStatus, so they can be reused instead of
     * rebuilt.
     */
    private Stack<SpecItem> itemPool = new Stack<SpecItem>();

    public SpecBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout container) {
        super(application, context, inflater, container);
    }

    /**
     * Call this before the user can pick a spec, because selectSpec depends on instanceBox being
     * set here.
     */
    public void init(IInstanceBox instanceBox, String menuId) {
        this.menuId = menuId;
        setInstanceBox(instanceBox);
        initDataView();
    }

    private void initDataView() {
        titleTxt.setText(context.getString(R.string.spec));
        // Rows are cleared first so none from a previous menu remain. A blank id or an uncached
        // menu leaves the list empty.
        resetStatus();

        if (StringUtils.isNotBlank(menuId)) {
            Menu menu = cacheService.getMenuById(menuId);
            if (menu != null) {
                List<SpecDetailVO> specDetailVOs = cacheService.getSpecDetailVO(menu.getId());
                if(specDetailVOs != null && specDetailVOs.size() > 0) {
                    for (int i=0; i<specDetailVOs.size(); i++) {
                        SpecItem specItem;
                        // With three pooled items and five specs, three items are reused and two
                        // are created.
                        if (!itemPool.isEmpty()) {
                            specItem = itemPool.pop();
                        } else {
                            specItem = new SpecItem(application, context, inflater, this);
                        }
                        specItem.initWithData(specDetailVOs.get(i), menu);
                        itemList.addView(specItem.getSpecView());
                    }
                }
            }
        }
    }

    private void resetStatus() {
        int count = itemList.getChildCount();
        if(count > 0) {
            for (int i=0; i<count; i++) {
                // Each row view is expected to carry its SpecItem as its tag.
                SpecItem specItem = (SpecItem)itemList.getChildAt(i).getTag();
                itemPool.push(specItem);
            }
            itemList.removeAllViews();
        }
    }
    public void selectSpec(SpecItem specItem) {
        instanceBox.finishSelectSpec(specItem.getSpecDetailVO());
        hide();
    }

    @Override
    public void show() {
        // bringToFront keeps the popup drawn above its sibling views.
        singleView.bringToFront();
        singleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // Rows stay attached until the next init recycles them.
        singleView.setVisibility(View.INVISIBLE);
    }
}
