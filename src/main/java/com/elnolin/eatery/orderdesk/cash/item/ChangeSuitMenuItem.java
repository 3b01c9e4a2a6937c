/*
 * A tile in the change-suit child box. It looks up its menu by the SuitMenuChange's menu id and
 * renders only when found. A tap hands the tile to the box's selectSuitMenu, which owns the
 * selection logic. initWithMenuChange stores the inherited suitMenuChange and then renders.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;

import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.cash.popup.ChangeSuitChildBox;

public class ChangeSuitMenuItem extends AbstractSuitMenuItem {
	private ChangeSuitChildBox changeSuitChildBox;

	public ChangeSuitMenuItem(OrderPoApplication application,
			LayoutInflater inflater, ChangeSuitChildBox changeSuitChildBox) {
		super(application, inflater);
		this.changeSuitChildBox = changeSuitChildBox;
	}

	@Override
	public void initDataView() {
		// Needs suitMenuChange to be set first. A cache miss leaves the parent's rendering unrun.
		menu = this.cacheService.getMenuById(this.suitMenuChange.getMenuId());
		if (menu != null) {
			super.initDataView();
		}
	}

	public void initWithMenuChange(SuitMenuChange suitMenuChange) {
		this.suitMenuChange = suitMenuChange;
		this.initDataView();
	}

	@Override
	public void itemSelect() {
		// No selection flag is changed here, so the box decides the tile's selection state.
		changeSuitChildBox.selectSuitMenu(this);
	}

	public SuitMenuChange getSuitMenuChange() {
		return suitMenuChange;
	}
}
