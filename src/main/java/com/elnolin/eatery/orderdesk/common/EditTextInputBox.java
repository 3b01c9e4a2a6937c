/*
 * Shared text-entry popup inflated from popup_input_content_dialog and added once to a
 * FrameLayout, then shown and hidden by visibility. A caller registers a target Button with
 * registeKeyTarget and calls show with the starting text and hint. On confirm the typed text is
 * copied into that button's label. Showing focuses the EditText and forces the soft keyboard open,
 * and hiding closes the keyboard. Its methods touch views directly, so they must run on the UI
 * thread.
 */
package com.elnolin.eatery.orderdesk.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.activityh.R;

public class EditTextInputBox {
	private Activity context;
	private LayoutInflater inflater;
	private View messageView;
	private FrameLayout container;
	private TextView titleTxt;
	private EditText contentTxt;
	private Button cancelBtn;
	private Button confrimBtn;
	private Button clearBtn;
	private Button invokeItem;

	public EditTextInputBox(Activity context,LayoutInflater inflater, FrameLayout container) {
		this.container = container;
		this.inflater = inflater;
		this.context = context;
		// 初始化警告框
		messageView = this.inflater.inflate(R.layout.popup_input_content_dialog, null);
		titleTxt = (TextView) messageView.findViewById(R.id.txt_title);
		contentTxt = (EditText) messageView.findViewById(R.id.txt_content);	
		cancelBtn = (Button) messageView.findViewById(R.id.btn_cancel);
		confrimBtn = (Button) messageView.findViewById(R.id.btn_confirm);		
		clearBtn =  (Button) messageView.findViewById(R.id.btn_clear);
		this.container.addView(messageView);
		initButtonEvent();		
	}

	private void initButtonEvent(){
		cancelBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Cancel clears the field and hides without touching the registered target button.
				contentTxt.setText("");
				hide();
			}
		});
		confrimBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Requires registeKeyTarget to have been called first; with no target registered
				// this line throws a NullPointerException.
				invokeItem.setText(String.valueOf(contentTxt.getText()));
				hide();			
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				contentTxt.setText("");								
			}
		});
		
	}
	
	/**
	 * Replacing either default listener drops its built-in behaviour (clearing, copying into the
	 * target, hiding), so the replacement must do whatever of that it still needs.
	 */
	public void setCancelButtonEvent(View.OnClickListener listener){
		cancelBtn.setOnClickListener(listener);
		
	}
	public void setConfirmButtonEvent(View.OnClickListener listener){
		confrimBtn.setOnClickListener(listener);
	}
	
	public Button getConfrimBtn() {
		return confrimBtn;
	}

	public void show(String title, String msg,String msgHint) {
		// 将输入框置于最上层
		messageView.bringToFront();
		messageView.setVisibility(View.VISIBLE);	
		titleTxt.setText(title);		
		contentTxt.setText(msg);
		contentTxt.setHint(msgHint);			
		// Runs after the text is set and the view made visible, so focus lands on the shown field
		// and the keyboard opens for it.
		scanBtnGetFocus();	
	}
	
	public void hide(){
		messageView.setVisibility(View.INVISIBLE);
		hideSystemKB();
	}
	public String getContent(){
		return String.valueOf(contentTxt.getText());
	}
	private void scanBtnGetFocus() {

		contentTxt.setFocusable(true);
		contentTxt.setFocusableInTouchMode(true);
		contentTxt.requestFocus();
		contentTxt.requestFocusFromTouch();

		showSystemKB();
	}
	
	//在editText获得焦点的时候调用
	private void showSystemKB() {// 显示系统虚拟键盘		
		InputMethodManager imm = (InputMethodManager) context
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentTxt, InputMethodManager.SHOW_FORCED);		
	}
	//在editText失去焦点的时候调用
	private void hideSystemKB() {// 隐藏系统虚拟键盘
			
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the EditText's window token to find the keyboard to close; flags 0 sets no extra
		// hide conditions.
		imm.hideSoftInputFromWindow(contentTxt.getWindowToken(),0);
	}
	public void registeKeyTarget(Button invokeItem){
		this.invokeItem = invokeItem;
	}
}
