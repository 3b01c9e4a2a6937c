/*
 * Shows a pickable sub-list of NameItemVO entries in either single-select or multi-select mode and
 * writes the result back to the button that opened it. A caller sets the fill data, window index,
 * invoking button and, for multi mode, the IMultSelect and current ids before calling
 * initOptionList or initMultOptionList. A single pick sets the button's text and tag at once; a
 * multi pick gathers ids in multItemIds, and confirm passes them on and puts their count on the
 * button. Item views are returned to a pool by type on each refill, and every exit path ends with
 * register.setCurrentWin(winIndex, false).
 */
package com.elnolin.eatery.orderdesk.cash.win;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IMultSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.item.SubListMultItem;
import com.elnolin.eatery.orderdesk.cash.item.SubListSingleItem;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class WinSelectSubList implements IViewComponent{

	private OrderPoApplication application;
	private LayoutInflater inflater;
	private Register register;
	private List<NameItemVO> fillItemData;
	/**
	 * The index passed to register.setCurrentWin whenever the window finishes, so it must match
	 * the index the register knows it by.
	 */
	private short winIndex;
	private TextView titleTxt;
	private View subListView;
	private Button cancelBtn;
	private Button confirmBtn;
	private LinearLayout itemList;
	private Button invokeButton;
	private IMultSelect multSelect;
	private FrameLayout containerView;
	private ExceptionHandler exceptionHandler;
	
	/**
	 * Holds the ids ticked in multi mode; it is kept across refills and decides which items start
	 * out selected.
	 */
	private List<String> multItemIds;
	
	/**
	 * Separate pools per item type because resetStatus sorts detached items by their tag's class.
	 */
	private Stack<SubListSingleItem> subListSingleItemPool;
	private Stack<SubListMultItem> subListMultItemPool;
	
	
	public WinSelectSubList(OrderPoApplication application,LayoutInflater inflater,Register register,FrameLayout containerView){
		multItemIds = new ArrayList<String>();
		subListSingleItemPool = new Stack<SubListSingleItem>();
		subListMultItemPool = new Stack<SubListMultItem>();
		
		this.application = application;
		this.inflater = inflater;
		this.register = register;
		this.containerView = containerView;
		this.exceptionHandler = this.application.getExceptionHandler();
		init();
	}
	
	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	@Override
	public void initMainView() {
		subListView = inflater.inflate(R.layout.cash_win_select_sublist, null);
		containerView.addView(subListView);
		titleTxt = (TextView)subListView.findViewById(R.id.txt_title);
		itemList = (LinearLayout)subListView.findViewById(R.id.item_list);
		cancelBtn = (Button)subListView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button)subListView.findViewById(R.id.btn_confirm);
	}
	
	/** Fills the list with single-select items; a click on an item finishes the selection. **/
	public void initOptionList(){
		resetStatus();
		
		confirmBtn.setVisibility(View.INVISIBLE);
		
		if(fillItemData == null || fillItemData.isEmpty()){
			return;
		}
		
		for(int i=0;i<fillItemData.size();i++){
			SubListSingleItem subListSingleItem;
			if(!subListSingleItemPool.empty()){
				subListSingleItem = subListSingleItemPool.pop();
			}else{
				subListSingleItem = new SubListSingleItem(application, inflater,this);
			}
			subListSingleItem.initWithItemData(fillItemData.get(i));
			itemList.addView(subListSingleItem.getItemView());
		}
		
	}
	
	/** Fills the list with multi-select items; the confirm button finishes the selection. **/
	public void initMultOptionList(){
		resetStatus();
		
		// Must come after resetStatus, which hides the confirm button on every refill.
		confirmBtn.setVisibility(View.VISIBLE);
		
		if(fillItemData == null || fillItemData.isEmpty()){
			return;
		}
		
		for(int i=0;i<fillItemData.size();i++){
			SubListMultItem subListMultItem;
			if(!subListMultItemPool.empty()){
				subListMultItem = subListMultItemPool.pop();
			}else{
				subListMultItem = new SubListMultItem(application, inflater,this);
			}
			// Example: with multItemIds ["a"] and data ids "a" and "b", only the "a" item starts
			// out selected.
			if(multItemIds.contains(fillItemData.get(i).getId())){
				subListMultItem.setSelected(true);
			}else{
				subListMultItem.setSelected(false);
			}
			subListMultItem.initWithItemData(fillItemData.get(i));
			itemList.addView(subListMultItem.getItemView());
		}
		
	}

	private void initButtonEvent() {
		// Both listeners are wrapped in OnClickListenerProxy together with the application's
		// exception handler.
		cancelBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		}, exceptionHandler));
		
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		}, exceptionHandler));
	}


	public void confirm(){
		// Without an IMultSelect the confirm click does nothing and the window stays current.
		if(multSelect != null){
			multSelect.finishSelect(multItemIds.toArray(new String[multItemIds.size()]));
			// Example: ids ["a","b"] are passed as a two-element array and the invoking button
			// shows "2"; invokeButton must be set before this.
			invokeButton.setText(String.valueOf(multItemIds.size()));
			this.register.setCurrentWin(winIndex, false);
		}
	}
	
	public void cancel(){
		// multItemIds keeps any changes made while the list was open; clearMultItem or
		// setMultItemIds resets it.
		this.register.setCurrentWin(winIndex, false);
	}
	
	public void clearMultItem(){
		if(null != multItemIds){
			multItemIds.clear();
		}
	}

    /** Returns the current items to their pools and empties the list. **/
	private void resetStatus() {
		confirmBtn.setVisibility(View.INVISIBLE);
		
		int count = itemList.getChildCount();
		for(int i = 0; i<count; i++){
			View itemView = itemList.getChildAt(i);
			
			Object item = itemView.getTag();
			// Tags of any other type are not pooled, though their views are still removed below.
			if(item instanceof SubListSingleItem){
				subListSingleItemPool.push((SubListSingleItem)item);
			}else if(item instanceof SubListMultItem){
				SubListMultItem subListMultItem = (SubListMultItem)item;
				// Deselected before pooling so a reused item carries no tick into a single or
				// later multi list.
				subListMultItem.setSelected(false);
				
				subListMultItemPool.push(subListMultItem);
			}
			
		}
		itemList.removeAllViews();
	}
	
	public void setInvokeButton(Button invokeButton){
		this.invokeButton = invokeButton;
	}

	public Register getRegister() {
		return register;
	}

	public void setRegister(Register register) {
		this.register = register;
	}

	public void setWinIndex(short winIndex) {
		this.winIndex = winIndex;
	}

	public void setFillItemData(List<NameItemVO> fillItemData) {
		this.fillItemData = fillItemData;
	}

	public void setWinTitle(String title){
		this.titleTxt.setText(title);
	}
	
	public void finishSelect(SubListSingleItem selectSublistItem){
		invokeButton.setText(selectSublistItem.getItemName());
		// The tag carries the chosen id, so callers read the selection from the invoking button
		// rather than from this class.
		invokeButton.setTag(selectSublistItem.getItemId());
		register.setCurrentWin(winIndex,false);
	}

	public void addMultItemId(String itemId) {
		// No duplicate check; one id added twice needs two removeMultItemId calls to disappear.
		multItemIds.add(itemId) ;
	}

	public void removeMultItemId(String itemId) {
		// Removes the first equal id; an id not in the list is ignored.
		multItemIds.remove(itemId);
	}

	public void setMultItemIds(List<String> multItemIds) {
		// Stores the given list itself, so later adds, removes and clearMultItem change the
		// caller's list as well.
		this.multItemIds = multItemIds;
	}

	public void setMultSelect(IMultSelect multSelect) {
		this.multSelect = multSelect;
	}

	@Override
	public void setVisibility(int visibility) {
		subListView.setVisibility(visibility);
	}

}
