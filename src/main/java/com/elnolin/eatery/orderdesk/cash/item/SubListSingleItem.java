/*
 * Provides one row of a single-choice sub-list window. A click hands this item to
 * WinSelectSubList.finishSelect, which can read the chosen id and name back through the getters.
 * initWithItemData fills in the id and label, and a null argument leaves both as they were.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.win.WinSelectSubList;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class SubListSingleItem implements IViewItem {
	
	private OrderPoApplication application;
	private LayoutInflater inflater;
	private WinSelectSubList selectSubListWin;   //选择子列表窗口
	private ExceptionHandler exceptionHandler;
	
	private View sublistItemView;
	private TextView nameTxt;
	private Button subListItemBtn;
	
	private String itemId;
	
	public SubListSingleItem(OrderPoApplication application, LayoutInflater inflater,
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
		
		this.sublistItemView = this.inflater.inflate(R.layout.cash_win_select_sublist_item, null);
		// The tag maps the row's view back to this item.
		this.sublistItemView.setTag(this);
		
		this.nameTxt = (TextView) this.sublistItemView.findViewById(R.id.txt_label);
		this.subListItemBtn = (Button) this.sublistItemView.findViewById(R.id.btn_sublist_item);
	}
	
	private void initButtonEvent() {
		this.subListItemBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler));
	}

	@Override
	public void itemSelect() {
		// Passes the whole item, so the window gets both the id and the shown name in one call.
		this.selectSubListWin.finishSelect(this);
	}
	
	public void initWithItemData(NameItemVO data) {
		if (data != null) {
			this.itemId = data.getId();
			this.nameTxt.setText(data.getName());
		}
	}
	
	public View getItemView() {
		return sublistItemView;
	}

	/**
	 * Read from the label rather than stored, so it returns the last name set by initWithItemData,
	 * or the layout's default text if none was set.
	 */
	public String getItemName() {
		return String.valueOf(this.nameTxt.getText());
	}
	
	public String getItemId() {
		return itemId;
	}

	@Override
	public void setVisibility(int status) {
		this.sublistItemView.setVisibility(status);
	}
}
