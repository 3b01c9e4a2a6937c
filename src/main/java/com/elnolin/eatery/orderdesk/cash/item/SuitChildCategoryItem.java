/*
 * Displays one category line of a set meal, with its name and quantity taken from a
 * SuitMenuDetail. It has no button and no click wiring, and its itemSelect has an empty body.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.IViewItem;

public class SuitChildCategoryItem implements IViewItem{
	
	private OrderPoApplication application;
	private LayoutInflater inflater;
	private TextView cateNameTxt;
	private TextView numTxt;
	private View itemView;
	
	private SuitMenuDetail suitMenuDetail;
	
	private String name;
	private double num;
	

	public SuitChildCategoryItem(OrderPoApplication application, LayoutInflater inflater) {
		this.application = application;
		this.inflater = inflater;
		this.init();
	}
	
	@Override
	public void init() {
		this.initMainView();
	}

	private void initMainView() {
		this.itemView = this.inflater.inflate(R.layout.suit_child_category_item, null);
		this.itemView.setTag(this);
		
		this.cateNameTxt = (TextView)this.itemView.findViewById(R.id.txt_menu_category);
		this.numTxt = (TextView)this.itemView.findViewById(R.id.txt_num);
	}
	
	/**
	 * Copies the name and num from the detail before drawing them, so data must not be null. num
	 * is a double, so a quantity of 2 shows as "2.0".
	 */
	public void initWithData(SuitMenuDetail data) {
		this.suitMenuDetail = data;
		this.name = this.suitMenuDetail.getName();
		this.num = this.suitMenuDetail.getNum();
		
		this.cateNameTxt.setText(this.name);
		this.numTxt.setText(String.valueOf(this.num));
	}

	@Override
	public void itemSelect() {
		
	}

	public View getMainView() {
		return itemView;
	}

	@Override
	public void setVisibility(int status) {
		this.itemView.setVisibility(status);
	}

	public SuitMenuDetail getSuitMenuDetail() {
		return suitMenuDetail;
	}
}
