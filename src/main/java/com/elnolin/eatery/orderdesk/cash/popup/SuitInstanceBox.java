/*
 * Runs a popup for editing one set-menu instance of an order: its count, its taste, its child
 * dishes and its category choices, with the totals shown live. The constructor gets the services
 * and calls init, which inflates the layout and wires the buttons. A subclass sets instance and
 * currentOrder, then calls initWithInstance, which rebuilds the rows and recycles old rows through
 * stacks. Callbacks from rows and helper boxes update per-category maps keyed by suit menu detail
 * id. finishOrderInstance checks those maps before saving.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.orderdesk.ISuitOper;
import com.elnolin.eatery.orderdesk.ITasteSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.ChangeSuitMenuItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitChildCategoryItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitChildItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitSelectChildItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeNumButtonView;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The shown code never assigns instance or currentOrder, yet renderChildInstance and
 * finishOrderInstance use both, so a subclass must set them before it calls initWithInstance.
 */
public abstract class SuitInstanceBox implements IViewComponent,ITasteSelect,ISuitOper{
	
	protected MainActivity context;

	protected FrameLayout globalContainerView;
	
	protected LayoutInflater inflater;
	
	private View suitView;
	
	private LargeNumButtonView numButtonView;
	
	private LinearLayout suitChildList;
	
	private Button cancelBtn;
	
	private Button confirmBtn;
	
	private Button addChildBtn;
	
	private Button addCustomChildBtn;
	
	private Button selectTasteBtn;
	
	private TextView menuNameTxt;
	
	private TextView totalNumTxt;
	
	private TextView totalFeeTxt;
	
	private TextView tasteNameTxt;
	
	private LinearLayout numSettingContainer;
	
	/**
	 * Keyed by child instance id. Its size is what addChildAble compares against the set menu's
	 * child limit.
	 */
	private Map<String,SuitChildItem> suitChildMap = new HashMap<String,SuitChildItem>();
	
	protected ISuitInstanceService suitInstanceService;
	
	protected IInstanceService instanceService;
	
	/**
	 * Recycled child rows: resetChildInstance pushes rows back here and addSuitChildItem pops one
	 * before it creates a new row.
	 */
	private Stack<SuitChildItem> suitChildItemPool;
	
	private SuitMenuProp suitMenuProp;
	
	/**
	 * Menu ids of the rendered child rows, and one id can appear more than once. The list is
	 * handed to AddSuitChildBox and kept in step by changeChildInstance.
	 */
	private List<String> suitChildMenuIds = new ArrayList<String>();
	
	/**
	 * The taste picked in this popup. Only finishOrderInstance writes it to instance.
	 */
	private String selectedTaste;
	
	private SuitChildItem currentSuitChildItem;
	
	private OrderPoApplication application;
	
	/**
	 * setTotalInfo replaces this with a fresh copy from instanceService each time it runs, so any
	 * older reference to the object goes stale.
	 */
	protected Instance instance;
	
	/**
	 * Shown in totalNumTxt. It starts at the number of fetched children, goes up by one for each
	 * added child and is changed by category choices in isEven.
	 */
	protected int totalNum = 0;
	
	protected Order currentOrder;
	
	private IOrderOperInfoService orderOperInfoService;
	
	private Stack<SuitChildCategoryItem> suitChildCategoryItemPool = new Stack<SuitChildCategoryItem>();
	
	private List<SuitChildCategoryItem> suitChildCategoryItems = new ArrayList<SuitChildCategoryItem>();
	
	/**
	 * Selected count for each category, keyed by suit menu detail id. addCateItem starts each one
	 * at 0.0.
	 */
	protected Map<String,Double> suitChildCategoryNum = new HashMap<String,Double>();
	
	/**
	 * Required count for each category, taken from the category detail's num.
	 */
	protected Map<String,Double> suitChildCategoryMaxNum = new HashMap<String,Double>();
	
	/**
	 * Choice rows for each category. A category gets an entry only if it has at least one change
	 * menu.
	 */
	protected Map<String,List<SuitSelectChildItem>> suitSelectChildItemMap = new HashMap<String,List<SuitSelectChildItem>>();
	
