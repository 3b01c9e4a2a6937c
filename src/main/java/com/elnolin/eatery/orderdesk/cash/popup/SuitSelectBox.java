/*
 * Base for a popup that is inflated once into a shared FrameLayout and then switched between
 * visible and invisible rather than rebuilt. The constructor resolves the platform, current
 * activity and cache service, inflates the layout and wires both buttons, so every view field is
 * set before a subclass constructor body runs. Cancel only hides the popup, while confirm hands
 * off to the subclass's finishSelectSuitMenu, which can work on the Instance attached through
 * setInstance.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.ICacheService;

public abstract class SuitSelectBox{

	protected Button confirmBtn;
	protected Button cancelBtn;
	protected TextView suitOperTxt; 
	protected LinearLayout suitSelectList;
	protected View suitSelectView;
	protected OrderPoApplication application;
	protected Activity context;
	protected LayoutInflater inflater;
	protected FrameLayout container;
	protected Instance instance;
	protected Platform platform;
	protected ICacheService cacheService;
	
	protected SuitSelectBox(OrderPoApplication application,LayoutInflater inflater,FrameLayout container){
		this.application = application;
		platform = this.application.getPlatform();
		// The activity is whatever the platform reports as current at construction time, not one
		// passed in by the caller.
		this.context = platform.getCurrentActivity();
		this.container = container;
		this.inflater = inflater;
		cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		// This runs before any subclass field initializers, which is workable because init calls
		// no abstract or overridable method.
		init();
	}
	
	
	private void init() {
		initMainView();
		initCancelButtonEvent();
	}
	
	private void initMainView(){
		// Inflated with a null parent and then added by hand, so the popup sits on top of the
		// container's earlier children.
		suitSelectView = inflater.inflate(R.layout.cash_suit_select_popup, null);
		container.addView(suitSelectView);
		
		suitOperTxt = (TextView)suitSelectView.findViewById(R.id.txt_suit_oper);
		
		suitSelectList = (LinearLayout)suitSelectView.findViewById(R.id.suit_select_list);
		
		cancelBtn = (Button)suitSelectView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button)suitSelectView.findViewById(R.id.btn_confirm);
	}
	
	private void initCancelButtonEvent(){
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishSelectSuitMenu();
			}
		});
	}
	
	public void show(){
		// bringToFront reorders it above sibling popups in the same container; without it a
		// later-added sibling could cover it.
		suitSelectView.bringToFront();
		suitSelectView.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		// INVISIBLE keeps the view attached with its contents, so show can bring back the same
		// state.
		suitSelectView.setVisibility(View.INVISIBLE);
	}

	public Instance getInstance() {
		return instance;
	}

	public void setInstance(Instance instance) {
		this.instance = instance;
	}
	
	/**
	 * Reached only from the confirm button; hiding the popup afterwards is left to the
	 * implementation.
	 */
	protected abstract void finishSelectSuitMenu();
}
