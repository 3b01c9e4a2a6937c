/*
 * Builds one row of the payment-method list. The constructor inflates the row and finds its two
 * text views. initWithPayInfo then fills in a name and a fee formatted by FormatUtil.format2, and
 * keeps the raw fee for getFee.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.util.FormatUtil;

/**
 * 付款方式及金额界面item
 * 
 * WinKindPayItem
 * 
 */
public class WinKindPayItem implements IViewItem{
	
	private View itemView;
	private LayoutInflater inflater;
	private TextView nameTxt, feeTxt;
	private double fee;
	
	public WinKindPayItem(LayoutInflater inflater) {
		this.inflater = inflater;
		init();
	}
	
	@Override
	public void init() {
		initMainView();
	}

	public void initMainView() {
		// Inflating with a null parent means the row's root layout parameters are not applied
		// here. The tag lets code that holds only the view get this item back with getTag.
		itemView = inflater.inflate(R.layout.cash_win_kindpay_item, null);
		itemView.setTag(this);
		nameTxt = (TextView) itemView.findViewById(R.id.txt_label);
		feeTxt = (TextView) itemView.findViewById(R.id.txt_fee);
	}
	
	public void initWithPayInfo(String name, Double fee){
		nameTxt.setText(name);
		// Double.valueOf(fee) unboxes fee, so a null fee throws NullPointerException after the
		// name is set but before the fee text or the stored fee change.
		feeTxt.setText(FormatUtil.format2(Double.valueOf(fee)));
		this.fee = fee;
	}

	@Override
	public void itemSelect() {
		
	}
	
	public String getKindPayName(){
		// Reads back the label's current text, so it returns what initWithPayInfo last set, or the
		// layout's own text before that.
		return String.valueOf(nameTxt.getText());
	}
	
	public double getFee(){
		return fee;
	}

	public View getItemView() {
		return itemView;
	}

	@Override
	public void setVisibility(int visibility) {
		itemView.setVisibility(visibility);
	}
}
