/*
 * Shows a popup list of alternative menus for one child instance of a suit, and hands the chosen
 * one back to the suit child item. init stores the instance and the SuitChildItem, then rebuilds
 * the list. Item views already in suitSelectList go back into a stack pool and are removed. Each
 * change menu found for the instance's child id, except the one matching its current menu id, gets
 * a pooled or new ChangeSuitMenuItem. selectSuitMenu passes the chosen item to the stored
 * SuitChildItem and hides the box, so init must run before it.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.ChangeSuitMenuItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitChildItem;
import com.elnolin.eatery.work.bo.Instance;

import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class ChangeSuitChildBox extends SuitSelectBox {

    private SuitChildItem suitChildItem;

    /**
     * Items whose views were taken out of the list, kept so that reopening the box reuses them
     * instead of building new ones.
     */
    private Stack<ChangeSuitMenuItem> itemPool = new Stack<ChangeSuitMenuItem>();

    public ChangeSuitChildBox(OrderPoApplication application, LayoutInflater inflater,
                              FrameLayout globalContainerView) {
        super(application, inflater, globalContainerView);
        this.suitOperTxt.setText(R.string.change_suit_instance);
    }

    public void init(SuitChildItem suitChildItem, Instance instance) {
        this.setInstance(instance);
        this.setSuitChildItem(suitChildItem);
        initDataView();
    }

    /**
     * Left empty here; in this box a choice is completed through selectSuitMenu instead.
     */
    @Override
    protected void finishSelectSuitMenu() {
        // do nothing
    }

    private void initDataView() {
        // Clears the previous list first, so the views from an earlier instance never stay mixed
        // with the new ones.
        resetChangeMenuItem();
        if (instance != null) {
            List<SuitMenuChange> changeMenus = cacheService.getChangeMenuBySuitMenuDetailId(instance.getChildId());
            if (changeMenus != null && !changeMenus.isEmpty()) {
                ChangeSuitMenuItem suitMenuItem;
                for (int i = 0; i < changeMenus.size(); i++) {
                    // Skips the menu the instance already has, so only real alternatives are
                    // listed; StringUtils.equals also treats two null ids as equal.
                    if (!StringUtils.equals(instance.getMenuId(), changeMenus.get(i).getMenuId())) {
                        if (!itemPool.isEmpty()) {
                            suitMenuItem = itemPool.pop();
                        } else {
                            suitMenuItem = new ChangeSuitMenuItem(application, inflater, this);
                        }
                        suitMenuItem.initWithMenuChange(changeMenus.get(i));
                        suitSelectList.addView(suitMenuItem.getSuitMenuView());
                    }
                }
            }
        }
    }

    public void selectSuitMenu(ChangeSuitMenuItem suitMenuItem) {
        suitChildItem.changeChildInstance(suitMenuItem);
        hide();
    }

    public void setSuitChildItem(SuitChildItem suitChildItem) {
        this.suitChildItem = suitChildItem;
    }

    private void resetChangeMenuItem() {
        int count = suitSelectList.getChildCount();
        for (int i = 0; i < count; i++) {
            // Relies on every view in the list carrying its ChangeSuitMenuItem as its tag; a view
            // tagged with anything else would fail this cast.
            ChangeSuitMenuItem suitMenuItem = (ChangeSuitMenuItem) suitSelectList.getChildAt(i).getTag();
            itemPool.push(suitMenuItem);
        }
        suitSelectList.removeAllViews();
    }

}
