/*
 * Wraps one selectable row that shows a NameItemVO's name. The constructor inflates the row and
 * wires its button, and initWithNameItem fills in the name. A click hands the row to the
 * ISingleSelect given at construction, which can mark it with setSelected.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.ISingleSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class LargeSingleItem implements IViewItem{
	
	//inflater
	private LayoutInflater inflater;
	
	//application
	private OrderPoApplication application;
	
	//view
	private View itemView;
	
	private TextView nameTxt;
	
	private ImageView selectedImg;
	
	private Button singleBtn;
	
	private NameItemVO nameItem;
	
	private ISingleSelect singleSelect;
	
	/**
	 * Taken from the application; the click listener is wrapped in OnClickListenerProxy together
	 * with it.
	 */
	private ExceptionHandler exceptionHandler;
	

	public LargeSingleItem( OrderPoApplication application, LayoutInflater inflater, ISingleSelect singleSelect ){
		this.application = application;
		this.singleSelect = singleSelect;
		this.inflater = inflater;
		this.exceptionHandler = this.application.getExceptionHandler();
		this.init();
	}

	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
	}
	
	/**
	 * 初始化主view
	 */
	private void initMainView(){
		this.itemView = this.inflater.inflate( R.layout.large_single_item, null );
		
		// The row view's tag points back to this item, so code holding only the view can recover
		// the item.
		this.itemView.setTag( this );
		
		this.nameTxt = (TextView)this.itemView.findViewById( R.id.txt_name );
		this.selectedImg = (ImageView)this.itemView.findViewById( R.id.img_select );
		this.singleBtn = (Button)this.itemView.findViewById( R.id.btn_single );
	}
	
	/**
	 * 初始化数据view
	 */
	private void initDataView(){
		this.nameTxt.setText( this.nameItem.getName() );
	}
	
	/**
	 * Must be called before getNameItem returns anything but null, and may be called again to show
	 * another item.
	 */
	public void initWithNameItem( NameItemVO nameItem ){
		this.nameItem = nameItem;
		this.initDataView();
	}

	/**
	 * 设置事件
	 */
	private void initButtonEvent(){
		this.singleBtn.setOnClickListener( new OnClickListenerProxy(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler ) );
	}

	public void setSelected(boolean isSelected) {
		// A selected row shows the check image and the form_selected background. An unselected row
		// hides the image with INVISIBLE, which keeps its space, and drops the background.
		if( isSelected ){
			selectedImg.setVisibility(View.VISIBLE);
			singleBtn.setBackgroundResource( R.color.form_selected );
		}
		else{
			selectedImg.setVisibility(View.INVISIBLE);
			singleBtn.setBackgroundDrawable( null );
		}
	}

	@Override
	public void itemSelect() {
		// The item does not mark itself; the ISingleSelect owner decides what the selection means.
		this.singleSelect.finishSelect( this );
	}
	
	/**
	 * get Item View
	 * @return
	 */
	public View getItemView(){
		return this.itemView;
	}
	
	/**
	 * get Item
	 * @return
	 */
	public NameItemVO getNameItem(){
		return this.nameItem;
	}
	
	
	@Override
	public void setVisibility( int visibility ) {
		this.itemView.setVisibility( visibility );
	}
}
