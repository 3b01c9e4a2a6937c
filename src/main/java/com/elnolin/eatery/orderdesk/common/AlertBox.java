/*
 * Wraps a title, message and confirm button inflated from alert_view and added once to the given
 * container, then shown or hidden by visibility instead of being removed. init, show and hide post
 * their view changes through the activity's runOnUiThread, so they can be called from a background
 * thread. By default the confirm button just hides the box.
 */
package com.elnolin.eatery.orderdesk.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.activityh.R;

public class AlertBox {
	private Activity context;
	private LayoutInflater inflater;
	private View alertView;
	private ViewGroup container; 
	private TextView titleTxt;
	private TextView msgTxt;
	private Button confrimBtn;

	public AlertBox(Activity context,LayoutInflater inflater,ViewGroup container){
		this.container = container;
		this.inflater = inflater;
		this.context = context;
		//初始化警告框
		alertView = this.inflater.inflate(R.layout.alert_view, null);	
		// Added only here; later calls only change visibility and bring the view to front, never
		// add it again.
		this.container.addView(alertView);		
		titleTxt = (TextView) alertView.findViewById(R.id.title_txt);
		msgTxt =  (TextView) alertView.findViewById(R.id.msg_txt);
		confrimBtn =  (Button) alertView.findViewById(R.id.confirm_btn);
		initConfirmButtonEvent();
		
	}
	
	

	/**
	 * Sets title and message without making the box visible; call show() to display the prepared
	 * text.
	 */
	public void init(final String title,final String msg) {
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				titleTxt.setText(title);
				msgTxt.setText(msg);									
			}
		});		
	}
	private void initConfirmButtonEvent(){
		confrimBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				alertView.setVisibility(View.INVISIBLE);				
			}
		});
	}
	/**
	 * Replaces the default hide-on-click listener, so the new listener must call hide() itself if
	 * the box should close.
	 */
	public void setConfirmBtnListener(View.OnClickListener clickListener){		
		confrimBtn.setOnClickListener(clickListener);	
	}
	
	public void show(){
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				alertView.bringToFront();
				alertView.setVisibility(View.VISIBLE);				
			}
		});		
	}
	public void show(final String title,final String message) {
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				titleTxt.setText(title);
				msgTxt.setText(message);
				alertView.bringToFront();
				alertView.setVisibility(View.VISIBLE);				
			}
		});
		
	}

	public void hide() {
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				alertView.setVisibility(View.INVISIBLE);
			}
		});
		
	}

	public Activity getContext() {
		return context;
	}
	
	
}
