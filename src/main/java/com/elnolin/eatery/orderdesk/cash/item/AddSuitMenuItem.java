/*
 * A selectable tile in the add-suit child box. It looks up its menu by the SuitMenuDetail's detail
 * menu id and draws itself only when that menu is in the cache. Each tap toggles the tile's
 * selection and adds it to, or removes it from, the box's multi-selection. initWithSuitMenuDetail
 * must run before initDataView, which reads suitMenuDetail.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;

import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.cash.popup.AddSuitChildBox;

public class AddSuitMenuItem extends AbstractSuitMenuItem {

	private AddSuitChildBox addSuitChildBox;
	
	private SuitMenuDetail suitMenuDetail;

	public AddSuitMenuItem(OrderPoApplication application, LayoutInflater inflater, AddSuitChildBox addSuitChildBox) {
		super(application, inflater);
		this.addSuitChildBox = addSuitChildBox;
	}
	
	@Override
	public void initDataView(){
		// Needs suitMenuDetail to be set first. If the id is not in the cache, the parent's
		// rendering is skipped.
		menu = cacheService.getMenuById(suitMenuDetail.getDetailMenuId());
		if(menu!=null){
			super.initDataView();
		}
	}
	
	public void initWithSuitMenuDetail(SuitMenuDetail suitMenuDetail){
		this.suitMenuDetail=suitMenuDetail;
		this.initDataView();
	}
	
	@Override
	public void itemSelect(){
		// Flipping the flag and calling the box together keeps the box's list in step with the
		// tile's selected state.
		if(!isSelected){
			isSelected=true;
			addSuitChildBox.addMultSuitMenu(this);
		}else{
			isSelected=false;
			addSuitChildBox.removeMultSuitMenu(this);
		}
		setSelected(isSelected);
	}
	

	public SuitMenuDetail getSuitMenuDetail() {
		return suitMenuDetail;
	}

	/**
	 * Unlike initWithSuitMenuDetail, this does not re-render the tile.
	 */
	public void setSuitMenuDetail(SuitMenuDetail suitMenuDetail) {
		this.suitMenuDetail = suitMenuDetail;
	}
	
}
