/*
 * Memo popup inflated from extra_memo_popup whose message area is a Button, not an editable field.
 * Tapping it opens the application's EditTextInputBox and registers that button as the key target.
 * On confirm the typed text lands back in the button's label, where getMemo reads it. The confirm
 * button has no default listener; a caller attaches one with setConfirmButtonEvent, and cancel
 * just hides the box.
 */
package com.elnolin.eatery.orderdesk.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;

public class ExtraMemoBox {
	private Activity context;
	private LayoutInflater inflater;
	private View messageView;
	private FrameLayout container;
	private TextView titleTxt;
	private Button msgTxt;
	private Button cancelBtn;
	private Button confrimBtn;

	private EditTextInputBox editTextInputBox;
	public ExtraMemoBox(OrderPoApplication application,Activity context,LayoutInflater inflater, FrameLayout container) {
		this.container = container;
		this.inflater = inflater;
		this.context = context;
		// 初始化警告框
		this.messageView = this.inflater.inflate(R.layout.extra_memo_popup, null);
		this.container.addView(messageView);
		this.titleTxt = (TextView) messageView.findViewById(R.id.title_txt);
		this.msgTxt = (Button) messageView.findViewById(R.id.msg_txt);
		this.cancelBtn = (Button) messageView.findViewById(R.id.cancel_btn);
		this.confrimBtn = (Button) messageView.findViewById(R.id.confirm_btn);		
		// Taken from the application's box register instead of built here; the application object
		// itself is not kept after construction.
		editTextInputBox = application.getMainBoxRegister().getEditTextInputBox();
		initButtonEvent();		
	}

	public void init(String title,String msgHint,String msg) {
		titleTxt.setText(title);	
		msgTxt.setText(msg);		
		msgTxt.setHint(msgHint);
	}
	
	private void initButtonEvent(){
		cancelBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		msgTxt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The hint is read back from the button, so the input box shows the same hint that
				// init set.
				showEditTextInputBox(msgTxt,context.getString(R.string.order_extra_memo),String.valueOf(msgTxt.getHint()));				
			}
		});
	}
	
	public void setCancelButtonEvent(View.OnClickListener listener){
		cancelBtn.setOnClickListener(listener);
		
	}
	public void setConfirmButtonEvent(View.OnClickListener listener){
		confrimBtn.setOnClickListener(listener);
	}

	public void show() {
		// 将备注框置于最上层
		messageView.bringToFront();
		messageView.setVisibility(View.VISIBLE);		
	}
	
	public void hide(){
		messageView.setVisibility(View.INVISIBLE);
	}
	
	public String getMemo(){
		return String.valueOf(msgTxt.getText());
	}
	
	private void showEditTextInputBox(final Button invokeItem,final String title,final String hint){		
		editTextInputBox.registeKeyTarget(invokeItem);
		// The button's current label becomes the starting text, so reopening edits the existing
		// memo rather than starting empty.
		editTextInputBox.show(title,String.valueOf(invokeItem.getText()) ,hint);
		
	}
}
