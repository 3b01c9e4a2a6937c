/*
 * Popup list of named options over a FrameLayout, built once by the constructor and refilled by
 * initDataView each time it is used. Rows are SmallSingleItem objects kept in a stack pool:
 * resetItemList returns the current rows to the pool, and initDataView pops them back before
 * creating new ones. selectSingle forwards a row to the ISingleSelect set by init(ISingleSelect)
 * and closes the popup. Tapping the background closes it without a choice.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.ISingleSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.vo.NameItemVO;

import java.util.List;
import java.util.Stack;

public class OptionBox{
	
	//singleItemPool
	private Stack<SmallSingleItem> singleItemPool = new Stack<SmallSingleItem>();
	
	//父容器
	private FrameLayout container;
	
	//application
	private OrderPoApplication application;
	
	//inflater
	private LayoutInflater inflater;
	
	//菜单
	private View optionView;
	
	//标题
	private TextView titleTxt;
	
	//选择item
	private LinearLayout itemList;
	
	//点击背景遮罩按钮
	private Button backgroundBtn;
	
	private ISingleSelect singleSelect;
	
	/**
	 * 构造器
	 * @param application
	 * @param inflater
	 * @param container
	 */
	public OptionBox( OrderPoApplication application, LayoutInflater inflater, FrameLayout container ){

		this.application = application;
		
		this.container = container;
		
		this.inflater = inflater;
		
		this.init();
	}
	
	/**
	 * Must be called before selectSingle, which calls finishSelect on this field.
	 */
	public void init( ISingleSelect singleSelect ){
		this.singleSelect = singleSelect;
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		this.initMainView();
		this.initCancelButtonEvent();
	}
	
	/**
	 * 初始化view
	 */
	private void initMainView(){
		this.optionView = this.inflater.inflate( R.layout.option_popup, null );
		
		titleTxt = (TextView)this.optionView.findViewById( R.id.txt_title );
		itemList = (LinearLayout)this.optionView.findViewById( R.id.item_list );
		
		backgroundBtn = (Button)optionView.findViewById( R.id.btn_background );
		
		this.container.addView( optionView );
	}
	
	public void initDataView( List<NameItemVO> nameItemVOs, String title ){
		this.titleTxt.setText( title );
		this.resetItemList();
		
		// A null or empty list still clears the old rows and sets the title, which gives a popup
		// with no options.
		if( nameItemVOs == null || nameItemVOs.size()<=0 ){
			return;
		}
		
		SmallSingleItem singleItem;
		
		for( int i = 0; i < nameItemVOs.size(); i++ ){	
			if ( !singleItemPool.empty() ) {
				singleItem = singleItemPool.pop();
			}
			else {
				singleItem = new SmallSingleItem( application, inflater, OptionBox.this );
			}
			
			singleItem.initWithNameItem( nameItemVOs.get( i ) );
			this.itemList.addView( singleItem.getItemView() );
		}
	}
	
	/**
	 * 取消点击
	 */
	private void initCancelButtonEvent(){
		backgroundBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		} );
	}
	
	/**
	 * 重置选择item
	 */
	public void resetItemList(){
		int count  = this.itemList.getChildCount();
		View itemView;
		for ( int i = 0; i < count; i++ ) {
			itemView = this.itemList.getChildAt( i );
			// Relies on each child's tag holding its SmallSingleItem; only rows added by
			// initDataView are placed in this list.
			this.singleItemPool.push( (SmallSingleItem) itemView.getTag() );
		}
		this.itemList.removeAllViews();
	}
	
	public void selectSingle( SmallSingleItem singleItem ){
		this.singleSelect.finishSelect( singleItem );
		this.hide();
	}
	
	/**
	 * 显示
	 */
	public void show(){
		this.optionView.bringToFront();
		this.optionView.setVisibility( View.VISIBLE );
	}
	
	/**
	 * 隐藏
	 */
	public void hide(){
		this.optionView.setVisibility( View.INVISIBLE );
	}
}
