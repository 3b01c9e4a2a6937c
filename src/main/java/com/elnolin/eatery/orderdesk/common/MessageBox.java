/*
 * Shows a popup with a title and a message over a FrameLayout. The constructor inflates the popup
 * and adds it to the container once, init sets its texts and makes cancel hide it, and show and
 * hide toggle its visibility. The confirm button does nothing until setConfirmButtonEvent gives it
 * a listener.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.activityh.R;

public class MessageBox {
	
	//父容器
	private FrameLayout container;
	
	//消息view
	private View messageView;
	
	//标题
	private TextView titleTxt;
	
	//消息内容
	private TextView msgTxt;
	
	//取消按钮
	private Button cancelBtn;
	
	//确定按钮
	private Button confrimBtn;
	
	//inflater
	private LayoutInflater inflater;
	
	/**
	 * 构造器
	 * @param inflater
	 * @param container
	 */
	public MessageBox( LayoutInflater inflater, FrameLayout container ){
		
		this.container = container;
		
		this.inflater = inflater;
		
		this.messageView = this.inflater.inflate( R.layout.msg_popup, null );
		
		this.container.addView( this.messageView );
		
		this.titleTxt = (TextView)this.messageView.findViewById( R.id.title_txt );
		this.msgTxt = (TextView)this.messageView.findViewById( R.id.msg_txt );
		
		this.cancelBtn = (Button)this.messageView.findViewById( R.id.cancel_btn );
		this.confrimBtn = (Button)this.messageView.findViewById( R.id.confirm_btn );

	}
	
	public void init( String title, String msg ){
		
		this.titleTxt.setText( title );
		this.msgTxt.setText( msg );
		
		// init replaces any cancel listener set earlier, so setCancelButtonEvent must be called
		// after init to take effect.
		this.initCancelButtonEvent();
		
	}
	
	/**
	 * 取消按钮事件
	 */
	private void initCancelButtonEvent(){
		this.cancelBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		} );
	}
	
	/**
	 * set cancel button event
	 * @param listener
	 */
	public void setCancelButtonEvent( View.OnClickListener listener ){
		this.cancelBtn.setOnClickListener( listener );
	}
	
	/**
	 * set confirm button event
	 * @param listener
	 */
	public void setConfirmButtonEvent( View.OnClickListener listener ){
		this.confrimBtn.setOnClickListener( listener );
	}
	
	/**
	 * 显示
	 */
	public void show(){
		// Bringing the popup to the front draws it over the other children of the FrameLayout.
		this.messageView.bringToFront();
		this.messageView.setVisibility( View.VISIBLE );
	}
	
	/**
	 * 隐藏
	 */
	public void hide(){
		// INVISIBLE hides the popup but keeps it in the container for the next show.
		this.messageView.setVisibility( View.INVISIBLE );
	}
}
