/*
 * Backs one selectable reason row. Its view is inflated and wired as soon as the object is built.
 * The view's tag holds the item itself, so code that holds only the view can get back to the item
 * and its reason. initWithReason stores the dictionary entry and shows its name, and a tap on the
 * row's button calls the subclass's itemSelect.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public abstract class AbstractReasonItem implements IViewItem{
	
	private LayoutInflater inflater;
	private OrderPoApplication application;
	
	private View reasonView;
	
	private TextView reasonNameTxt;
	
	protected DicItem reason;
	
	protected ImageView selectImg;
	
	protected Button reasonBtn;
	
	protected ExceptionHandler exceptionHandler;

	public AbstractReasonItem(OrderPoApplication application,
			LayoutInflater inflater) {
		super();
		this.application = application;
		this.inflater = inflater;
		this.exceptionHandler = application.getExceptionHandler();
		// Views are inflated in the constructor, so initWithReason can be called as soon as the
		// object exists.
		this.init();
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.core.ui.IViewItem#init()
	 */
	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
		
	}
	
	private void initMainView() {
		reasonView = inflater.inflate(R.layout.cash_reason_item, null);
		// The item is stored as the view's tag, so a container that sees only the view can
		// retrieve the item and its DicItem.
		reasonView.setTag(this);
		selectImg =(ImageView) reasonView.findViewById(R.id.img_selected);
		reasonNameTxt = (TextView) reasonView.findViewById(R.id.txt_reason_name);
		reasonBtn = (Button) reasonView.findViewById(R.id.btn_reason);
	}
	
	public void initWithReason(DicItem reason){
		this.reason = reason;
		// The reason must not be null, since its name is read right away.
		reasonNameTxt.setText(reason.getName());
	} 
	
	private void initButtonEvent() {
		reasonBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					// What selection means, such as updating selectImg, is left to the subclass.
					itemSelect();
				}
			}, exceptionHandler));
	}

	public View getReasonView() {
		return reasonView;
	}

	public DicItem getReason() {
		return reason;
	}
	
	/* (non-Javadoc)
	 * @see com.elnolin.embed.core.ui.IViewItem#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility) {
		reasonView.setVisibility(visibility);
	}

}
