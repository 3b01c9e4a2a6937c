/*
 * Lists the optional children of a set meal that can still be added, lets the user pick some, and
 * on confirm passes each picked SuitMenuDetail to ISuitOper.addChildInstance, subject to a child
 * count limit. init stores the suit instance, the ISuitOper and the ids of children already
 * present, then rebuilds the list. Row objects are recycled through a stack: every rebuild first
 * resets and pushes the current rows, then pops them for new details. Picked rows are tracked in a
 * list that only addMultSuitMenu and removeMultSuitMenu change.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.orderdesk.ISuitOper;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.AddSuitMenuItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.work.bo.Instance;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 新增套餐点菜子项的完整窗口
 * Class Note: 新增套餐点菜子项的完整窗口
 */
public class AddSuitChildBox extends SuitSelectBox {

    /**
     * Rows currently picked. The list is cleared on every rebuild, so selections never carry over
     * to the next init.
     */
    private List<AddSuitMenuItem> siutMenuItems;
    //套餐项-已存在数量
    private int existChildNum;
    /**
     * Limit on total children, where 0 means no limit. Both counts keep their last values until
     * setChildNumDate is called again.
     */
    private int maxChildNum;

    private Stack<AddSuitMenuItem> itemPool = new Stack<AddSuitMenuItem>();
    private ISuitOper suitOper;
    private List<String> suitChilds;

    public AddSuitChildBox(OrderPoApplication application, LayoutInflater inflater, FrameLayout container) {
        super(application, inflater, container);
        siutMenuItems = new ArrayList<AddSuitMenuItem>();
        suitOperTxt.setText(application.getString(R.string.add_suit_instance));
    }

    public void init(ISuitOper suitOper, Instance suitInstance, List<String> suitChilds) {
        setInstance(suitInstance);
        this.suitOper = suitOper;
        this.suitChilds = suitChilds;
        initDataView();
    }

    private void initDataView() {
        resetAddSuitMenuItem();
        if (siutMenuItems != null) {
            siutMenuItems.clear();
        }
        if (instance != null) {
            List<SuitMenuDetail> suitMenuDetails = cacheService.getSuitMenuDetailsBySuitMenuId(instance.getMenuId());
            if (suitMenuDetails != null && !suitMenuDetails.isEmpty()) {
                // A detail gets a row only when it is marked not required and its detail menu id
                // is not in suitChilds. A null suitChilds excludes nothing, and a detail whose
                // menu is missing from the cache is skipped.
                for (SuitMenuDetail menuDetail : suitMenuDetails) {
                    //该类点菜只能添加非必选子菜
                    if (Base.FALSE.equals(menuDetail.getIsRequired()) && !(suitChilds != null && suitChilds.contains(menuDetail.getDetailMenuId()))) {
                        Menu menu = cacheService.getMenuById(menuDetail.getDetailMenuId());
                        if (menu != null) {
                            AddSuitMenuItem suitMenuItem;
                            // Reuses a pooled row when one is left, otherwise builds a new one
                            // bound to this box.
                            if (!itemPool.isEmpty()) {
                                suitMenuItem = itemPool.pop();
                            } else {
                                suitMenuItem = new AddSuitMenuItem(application, inflater, this);
                            }
                            suitMenuItem.initWithSuitMenuDetail(menuDetail);
                            suitSelectList.addView(suitMenuItem.getSuitMenuView());
                        }
                    }
                }
            }
        }
    }

    public void addMultSuitMenu(AddSuitMenuItem suitMenuItem) {
        siutMenuItems.add(suitMenuItem);
    }

    public void removeMultSuitMenu(AddSuitMenuItem suitMenuItem) {
        siutMenuItems.remove(suitMenuItem);
    }

    private void resetAddSuitMenuItem() {
        AddSuitMenuItem suitMenuItem;
        int count = suitSelectList.getChildCount();
        for (int idx = 0; idx < count; idx++) {
            // Each child view's tag must hold its AddSuitMenuItem; any other tag makes this cast
            // throw ClassCastException.
            suitMenuItem = (AddSuitMenuItem) suitSelectList.getChildAt(idx).getTag();
            suitMenuItem.resetStatus();
            itemPool.push(suitMenuItem);
        }
        suitSelectList.removeAllViews();
    }

    public void setChildNumDate(int existNum, int maxNum) {
        existChildNum = existNum;
        maxChildNum = maxNum;
    }

    @Override
    protected void finishSelectSuitMenu() {
        if (siutMenuItems != null) {
            //设置了最大值并且当前值与已存在和要添加的值相加后超过了最大值就提示
            if (maxChildNum == 0 || (existChildNum + siutMenuItems.size() <= maxChildNum)) {
                for (AddSuitMenuItem suitMenuItem : siutMenuItems) {
                    suitOper.addChildInstance(suitMenuItem.getSuitMenuDetail());
                }
                hide();
            } else {
                InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
                infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.suit_child_over_limit) + maxChildNum + ";" + context.getString(R.string.exist_suit_child_num) + existChildNum);
            }
        }
    }
}