	/**
	 * Whether each category's count matches its maximum. Every category starts false, and
	 * finishOrderInstance will not save while any entry is false.
	 */
	protected Map<String,Boolean> selectChildItemEvenMap = new HashMap<String,Boolean>();
	
	private Stack<SuitSelectChildItem> changeItemPool = new Stack<SuitSelectChildItem>();
	
	protected List<Instance> selectableInstances = new ArrayList<Instance>();
	
	protected Platform platform;
	
	protected InfoBox infoBox;
	
	/**
	 * Scratch map used while rendering. Entries are removed as their children are placed in detail
	 * order.
	 */
	protected Map<String,Instance> menuIdInstanceMap = new HashMap<String,Instance>();
	
	private IExceptionHandler exceptionHandler;
	
	protected ICacheService cacheService;

	
	/**
	 * exceptionHandler must be assigned before init() runs, because initButtonEvent passes it to
	 * each OnClickListenerProxy.
	 */
	public SuitInstanceBox(OrderPoApplication application,MainActivity context,LayoutInflater inflater,FrameLayout globalContainerView){
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.globalContainerView = globalContainerView;
		this.inflater = inflater;
		this.suitChildItemPool = new Stack<SuitChildItem>();
		this.suitInstanceService = platform.getBeanFactory().getBean(ISuitInstanceService.class);
		this.instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.orderOperInfoService = platform.getBeanFactory().getBean(IOrderOperInfoService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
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
		// Inflated without a parent and then added to globalContainerView, so each new box puts
		// its own view into the shared container.
		suitView = inflater.inflate(R.layout.cash_suit_popup, null);
		this.globalContainerView.addView(suitView);
		
		numSettingContainer = (LinearLayout)suitView.findViewById(R.id.num_setting_container);
		
		numButtonView = new LargeNumButtonView(numSettingContainer, inflater, context.getString(R.string.suit_num));
		suitChildList = (LinearLayout)suitView.findViewById(R.id.suit_child_list);
		
		cancelBtn = (Button)suitView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button)suitView.findViewById(R.id.btn_confirm);
		addChildBtn = (Button)suitView.findViewById(R.id.btn_add_child);
		addCustomChildBtn = (Button)suitView.findViewById(R.id.btn_add_custom_child);
		
		
		selectTasteBtn = (Button)suitView.findViewById(R.id.btn_select_taste);
		menuNameTxt = (TextView)suitView.findViewById(R.id.txt_menu_name);
		totalNumTxt = (TextView)suitView.findViewById(R.id.txt_total_num);
		totalFeeTxt = (TextView)suitView.findViewById(R.id.txt_total_fee);
		tasteNameTxt = (TextView)suitView.findViewById(R.id.txt_taste_name);
		
		numButtonView.show();
		numButtonView.setNumUnit(context.getString(R.string.suit_unit));
	}
	
