/*
 * Wraps one selectable option: a name label and a button inflated from a layout, with the option's
 * id kept alongside. A button click goes through an exception-handling proxy that uses the
 * application's handler, then reaches itemSelect, which hands this object to the shared OptionBox
 * for single selection. The inflated view is not attached to any parent here, so callers add it
 * through getItemView and fill it with initWithNameItem.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

/**
 * 通用单选组件
 */
public class SmallSingleItem implements IViewItem {
	
	private String itemId;		//对应id
	
	private LayoutInflater inflater;		//加载器
	private View itemView;		//组件视图
	
	private Button itemBtn;		//组件按钮
	private TextView nameTxt;		//组件名称
	
	private OptionBox optionBox;
	
	private OrderPoApplication application;
	private ExceptionHandler exceptionHandler;
	
	/**
	 * 构造函数
	 * @param application
	 * @param inflater
	 * @param optionBox
	 */
	public SmallSingleItem(OrderPoApplication application, LayoutInflater inflater, OptionBox optionBox) {
		super();
		
		this.application = application;
		this.inflater = inflater;
		this.optionBox = optionBox;
		
		// The handler must be fetched before init(), because initButtonEvent passes it to the
		// click proxy.
		exceptionHandler = this.application.getExceptionHandler();
		init();
	}

	@Override
	public void init() {
		initMainView();		//加载主视图
		initButtonEvent();		//加载事件
	}

	/**
	 * 加载主视图
	 */
	private void initMainView(){
		itemView = inflater.inflate(R.layout.small_single_item, null);
		// Tagging the view with this object lets code that holds only the view get the item back
		// through getTag().
		itemView.setTag(this);		//将组件对象绑定到视图中
		nameTxt = (TextView) itemView.findViewById(R.id.txt_name);
		itemBtn = (Button) itemView.findViewById(R.id.btn_item);
	}
	
	/**
	 * 数据链接
	 * @param nameItem
	 */
	public void initWithNameItem(NameItemVO nameItem){
		// The id stays null until this is called, so getItemId returns null for an item that was
		// never bound to data.
		nameTxt.setText(nameItem.getName());
		itemId = nameItem.getId();
	}
	
	/**
	 * 加载事件
	 */
	private void initButtonEvent() {
		itemBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemSelect();
					}
				}, exceptionHandler));
	}
	
	@Override
	public void itemSelect() {
		optionBox.selectSingle(this);
	}
	
	/**
	 * 获取选项名称
	 * @return
	 */
	public String getItemName(){
		// The name is read back from the label, so it reflects whatever the label last showed.
		return String.valueOf(nameTxt.getText());
	}
	
	/**
	 * 获取选项id
	 * @return
	 */
	public String getItemId(){
		return itemId;
	}
	
	public View getItemView(){
		return itemView;
	}

	@Override
	public void setVisibility(int visibility) {
		itemView.setVisibility(visibility);
	}

}
