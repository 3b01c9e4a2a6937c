/*
 * Backs one child-dish row inside a set meal, with a check mark, the dish's time-based price and
 * any extra charge. The constructor inflates the row in an unchecked state and wires its button to
 * the subclass's itemSelect. A subclass sets menu, and optionally suitMenuChange, before calling
 * initDataView. setSelected keeps isSelected and the check icon in step, and resetStatus blanks
 * the row so it can be reused.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.UIUtils;
import com.elnolin.embed.util.NumberUtils;

import java.util.Map;

public abstract class AbstractSuitMenuItem implements IViewItem{
	
	protected OrderPoApplication application;
	protected Platform platform;
	private LayoutInflater inflater;
	
	
	protected ExceptionHandler exceptionHandler;

	
	private View suitMenuView;
	
	private TextView suitMenuNameTxt;
	
	private TextView suitMenuPriceTxt;
	
	private TextView addPriceTxt;
	
	private Button suitMenuBtn;	
	
	protected Menu menu;
	
	protected SuitMenuChange suitMenuChange;
	
	protected ICacheService cacheService;
	
	protected boolean isSelected = false;
	
	protected View checkImg;

	public AbstractSuitMenuItem(OrderPoApplication application,
			LayoutInflater inflater) {
		super();
		this.application = application;
		this.platform = this.application.getPlatform();
		// The cache service is resolved before init runs, so subclasses can use it as soon as
		// construction finishes.
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.inflater = inflater;
		this.exceptionHandler = application.getExceptionHandler();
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
		suitMenuView = inflater.inflate(R.layout.cash_suit_menu_item, null);
		// The item is stored as the view's tag, so a container holding the view can get back to
		// the item.
		suitMenuView.setTag(this);
		checkImg = suitMenuView.findViewById(R.id.img_is_check);
		suitMenuNameTxt = (TextView) suitMenuView.findViewById(R.id.txt_suit_child_name);
		addPriceTxt = (TextView)suitMenuView.findViewById(R.id.txt_add_price);
		suitMenuPriceTxt = (TextView)suitMenuView.findViewById(R.id.txt_suit_child_price);
		suitMenuBtn = (Button)suitMenuView.findViewById(R.id.btn_suit_child);
		// Every row starts unchecked, which matches the initial false value of isSelected.
		UIUtils.setBackgroundResource(platform.getCurrentActivity(), checkImg, R.drawable.linkicon_uncheck);
	}
	
	protected void initDataView(){
		 // menu must be set first, otherwise this throws NullPointerException.
		 suitMenuNameTxt.setText(menu.getName()); 
		 Map<String,Double> menuTimePriceMap = platform.getCurrentMenuTimePriceMap();
		 suitMenuPriceTxt.setText(String.valueOf(menu.getShowPrice(menuTimePriceMap))); 
		 // With no suitMenuChange, the extra-price label keeps whatever text it had before.
		 if(suitMenuChange != null){
			 Double price = suitMenuChange.getPrice();
			 // A surcharge is shown only when it is non-null and non-zero; e.g. a price of 3.0
			 // shows as "（加3.0元）", because a Double is joined as text with its decimal.
			 if(price != null && !NumberUtils.isZero(price)){
				 addPriceTxt.setText("（加"+price+"元）");
			 }else{
				 addPriceTxt.setText(""); 
			 }
		 }
	}
	
	public void resetStatus(){
		// Only the name and the price are cleared; the extra-price text is left as it was.
		suitMenuNameTxt.setText("");
		suitMenuPriceTxt.setText("");
		setSelected(false);
	}
	
	public abstract void itemSelect();
	
	/**
	 * The flag and the icon are always set together, so isSelected matches what is on screen.
	 */
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
		if(isSelected){
			UIUtils.setBackgroundResource(platform.getCurrentActivity(), checkImg, R.drawable.linkicon_check);
		}else{
			UIUtils.setBackgroundResource(platform.getCurrentActivity(), checkImg, R.drawable.linkicon_uncheck);
		} 
	}
	
	
	
	private void initButtonEvent() {
		suitMenuBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					itemSelect();
				}
			}, exceptionHandler));
	}
	

	public View getSuitMenuView() {
		return suitMenuView;
	}

	public void setSuitMenuView(View suitMenuView) {
		this.suitMenuView = suitMenuView;
	}

	
	/* (non-Javadoc)
	 * @see com.elnolin.embed.core.ui.IViewItem#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility) {
		suitMenuView.setVisibility(visibility);
	}

}
