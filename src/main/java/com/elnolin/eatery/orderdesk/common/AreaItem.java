/*
 * One selectable area entry: inflates area_item, shows the Area's name and reports clicks to the
 * IAreaSelect controller passed in. The inflated view is not attached anywhere here; the caller
 * places getAreaItemView() into its layout. Highlighting is separate from clicking: itemSelect
 * only hands this item to finishSelect, and setSelected switches the name's background.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IAreaSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class AreaItem implements IViewItem{
	
private View areaItemView;
private TextView areaNameTxt;
private Button areaBtn;
private LayoutInflater inflater;
private Area area; 

//控制器主体
private IAreaSelect areaSelect;
private OrderPoApplication application;
private ExceptionHandler exceptionHandler;

public AreaItem(OrderPoApplication application,LayoutInflater inflater,IAreaSelect areaSelect,Area area){
	this.application = application;
	this.areaSelect = areaSelect;
	this.inflater = inflater;
	this.area = area;
	// Read before init() so the click proxy built in initButtonEvent receives the handler.
	this.exceptionHandler=this.application.getExceptionHandler();
	//初始化子项
	init();
}

/**
 * Order matters: the views must be inflated and looked up before the name is set or the listener
 * attached.
 */
public void init(){
	initMainView();		
	initDataView();
	initButtonEvent();
}

private void initMainView(){
	areaItemView = inflater.inflate(R.layout.area_item, null);	
	areaNameTxt = ((TextView)areaItemView.findViewById(R.id.txt_area_name));
	areaBtn =(Button) areaItemView.findViewById(R.id.btn_area);
}

private void initDataView(){
	areaNameTxt.setText(area.getName());
}


private void initButtonEvent(){
	areaBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AreaItem.this.itemSelect();
		}
	},exceptionHandler));
	
}
public void setSelected(boolean isSelected){
	if(isSelected){	
		areaNameTxt.setBackgroundResource(R.drawable.btntab_current);
	}else{		
		// Resource id 0 clears the background, removing the current-tab highlight.
		areaNameTxt.setBackgroundResource(0);		
	}	
}

public void itemSelect(){
	areaSelect.finishSelect(this);
}
public View getAreaItemView() {
	return areaItemView;
}
public Area getArea() {
	return area;
}

/* (non-Javadoc)
 * @see com.elnolin.embed.core.ui.IViewItem#setVisibility(int)
 */
@Override
public void setVisibility(int visibility) {
	areaItemView.setVisibility(visibility);
}

}