	private void initButtonEvent() {
		// Cancel is the only button not wrapped in OnClickListenerProxy with exceptionHandler.
		cancelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finishCancelInstance();
			}});
		
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finishOrderInstance();
			}}, exceptionHandler));
		
		addChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addChild();
			}}, exceptionHandler));
		
		addCustomChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addCustomChild();
			}}, exceptionHandler));
		
		

		selectTasteBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				selectTaste();
			}},exceptionHandler));
	}
	
	/**
	 * Fills the header from instance, then loads the set menu's properties. addChildAble and
	 * addPrice depend on those properties and do nothing without them.
	 */
	protected void initWithInstance() {
		menuNameTxt.setText(instance.getName());
		numButtonView.setNum(instance.getNum());
		numButtonView.setHasClicked(false);
		tasteNameTxt.setText(StringUtility.formatLongStr(instance.getTaste(), 40));
		this.suitMenuProp = suitInstanceService.getSuitMenuById(instance.getMenuId());
		renderChildInstance();
	}
	
	/**
	 * Rebuilds the whole list from the services. Set-menu details are walked in order: a category
	 * detail gets a category row, and any other detail takes its matching child out of
	 * menuIdInstanceMap. The children left over are appended in HashMap order. Totals are
	 * refreshed even when the set menu has no details; then no rows are drawn and totalNum stays
	 * 0.
	 */
	private void renderChildInstance(){
		resetChildInstance();
		List<SuitMenuDetail> suitMenuDetails = cacheService.getSuitMenuDetailsBySuitMenuId(instance.getMenuId());
		if(suitMenuDetails != null && !suitMenuDetails.isEmpty()){
			Instance[] instances = suitInstanceService.getInstanceDetails(this.currentOrder.getId(),instance.getId());
			if(instances != null && instances.length>0){
				// Counts every fetched child, including those whose menu id matches no detail.
				totalNum=instances.length;
				for(Instance childInstance:instances){
					// Keyed by menu id; when children share a menu id, the earlier ones are
					// rendered here and the map keeps the last one in the array.
					Instance previous = menuIdInstanceMap.put(childInstance.getMenuId(), childInstance);
					if(previous != null){
						addSuitChildItem(previous);
					}
				}
			}
			for(SuitMenuDetail suitMenuDetail:suitMenuDetails){
				String menuId = suitMenuDetail.getDetailMenuId();
				SuitChildCategoryItem suitChildCategoryItem;
				// A detail menu id of "0" marks a category rather than a fixed dish.
				if("0".equals(menuId)){
					if(!suitChildCategoryItemPool.isEmpty()){
						suitChildCategoryItem = suitChildCategoryItemPool.pop();
					}else{
						suitChildCategoryItem = new SuitChildCategoryItem(application,inflater);
					}
					suitChildCategoryItem.initWithData(suitMenuDetail);
					suitChildCategoryItems.add(suitChildCategoryItem);
					this.suitChildCategoryMaxNum.put(suitMenuDetail.getId(), suitMenuDetail.getNum());
					addCateItem(suitChildCategoryItem);
					continue;
				}
				Instance inst = menuIdInstanceMap.get(menuId);
				if(inst != null){
					addSuitChildItem(inst);
					// Removing the entry stops the trailing loop from adding the same child a
					// second time.
					menuIdInstanceMap.remove(menuId);
				}				
			}
			// Children whose menu id matched no detail are appended after all the detail rows.
			for(Map.Entry<String,Instance> instancePair : menuIdInstanceMap.entrySet()){
				Instance inst = instancePair.getValue();
				if(inst != null){
					addSuitChildItem(inst);
				}	
			}
		}
		setTotalInfo();
	}
	
	/**
	 * Draws a category row between two separator lines, followed by one choice row for each change
	 * menu whose menu id is not "0". Each choice row starts with setStatus(false). The category's
	 * count starts at zero and its completeness at false, so it blocks finishOrderInstance until
	 * isEven reports that it is full.
	 */
	private void addCateItem(SuitChildCategoryItem suitChildCategoryItem){
		suitChildList.addView(solidLine());
		suitChildList.addView(suitChildCategoryItem.getMainView());
		String suitMenuDetailId = suitChildCategoryItem.getSuitMenuDetail().getId();
		List<SuitMenuChange> suitMenuChanges = cacheService.getChangeMenuBySuitMenuDetailId(suitMenuDetailId);
		this.suitChildCategoryNum.put(suitMenuDetailId, 0.0);
		this.selectChildItemEvenMap.put(suitMenuDetailId, false);
		List<SuitSelectChildItem> suitSelectChildItems = new ArrayList<SuitSelectChildItem>();
		if(suitMenuChanges != null && !suitMenuChanges.isEmpty()){
			SuitSelectChildItem suitSelectChildItem;
			for(SuitMenuChange suitMenuChange : suitMenuChanges){
				if(!"0".equals(suitMenuChange.getMenuId())){
					if(!changeItemPool.isEmpty()){
						suitSelectChildItem = changeItemPool.pop();
					}else{
						suitSelectChildItem = new SuitSelectChildItem(application,context,this,inflater);
					}
					suitSelectChildItem.setStatus(false);
					suitSelectChildItem.initWithInstanceData(instance,suitMenuChange);
					suitSelectChildItems.add(suitSelectChildItem);
					suitChildList.addView(suitSelectChildItem.getSuitChildView());
				}
			}
			this.suitSelectChildItemMap.put(suitMenuDetailId, suitSelectChildItems);
		}
		
		suitChildList.addView(solidLine());
	}
	
	private View solidLine(){
		View line = new View(context);
		// Full width and 2 pixels high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		line.setLayoutParams(params);
		line.setBackgroundColor(Color.BLACK);
		return line;
	}
	
	/**
	 * Empties every per-render map and returns rows to their pools, finding each row through the
	 * tag of its child view. Separator lines have no tag, so they are simply dropped by
	 * removeAllViews.
	 */
	private void resetChildInstance(){
		suitChildMap.clear();
		suitChildMenuIds.clear();
		this.suitChildCategoryItems.clear();
		this.suitChildCategoryNum.clear();
		this.suitChildCategoryMaxNum.clear();
		this.suitSelectChildItemMap.clear();
		this.selectableInstances.clear();
		this.menuIdInstanceMap.clear();
		this.selectChildItemEvenMap.clear();
		totalNum = 0;
		int count = suitChildList.getChildCount();
		for(int i=0;i<count;i++){
			Object object = suitChildList.getChildAt(i).getTag();
			if(object instanceof SuitChildItem){
				SuitChildItem suitChildItem = (SuitChildItem)object;
				suitChildItem.resetSelectStatus();
				suitChildItemPool.push(suitChildItem);
			}else if(object instanceof ChangeSuitMenuItem){
				SuitSelectChildItem suitSelectItem = (SuitSelectChildItem)object;
				suitSelectItem.resetStatus();
				changeItemPool.push(suitSelectItem);
			}else if(object instanceof SuitChildCategoryItem){
				SuitChildCategoryItem item = (SuitChildCategoryItem)object;
				// Category rows go back to the pool without a reset; renderChildInstance calls
				// initWithData on them again before reuse.
				suitChildCategoryItemPool.push(item);
			}
		}
		suitChildList.removeAllViews();
		// finishOrderInstance writes selectedTaste to the instance. After any re-render the taste
		// is the instance's saved taste until finishSelectTaste runs again.
		selectedTaste = instance.getTaste();
	}

	private void addChild(){
		if(addChildAble()){
			AddSuitChildBox addSuitChildBox = application.getMainBoxRegister().getAddSuitChildBox();
			addSuitChildBox.init(this,instance,suitChildMenuIds);
			addSuitChildBox.show();
		}
	}
	
	private void addCustomChild(){
		if(addChildAble()){
			AddCustomSuitChildBox addCustomSuitChildBox = application.getMainBoxRegister().getAddCustomSuitChildBox();
			addCustomSuitChildBox.init(this);
			addCustomSuitChildBox.show();
		}
	}
	
	/**
	 * Returns true while the set menu has no positive child limit, or has fewer rows than the
	 * limit. For example, childCount 3 with 3 entries in suitChildMap shows the limit tip and
	 * returns false. If suitMenuProp is null it returns false with no message.
	 */
	private boolean addChildAble() {
		if(this.suitMenuProp != null && this.suitChildMap != null){
			int childCount = this.suitMenuProp.getChildCount();
			if(childCount > 0 && this.suitChildMap.size() >= childCount){
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.orderdeskh_beenreach_maxnum)+childCount+context.getString(R.string.orderdeskh_cannot_add));				
			}else{
				return true;
			}
		}
		return false;
	}

	@Override
	public void addChildInstance(SuitMenuDetail suitMenuDetail) {
		if(suitMenuDetail != null){
			try{
				Instance childIntance = suitInstanceService.addChildInstance(
					instance.getId(), suitMenuDetail.getDetailMenuId(), null, 1.0, 1.0, null,null, null, null, false, platform.getOpUserId(), platform.getOpUserId());
				if(childIntance != null){
					addSuitChildItem(childIntance);
					totalNum ++;
					setTotalInfo();
					orderOperInfoService.addOrderOperInfo(currentOrder);
				}
			}catch(Exception e){
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), e.getMessage());
			}
		}else{
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.add_suit_child_data_error));
		}
	}

	@Override
	public void addCustomChildInstance(CustomMenuVO customMenu) {
		if(customMenu != null){
			try{
				Instance childIntance = suitInstanceService.addSelfChildInstanceWithPrice(instance.getId(),customMenu.getName(),
						customMenu.getNum(),customMenu.getNumUnit(),customMenu.getWeight(),
						customMenu.getWeightUnit(),customMenu.getPrice(),customMenu.getGroupKindMenuId(),customMenu.getMemo(),"",
						customMenu.getProducePlanId(),
						platform.getOpUserId(), platform.getOpUserId());
				addSuitChildItem(childIntance);				
				totalNum ++;
				setTotalInfo();
			}catch(Throwable t){
				exceptionHandler.handlerException(t);
			}
		}
	}
	
	/**
	 * Registers the row in both suitChildMap and suitChildMenuIds. It leaves totalNum alone, so
	 * callers adjust the count themselves.
	 */
	private void addSuitChildItem(Instance childIntance){
		SuitChildItem suitChildItem;
		if(!this.suitChildItemPool.isEmpty()){
			suitChildItem = this.suitChildItemPool.pop();
		}else{
			suitChildItem = new SuitChildItem(this.application,this.context,this,this.inflater);
		}
		suitChildItem.initWithInstanceData(childIntance);
		suitChildList.addView(suitChildItem.getSuitChildView());
		suitChildMap.put(childIntance.getId(), suitChildItem);
		suitChildMenuIds.add(childIntance.getMenuId());
	}
	
	@Override
	public void removeChildInstance() {
		renderChildInstance();
	}
	
	@Override
	public void removeSelectChildInstance(
			SuitSelectChildItem suitSelectChildItem) {
		
	}
	
	@Override
	public void changeChildInstance(Instance oldInstance,Instance targetInstance,SuitChildItem suitChildItem){
		if(oldInstance != null && targetInstance != null ){
			suitChildMap.remove(oldInstance.getId());
			suitChildMenuIds.remove(oldInstance.getMenuId());
			suitChildMap.put(targetInstance.getId(), suitChildItem);
			suitChildMenuIds.add(targetInstance.getMenuId());
		}	
	}

	@Override
	public void resetCurrentSuitChildItem(SuitChildItem suitCchildItem) {
		if(this.currentSuitChildItem != null){
			this.currentSuitChildItem.resetSelectStatus();
		}
		this.currentSuitChildItem = suitCchildItem;
		this.currentSuitChildItem.setSelectStatus();
	}

	@Override
	public void finishSelectTaste(String taste) {
		this.selectedTaste = taste;
		this.tasteNameTxt.setText(StringUtility.formatLongStr(taste, 40));
	}
	
	protected void finishCancelInstance(){
		hide();
	}
	
	/**
	 * Returns true only after saving and hiding. The taste is written to instance before any
	 * check, so a failed attempt still leaves selectedTaste on the in-memory instance. Bad
	 * quantity input, or any incomplete category, shows a tip and returns false.
	 */
	protected boolean finishOrderInstance(){
		instance.setTaste(selectedTaste);
		double menuNum;
		 try{
			menuNum = numButtonView.getNum();
		}catch(InputException ex){
			 infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.suit_num_input_hit));
			 return false;
		}catch(NumberFormatException e){
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.input_legal_num_tip));
			return false;
		}

		if(!selectChildItemEvenMap.isEmpty()){
			for(Map.Entry<String,Boolean> childItemEvenPair : selectChildItemEvenMap.entrySet()){
				Boolean isEven = childItemEvenPair.getValue();
				if(!isEven){
					infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.orderdeskh_benn_wrong));
					return false;
				}
			}
		}
		Instance[] instances = null;
		// Only selectable instances with a non-zero num are sent; if the list is empty, instances
		// stays null. Inside the loop, instance means the loop variable, which hides the field.
		if(this.selectableInstances != null && !this.selectableInstances.isEmpty()){
			List<Instance> selectedInstance = new ArrayList<Instance>();
			for(Instance instance : selectableInstances){
				if(!NumberUtils.isZero(instance.getNum())){
					selectedInstance.add(instance);
				}
			}
			instances = selectedInstance.toArray(new Instance[0]);
		}
		// The count is set only after every check has passed.
		instance.setNum(menuNum);
		suitInstanceService.updateSuit(instance.getId(),instance.getNum(),instance.getTaste(),null,false,
				instances,platform.getOpUserId(),platform.getOpUserId());
		hide();
		return true;
	}

	/**
	 * This box is passed as the ITasteSelect. The list is preset with the instance's saved taste,
	 * not with selectedTaste.
	 */
	private void selectTaste() {
		TasteBox tasteBox = this.application.getMainBoxRegister().getTasteBox();
		tasteBox.init(this);
		tasteBox.initDataView(instance.getKindMenuId());
		tasteBox.refreshWithTaste(instance.getTaste());
		tasteBox.show();
	}
	
	/**
	 * Reloads instance by id, so the fee shown is the stored price formatted by
	 * NumberUtils.format2. Unsaved edits to the old object are lost.
	 */
	private void setTotalInfo(){
		totalNumTxt.setText(String.valueOf(totalNum));
		instance = instanceService.getInstanceById(instance.getId());
		totalFeeTxt.setText(String.valueOf(NumberUtils.format2(instance.getPrice())));
	}
	
	public void show(){
		// bringToFront lifts the popup above its siblings in the FrameLayout.
		suitView.bringToFront();
		suitView.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		// INVISIBLE keeps the view in the container so that show can reuse it.
		suitView.setVisibility(View.INVISIBLE);
	}

	public FrameLayout getGlobalContainerView() {
		return globalContainerView;
	}

	public Instance getInstance() {
		return instance;
	}

	@Override
	public void setVisibility(int visibility) {
		suitView.setVisibility(visibility);
	}
	
	@Override
	public void addPrice(Double price,Double addPrice) {
		Double origionPrice = instance.getPrice();
		if(suitMenuProp != null){
			if(suitMenuProp.getPriceMode()==1){
				instance.setPrice((origionPrice+addPrice));
				
				totalFeeTxt.setText(String.valueOf(NumberUtils.format2(instance.getPrice())));
				
			}else if(suitMenuProp.getPriceMode()==2){
				instance.setPrice((origionPrice+price));
				
				totalFeeTxt.setText(String.valueOf(NumberUtils.format2(instance.getPrice())));
				
			}						
			instance.updateFee();
			instance.save(platform);
		}
	}
	
	/**
	 * Called as category choices change; num is added to that category's count and may be
	 * negative. totalNum is an int, so the compound += drops any fraction: totalNum 3 plus num 0.5
	 * stays 3. suitMenuDetailId must be a category id registered by addCateItem, since its count is
	 * read back and unboxed.
	 */
	@Override
	public void isEven(String suitMenuDetailId,Double num){		
		this.totalNum += num;
		double oldNum = this.suitChildCategoryNum.get(suitMenuDetailId);
		this.suitChildCategoryNum.put(suitMenuDetailId, num+oldNum);
		// the category is complete once its selected count matches its maximum
		boolean isEven = NumberUtils.isZero(Math.abs(this.suitChildCategoryNum.get(suitMenuDetailId) - this.suitChildCategoryMaxNum.get(suitMenuDetailId)));
		// For example, max 2.0, count 1.0 and num 1.0 give count 2.0 and isEven true, so every
		// choice row in the category gets setStatus(true). A later num of -1.0 sets them all back
		// to false.
		List<SuitSelectChildItem> suitSelectChildItems = this.suitSelectChildItemMap.get(suitMenuDetailId);
		if(suitSelectChildItems != null && !suitSelectChildItems.isEmpty()){
			for(SuitSelectChildItem suitSelectChildItem : suitSelectChildItems){
				suitSelectChildItem.setStatus(isEven);
			}
		}
		// finishOrderInstance reads this flag before it saves.
		this.selectChildItemEvenMap.put(suitMenuDetailId, isEven);
		setTotalInfo();
	}

	@Override
	public void refreshTotalInfo() {
		setTotalInfo();
	}

}
