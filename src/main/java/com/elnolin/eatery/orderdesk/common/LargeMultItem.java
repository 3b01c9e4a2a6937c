/*
 * Check-box style entry for one DicItem, inflated from cash_mult_item. Each click on its button
 * toggles a checked flag and icon and adds or removes the DicItem in the TasteBook passed in, so
 * the book follows which items are ticked. The view is returned by getMultView for the caller to
 * place. setSelected changes only the flag and icon and leaves the TasteBook untouched.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.TasteBook;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class LargeMultItem implements IViewItem{
private View multView;
private TextView nameTxt;
private ImageView selectedImg;
private Button multBtn;
private LayoutInflater inflater;
private DicItem dicItem;
/**
 * Starts unchecked, but the icon is not set here; it keeps whatever the layout holds until
 * setSelected is called.
 */
private boolean isSelected=false;

//控制器主体
private OrderPoApplication application;
private ExceptionHandler exceptionHandler;
private TasteBook tasteBook;
public LargeMultItem(OrderPoApplication application,LayoutInflater inflater,TasteBook tasteBook,DicItem dicItem){
	this.application = application;
	this.tasteBook= tasteBook;
	this.inflater= inflater;
	this.dicItem =dicItem;
	this.exceptionHandler=this.application.getExceptionHandler();
	//初始化子项
	init();
}

public void init(){
	initMainView();
	// Listener and name are set only after initMainView has looked up the views they use.
	initButtonEvent();
	initDataView();
}

private void initMainView(){
	multView = inflater.inflate(R.layout.cash_mult_item, null);	
	nameTxt = ((TextView)multView.findViewById(R.id.txt_name));
	multBtn =(Button) multView.findViewById(R.id.btn_mult);
	selectedImg = ((ImageView)multView.findViewById(R.id.img_selected));

}

private void initDataView(){
	nameTxt.setText(dicItem.getName());
}

private void initButtonEvent(){
	multBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LargeMultItem.this.itemSelect();
		}
	},exceptionHandler));
	
}


/* (non-Javadoc)
 * @see com.elnolin.embed.core.ui.IViewItem#itemSelect()
 */
@Override
public void itemSelect(){
	// Toggle: a second click undoes the first, removing the DicItem it added. The flag and icon
	// change before the book is updated.
	if(isSelected){
		setSelected(false);
		tasteBook.removeDicItem(dicItem);
	}else{
		setSelected(true);
		tasteBook.addDicItem(dicItem);
	}	
}

public void setSelected(boolean selected){
	if(selected){		
		isSelected = true;
		selectedImg.setImageResource(R.drawable.linkicon_check);		
	}else{
		isSelected = false;
		selectedImg.setImageResource(R.drawable.linkicon_uncheck);
	}
}
/**
 * @return the multView
 */
public View getMultView() {
	return multView;
}

public DicItem getDicItem() {
	return dicItem;
}

@Override
public void setVisibility(int visibility) {
	multView.setVisibility(visibility);
}

}
