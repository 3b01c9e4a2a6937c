/*
 * Transient notice: show posts a UI-thread update that fills title and message and raises the box.
 * It then schedules an automatic hide DELAY milliseconds later on the handler given to the
 * constructor. The view is inflated from info_popup and added once to the global container at
 * construction.
 */
package com.elnolin.eatery.orderdesk.common;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.activityh.R;

import java.util.TimerTask;

public class InfoBox {
	private Activity context;
	private View infoView;
	private Handler handler;
	private TimerTask timerTask;
	private Runnable hideTask;
	/**
	 * Display time in milliseconds before the box hides itself.
	 */
	public static final int DELAY=1500;
	private LayoutInflater inflater;
	private ViewGroup globalContainerView;
	private TextView titleTxt;
	private TextView messageTxt;
	
	public InfoBox(Activity activity,LayoutInflater inflater,ViewGroup globalContainerView,Handler timer){
		this.context = activity;		
		this.inflater = inflater;
		this.globalContainerView = globalContainerView;
		this.handler = timer;
		initView();	
	}
	private void initView(){
		infoView = this.inflater.inflate(R.layout.info_popup, null);
		this.globalContainerView.addView(infoView);
		titleTxt = (TextView) infoView.findViewById(R.id.txt_title);
		messageTxt = (TextView) infoView.findViewById(R.id.txt_msg);
		
	}
	/**
	 * Callable from a background thread: the view update is posted to the UI thread, and
	 * postDelayed only queues the hide.
	 */
	private void showBox(final String title,final String message){
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				titleTxt.setText(title);
				messageTxt.setText(message);
				infoView.bringToFront();
				infoView.setVisibility(View.VISIBLE);				
			}
		});
		// The hide runs on the given handler's looper, which must be the UI thread for the view
		// change. An earlier pending hide is cancelled, so each message stays for its full 1.5 s.
		if (hideTask != null) {
			handler.removeCallbacks(hideTask);
		}
		// Kept in a field so a later show can cancel this exact runnable.
		hideTask = new Runnable() {			
			@Override
			public void run() {
				infoView.setVisibility(View.INVISIBLE);										
			}
		};
		handler.postDelayed(hideTask, DELAY);
	}
	
	public void show(String title,String message) {
		showBox(title,message);
	}

	public Activity getContext() {
		return context;
	}

	
}
