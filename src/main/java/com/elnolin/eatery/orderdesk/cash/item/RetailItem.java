/*
 * Builds one clickable row for a retail order on the cash screen. The constructor inflates the row
 * layout and wires its button, and initWithOrder then fills in the order code and open time. A
 * click is wrapped in an OnClickListenerProxy together with the application's exception handler,
 * and is then passed to SeatBook.retailItemSelect with this item. setSelected only swaps the
 * button background and does not notify SeatBook.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.SeatBook;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.util.DateUtils;

import java.util.Date;

public class RetailItem implements IViewItem{
	
	private OrderPoApplication application;
	private Platform platform; 
	private IInstanceService instanceService;
	private SeatBook seatBook;
	private LayoutInflater inflater;
	private ExceptionHandler exceptionHandler;
	private View retailView;
	
	private TextView orderCodeTxt;
	private TextView orderTimeTxt;
	private Button retailBtn;
	
	private Order order;  //保存实例对象 
	
	/**
	 * Reads the instance service and the exception handler before calling init, because
	 * initButtonEvent hands the handler to the click proxy. After construction the views exist but
	 * stay empty until initWithOrder runs.
	 */
	public RetailItem(OrderPoApplication application, SeatBook seatBook, LayoutInflater inflater) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.instanceService = this.platform.getBeanFactory().getBean(IInstanceService.class);
		
		this.seatBook = seatBook;
		this.inflater = inflater;
		
		this.exceptionHandler = this.application.getExceptionHandler();
		
		this.init();
	}
	
	private void initMainView() {
		
		this.retailView = this.inflater.inflate(R.layout.cash_retail_item, null);
		// Tagging the view with this item lets code that holds only the view get back to its
		// RetailItem.
		this.retailView.setTag(this);
		
		this.orderCodeTxt = (TextView)this.retailView.findViewById(R.id.txt_order_code);
		this.orderTimeTxt = (TextView)this.retailView.findViewById(R.id.txt_order_time);
		
		this.retailBtn = (Button)this.retailView.findViewById(R.id.retail_btn);
	}
	
	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
	}
	
	/**
	 * Must run after init, since it writes into the text views that initMainView found. The code
	 * goes through String.valueOf, so a code of 12 shows as "12".
	 */
	public void initWithOrder(Order order) {
		this.order = order;
		this.orderCodeTxt.setText(String.valueOf(this.order.getCode()));
		// Open time is read as epoch milliseconds and shown with the pattern "HH:mm".
		this.orderTimeTxt.setText(DateUtils.format(new Date(this.order.getOpenTime()), "HH:mm"));
	}

	@Override
	public void itemSelect() {
		this.seatBook.retailItemSelect(this);
	}

	public void initButtonEvent() {
		this.retailBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler));
	}

	public void setSelected(boolean selected) {
		if (selected) {
			this.retailBtn.setBackgroundResource(R.drawable.btn_item_selected);
		} else {
			// Resource id 0 clears the background, so a deselected button has no drawable at all.
			this.retailBtn.setBackgroundResource(0);
		}
	}

	public Order getOrder() {
		return order;
	}

	public View getRetailView() {
		return retailView;
	}

	public void setRetailView(View retailView) {
		this.retailView = retailView;
	}

	@Override
	public void setVisibility(int status) {
		this.retailView.setVisibility(status);		
	}
	
}
