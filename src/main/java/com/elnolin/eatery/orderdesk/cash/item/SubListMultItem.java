/*
 * Provides one checkable row in a multi-select sub-list window. Each click toggles the row and
 * reports its id to WinSelectSubList: the id is added when the row becomes checked and removed
 * when it becomes unchecked. The row keeps its own isSelected flag, which must stay in step with
 * the window's set of ids, and the check icon follows that flag.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.win.WinSelectSubList;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class SubListMultItem implements IViewItem {

	private OrderPoApplication application;
	private LayoutInflater inflater;
	private WinSelectSubList selectSubListWin;
	private ExceptionHandler exceptionHandler;
	
	private View subListItemView;
	private TextView nameTxt;
	private Button subListItemBtn;
	private ImageView checkImg;
	
	/**
	 * Starts false, matching the unchecked icon set in initMainView.
	 */
	private boolean isSelected = false;
	
	private String itemId;

	public SubListMultItem(OrderPoApplication application, LayoutInflater inflater,
			WinSelectSubList selectSubListWin) {
		this.application = application;
		this.inflater = inflater;
		this.selectSubListWin = selectSubListWin;
		
		this.exceptionHandler = this.application.getExceptionHandler();
		this.init();
	}

	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
	}

	public void initMainView() {
		
		this.subListItemView = this.inflater.inflate(R.layout.cash_win_mult_item, null);
		this.subListItemView.setTag(this);
		
		this.nameTxt = (TextView) this.subListItemView.findViewById(R.id.txt_label);
		this.subListItemBtn = (Button) this.subListItemView.findViewById(R.id.btn_sublist_item);
		this.checkImg = (ImageView) this.subListItemView.findViewById(R.id.img_is_check);
		// Sets the unchecked icon up front, so a fresh row looks unselected before any data or
		// click arrives.
		this.checkImg.setBackgroundResource(R.drawable.lcd_icon_uncheck);
		
	}

	private void initButtonEvent() {
		this.subListItemBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler));
	}

	/**
	 * A null argument leaves the id and label unchanged, so on a fresh row itemId stays null and a
	 * click would report null to the window.
	 */
	public void initWithItemData(NameItemVO data) {
		if (data != null) {
			this.itemId = data.getId();
			this.nameTxt.setText(data.getName());
		}
	}
	
	/**
	 * Changes only the flag and the icon and never calls the window, so a caller that presets a
	 * selection must keep the window's ids in step itself.
	 */
	public void setSelected(boolean selected) {
		this.isSelected = selected;
		if (selected) {
			this.checkImg.setBackgroundResource(R.drawable.lcd_icon_check);
		} else {
			this.checkImg.setBackgroundResource(R.drawable.lcd_icon_uncheck);
		}
	}

	@Override
	public void itemSelect() {
		
		// The window is told first, then setSelected redraws the icon from the new flag. For
		// example, clicking a checked row calls removeMultItemId and shows the unchecked icon.
		if (!isSelected) { //如果没选中
			
			this.isSelected = true;
			
			this.selectSubListWin.addMultItemId(this.itemId);
			
		} else  {  //如果已经选中
			
			this.isSelected = false;
			
			this.selectSubListWin.removeMultItemId(this.itemId);
		}
		
		this.setSelected(this.isSelected);
	}

	public View getItemView() {
		return subListItemView;
	}

	public String getItemId() {
		return itemId;
	}

	@Override
	public void setVisibility(int status) {
		this.subListItemView.setVisibility(status);
	}
}
