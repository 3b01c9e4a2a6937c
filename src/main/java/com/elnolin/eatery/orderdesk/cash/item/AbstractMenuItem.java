/*
 * Backs a clickable menu-dish tile with two possible layouts, a grid one and a list one. The
 * constructor inflates the chosen layout and wires the button, which calls the subclass's
 * itemSelect. initWithMenuData then fills in the full name (with a text size set by its length), a
 * two-character short name, the sold-out mark and the current time-based price, and makes the tile
 * visible. refreshMenuBalance updates only the sold-out state when stock changes.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.UIUtils;

import java.util.Map;

public abstract class AbstractMenuItem implements IViewItem{
	
	//网格布局
	public static Short TYPE_GRID = 1;
	/********
	 * 列表布局
	 ****/
	public static Short TYPE_LIST = 2;
	
	protected OrderPoApplication application;
	protected Platform platform;
	protected MainActivity context;
	protected LayoutInflater inflater;
	protected ExceptionHandler exceptionHandler;
	
	/**
	 * Kept in step with the sold-out label; only initSoldoutStatus changes it.
	 */
	protected boolean isSoldout = false; //沽清
	protected Menu menu;
	
	protected MenuBalance menuBalance;
	

	
	private View menuView;
	private TextView menuNameTxt;
	private TextView menuShortNameTxt;
	private TextView menuPriceTxt;
	protected TextView soldoutTxt;
	protected TextView menuOrderNumTxt;
	/**
	 * Compared with equals against the boxed Short constants, so a null or unknown type selects no
	 * layout.
	 */
	protected Short type;
	protected ImageView isOpenImg;
	
	protected ICacheService cacheService;
	
	private Button menuBtn;
	
	public AbstractMenuItem(OrderPoApplication application,
			MainActivity context, LayoutInflater inflater,Short type) {
		super();
		this.application = application;
		this.platform = application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.type = type;
		this.exceptionHandler = application.getExceptionHandler();
		// The constructor calls init before initButtonEvent because the listener is attached to
		// menuBtn, which init looks up.
		this.init();
		this.initButtonEvent();
	}
	
	@Override
	public void init() {
		// If type is neither grid nor list, menuView stays null and the findViewById calls below
		// throw NullPointerException.
		if(TYPE_GRID.equals(type)){
			menuView = inflater.inflate(R.layout.cash_menu_item, null);
		}else if(TYPE_LIST.equals(type)){
			menuView = inflater.inflate(R.layout.cash_menu_list_item, null);
		}
		
		cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		menuNameTxt = (TextView)menuView.findViewById(R.id.menu_fullname_txt);
		menuShortNameTxt = (TextView)menuView.findViewById(R.id.menu_shortname_txt);
		menuPriceTxt = (TextView)menuView.findViewById(R.id.menu_price_txt);
		menuOrderNumTxt =(TextView)menuView.findViewById(R.id.menu_order_num);
		soldoutTxt = (TextView)menuView.findViewById(R.id.menu_sold_txt);
		isOpenImg = (ImageView) menuView.findViewById(R.id.icon_is_open);
		menuBtn = (Button)menuView.findViewById(R.id.btn_menu);		
		
	}
	
	public void initWithMenuData(Menu menu,MenuBalance menuBalanceItem){
		this.menu = menu;
		this.menuBalance = menuBalanceItem;
		String menuName = this.menu.getName();
		resizeMenuNameTxtSize(menuName);
		menuNameTxt.setText(menuName);
		String shortName = getShorMenuName();
		// findViewById returns null when the inflated layout has no short-name view, so the short
		// name is set only when that view exists.
		if(menuShortNameTxt!= null){
			menuShortNameTxt.setText(shortName);
		}
		this.initSoldoutStatus();
		this.initMenuPrice();
		// The tile becomes visible only once real menu data is in place.
		this.setVisibility(View.VISIBLE);
	}

	private String getShorMenuName() {
		 // Takes the first two UTF-16 chars, e.g. a 10-char name gives its first 2 chars, and a
		 // 1-char name is returned as is; a null name throws.
		 return menu.getName().length() >=2? menu.getName().substring(0,2) : menu.getName();
	}
	
	public void refreshMenuBalance(MenuBalance menuBalanceItem){
		this.menuBalance = menuBalanceItem;
		this.initSoldoutStatus();
	}
	

	
	public void initSoldoutStatus(){
		// A missing balance counts as in stock.
		if(this.menuBalance != null && menuBalance.isOver()){
			UIUtils.setVisibility(context,soldoutTxt, View.VISIBLE);
			this.isSoldout = true;
		}else{
			// INVISIBLE rather than GONE, so the label keeps its space and the tile layout does
			// not shift when stock changes.
			UIUtils.setVisibility(context,soldoutTxt,View.INVISIBLE);
			this.isSoldout = false;
		}
		
	}

	
	private void initButtonEvent(){
		menuBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					itemSelect();
				}
			}, exceptionHandler));
	}
	
	public void initMenuPrice(){
		if(this.menu != null){
			// The price shown depends on the platform's current time-price map, so calling this
			// again after that map changes refreshes the label.
			Map<String,Double> menuTimePriceMap = platform.getCurrentMenuTimePriceMap();
			menuPriceTxt.setText(menu.getShowPrice(menuTimePriceMap)+"元");
		}
	}

	public View getMenuView() {
		return menuView;
	}

	public void setMenuView(View menuView) {
		this.menuView = menuView;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public void setVisibility(int visibility){
		UIUtils.setVisibility(context,menuView, visibility);
	}
	
	private void resizeMenuNameTxtSize(String menuName){
		// Sizes by character count: fewer than 6 gives 14sp, 6 to 14 gives 12sp, and 15 or more
		// gives 10sp; e.g. an 8-char name gives 12sp.
		if(menuName.length() < 6){
			menuNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}else if(5 < menuName.length() && menuName.length() < 15){
			menuNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}else{
			menuNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}
	}
}
