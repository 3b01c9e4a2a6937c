/*
 * Shows and edits the child instances of one suit order instance in a popup added to a shared
 * container view. A subclass assigns instance and currentOrder and then calls initWithInstance,
 * which loads the suit's detail slots and the saved child instances and builds the list: children
 * tied to a concrete menu appear as SuitChildItem rows, and each category slot (detail menu id
 * "0") appears as a header followed by its selectable alternatives. Child rows and dialogs call
 * back through the ISuitOper methods to add, swap, cancel or count children, and those callbacks
 * keep the per-category counts, the total count and the fee text in step. Confirm checks every
 * category's flag, deletes pending children that were not chosen, and sends the chosen ones to the
 * suit service before hiding.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.orderdesk.ISuitOper;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.ChangeSuitMenuItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitChildCategoryItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitChildItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitSelectChildItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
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

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractEditSuitInstanceBox implements IViewComponent,ISuitOper {

	private OrderPoApplication 		application;
	protected Platform				platform;
	protected MainActivity 			context;
	protected Instance 				instance;
	protected Order					currentOrder;
	protected FrameLayout			globalContainerView;
	private LayoutInflater 			inflater;
	private View  					suitView;
	protected ScrollView   			childInstanceContainer;
	protected FrameLayout   			editInfoContainer;
	private LinearLayout 			suitChildList;
	private Button 					confirmBtn;
	private Button					editSuitInfoBtn;
	private Button 					addChildBtn;
	private Button					addCustomChildBtn;
	private TextView				menuNameTxt;
	private TextView 				menuNumTxt;
	private TextView 				tasteNameTxt;
	private TextView 				totalNumTxt;
	private TextView 				totalFeeTxt;
	/**
	 * Recycled child rows; resetChildInstance pushes rows here and addSuitChildItem pops them
	 * before creating new ones.
	 */
	private Stack<SuitChildItem>  	suitChildItemPool; 
	protected ISuitInstanceService 	suitInstanceService;
	private IInstanceService 		instanceService;
	protected ICacheService 			cacheService;
	/**
	 * Child instance id to its row; changeChildInstance re-keys an entry when a row switches to
	 * another instance.
	 */
	private Map<String,SuitChildItem> suitChildMap = new HashMap<String,SuitChildItem>();
	/**
	 * Menu ids of the rendered child rows, passed to AddSuitChildBox; a list, so a menu id can
	 * appear more than once.
	 */
	private List<String> 		  suitChildMenuIds = new ArrayList<String>();
	private SuitChildItem 		  currentSuitChildItem;
	/**
	 * Child count shown in totalNumTxt; set from the service on render and then adjusted by the
	 * add and isEven callbacks.
	 */
	protected int totalNum = 0;
	/**
	 * Passed to every row through initOperMode before the row is filled.
	 */
	protected short operMode = 1;
	private Stack<SuitChildCategoryItem> suitChildCategoryItemPool = new Stack<SuitChildCategoryItem>();
	private List<SuitChildCategoryItem> suitChildCategoryItems = new ArrayList<SuitChildCategoryItem>();
	/**
	 * Category detail id to the quantity currently chosen in that category.
	 */
	protected Map<String,Double> suitChildCategoryNum = new HashMap<String,Double>();
	/**
	 * Category detail id to the quantity that category requires, taken from
	 * SuitMenuDetail.getNum().
	 */
	protected Map<String,Double> suitChildCategoryMaxNum = new HashMap<String,Double>();
	protected Map<String,List<SuitSelectChildItem>> suitSelectChildItemMap = new HashMap<String,List<SuitSelectChildItem>>();
	private Stack<SuitSelectChildItem> changeItemPool = new Stack<SuitSelectChildItem>();
	/**
	 * Menu id to an existing child already placed in a category slot; at confirm, entries that
	 * were not reselected are deleted.
	 */
	protected Map<String,Instance> unconfirmInstanceMap = new HashMap<String,Instance>();
	/**
	 * This class only reads, removes from and clears this list; at confirm, entries with a
	 * non-zero num become the suit's chosen children.
	 */
	protected List<Instance> selectableInstances = new ArrayList<Instance>();
	protected InfoBox				infoBox;
	private SuitMenuProp			suitMenuProp;
	/**
	 * Category detail id to whether its chosen quantity equals the required one; a false entry
	 * blocks confirm.
	 */
	protected Map<String,Boolean> selectChildItemEvenMap = new HashMap<String,Boolean>();
	/**
	 * Scratch map used only while rendering: menu id to child instance, so a later child with the
	 * same menu id replaces the earlier one.
	 */
	protected Map<String,Instance> menuIdInstanceMap = new HashMap<String,Instance>();
	protected IOrderOperInfoService orderOperInfoService;
	private IExceptionHandler exceptionHandler;
	
	/**
	 * Fetches the services from the platform bean factory, then calls init, so the popup view is
	 * inflated and added to globalContainerView as soon as the object exists.
	 */
	public AbstractEditSuitInstanceBox(OrderPoApplication application,MainActivity context,LayoutInflater inflater,FrameLayout globalContainerView){
		this.application = application ;
		this.platform = application.getPlatform();
		this.context = context ;
		this.globalContainerView = globalContainerView ;
		this.inflater = inflater ;
		this.suitChildItemPool = new Stack<SuitChildItem>();
		this.suitInstanceService = platform.getBeanFactory().getBean(ISuitInstanceService.class);
		this.instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = application.getExceptionHandler();
		this.orderOperInfoService = platform.getBeanFactory().getBean(IOrderOperInfoService.class);
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}
	
	@Override
	public void initMainView(){
		// The view is attached to globalContainerView right after inflating; show and hide only
		// change its visibility afterwards.
		suitView = inflater.inflate(R.layout.cash_edit_suit_popup, null) ;
		globalContainerView.addView(suitView);
		childInstanceContainer = (ScrollView) suitView.findViewById(R.id.childInstance_container);
		suitChildList = (LinearLayout) suitView.findViewById(R.id.suit_child_list);
		editInfoContainer = (FrameLayout)suitView.findViewById(R.id.edit_info_container);
		confirmBtn = (Button) suitView.findViewById(R.id.btn_confirm);
		editSuitInfoBtn = (Button) suitView.findViewById(R.id.btn_edit_info);
		addChildBtn = (Button) suitView.findViewById(R.id.btn_add_child);
		addCustomChildBtn = (Button)suitView.findViewById(R.id.btn_add_custom_child);
		menuNameTxt = (TextView) suitView.findViewById(R.id.txt_menu_name);
		menuNumTxt = (TextView) suitView.findViewById(R.id.txt_menu_num);
		tasteNameTxt = (TextView) suitView.findViewById(R.id.txt_taste_name);
		totalNumTxt = (TextView) suitView.findViewById(R.id.txt_total_num);
		totalFeeTxt = (TextView) suitView.findViewById(R.id.txt_total_fee);
	}
	
	private void initButtonEvent(){
		// Confirm and edit-info clicks go through OnClickListenerProxy with the application's
		// exception handler, while the two add buttons use plain listeners.
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finishOrderInstance();
			}
		},exceptionHandler));
		editSuitInfoBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				editSuitInfo();
			}
			
		},exceptionHandler));
		addChildBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				addChild();
			}
			
		});
		addCustomChildBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				addCustomChild();
			}
			
		});
	}
	
	/**
	 * Requires instance and currentOrder to be set; the suit's price mode loaded here is what
	 * addPrice later depends on.
	 */
	protected void initWithInstance() {
		menuNameTxt.setText(instance.getName());
		menuNumTxt.setText(String.valueOf(instance.getNum())+context.getString(R.string.suit_unit));
		initInstanceTaste();
		// 配置子菜信息
		suitMenuProp = suitInstanceService.getSuitMenuById(instance.getMenuId());
		renderChildInstance();
		
	}
	
	/**
	 * Rebuilds the whole list from the service, so any callback that calls this discards unsaved
	 * in-memory selection state.
	 */
	private void renderChildInstance()  {
		resetChildInstance();
		List<SuitMenuDetail> suitMenuDetails = cacheService.getSuitMenuDetailsBySuitMenuId(instance.getMenuId());
		if(suitMenuDetails != null && !suitMenuDetails.isEmpty()){
			// Children whose SuitMenuDetail has detail menu id "0" belong to a category slot:
			// their num is summed per slot and they move from menuIdInstanceMap to
			// unconfirmInstanceMap. For example, two such children of num 1 under one slot give
			// that slot a count of 2.
			Instance[] instances = suitInstanceService.getInstanceDetails(currentOrder.getId(), instance.getId());
			if(instances != null && instances.length > 0){
				totalNum = instances.length;
				for(Instance childInstance:instances){
					menuIdInstanceMap.put(childInstance.getMenuId(), childInstance);
					String suitMenuDetailId = childInstance.getChildId();
					// Cancelled children and children without a detail id stay in
					// menuIdInstanceMap, so they are still drawn as plain rows below.
					if(!Instance.STATUS_CANCEL.equals(childInstance.getStatus()) && suitMenuDetailId != null){
						SuitMenuDetail smd = cacheService.getSuitMenuDetailsById(suitMenuDetailId);
						if(smd != null && "0".equals(smd.getDetailMenuId())){
							double num = 0;
							if(this.suitChildCategoryNum.get(suitMenuDetailId) != null){
								num = this.suitChildCategoryNum.get(suitMenuDetailId);
							}
							this.suitChildCategoryNum.put(suitMenuDetailId, childInstance.getNum() + num);
							unconfirmInstanceMap.put(childInstance.getMenuId(), childInstance);
							menuIdInstanceMap.remove(childInstance.getMenuId());
						}
					}
				}
			}
			// Walks the slots in cache order: a category slot gets a header and alternatives, and
			// a concrete slot draws its matching child right away and removes it from the map so
			// it is not drawn twice.
			for(SuitMenuDetail sd:suitMenuDetails){
				String menuId = sd.getDetailMenuId();
				if("0".equals(menuId)){
					SuitChildCategoryItem suitChildCategoryItem ;
					if(!suitChildCategoryItemPool.isEmpty()){
						suitChildCategoryItem = suitChildCategoryItemPool.pop();
					} else {
						suitChildCategoryItem = new SuitChildCategoryItem(application,inflater);
					}
					suitChildCategoryItem.initWithData(sd);
					suitChildCategoryItems.add(suitChildCategoryItem);
					// The required quantity is stored before addCateItem so that isEven can
					// compare against it.
					this.suitChildCategoryMaxNum.put(sd.getId(), sd.getNum());
					addCateItem(suitChildCategoryItem);
				} else {
					Instance inst = menuIdInstanceMap.get(menuId);
					if(inst != null){
						addSuitChildItem(inst);
						menuIdInstanceMap.remove(menuId);
					}
				}
			}
			// Children matching no slot are appended last, in HashMap iteration order.
			for(Map.Entry<String,Instance> instancePair:menuIdInstanceMap.entrySet()){
				Instance inst = instancePair.getValue();
				if(inst != null){
					addSuitChildItem(inst);
				}
			}
		}
		setTotalInfo();
	}
	
	/**
	 * Draws a separator, the category header, one selectable row per alternative menu, and a
	 * closing separator.
	 */
	private void addCateItem(final SuitChildCategoryItem suitChildCategoryItem){
		suitChildList.addView(solidLine());
		suitChildList.addView(suitChildCategoryItem.getMainView());
		String suitMenuDetailId = suitChildCategoryItem.getSuitMenuDetail().getId();
		List<SuitMenuChange> suitMenuChanges = cacheService.getChangeMenuBySuitMenuDetailId(suitMenuDetailId);
		// The flag starts as true, so a category whose count is never reported through isEven does
		// not block confirm.
		selectChildItemEvenMap.put(suitMenuDetailId,true);
		// 分类中还没有子菜时从0份算起
		if(suitChildCategoryNum.get(suitMenuDetailId) == null){
			suitChildCategoryNum.put(suitMenuDetailId, 0d);
		}
		List<SuitSelectChildItem> suitSelectChildItems = new ArrayList<SuitSelectChildItem>();
		if(suitMenuChanges != null && !suitMenuChanges.isEmpty()){
			for(SuitMenuChange smc:suitMenuChanges){
				String menuId = smc.getMenuId();
				if(!"0".equals(menuId)){
					SuitSelectChildItem suitSelectChildItem;
					if(!changeItemPool.isEmpty()){
						suitSelectChildItem = changeItemPool.pop();
					} else {
						suitSelectChildItem = new SuitSelectChildItem(application,context,this,inflater);
					}
					suitSelectChildItem.initOperMode(operMode);
					// An alternative that already has a pending child is filled from that
					// instance; otherwise it is built from the suit instance and the change
					// record.
					if(!unconfirmInstanceMap.containsKey(menuId)){
						suitSelectChildItem.initWithInstanceData(instance,smc);
					} else {
						suitSelectChildItem.initWithExistInstanceData(unconfirmInstanceMap.get(menuId));
					}
					suitSelectChildItem.setStatus(true);
					suitSelectChildItems.add(suitSelectChildItem);
					suitChildList.addView(suitSelectChildItem.getSuitChildView());
				}
			}
			// The list is stored only when alternatives exist, so isEven skips status updates for
			// a category without them.
			this.suitSelectChildItemMap.put(suitMenuDetailId, suitSelectChildItems);
		}
		suitChildList.addView(solidLine());
	}
	
	/**
	 * Reuses a pooled row if one is free, fills it, appends its view and records it in both
	 * suitChildMap and suitChildMenuIds.
	 */
	private void addSuitChildItem(Instance childInstance) {
		SuitChildItem suitChildItem ;
		if(!suitChildItemPool.isEmpty()){
			suitChildItem = suitChildItemPool.pop();
		} else {
			suitChildItem = new SuitChildItem(application,context,this,inflater);
		}
		suitChildItem.initOperMode(operMode);
		suitChildItem.initWithInstanceData(childInstance);
		suitChildList.addView(suitChildItem.getSuitChildView());
		suitChildMap.put(childInstance.getId(), suitChildItem);
		suitChildMenuIds.add(childInstance.getMenuId());
	}
	
	private View solidLine(){
		View line = new View(context);
		// Full-width separator 2 pixels high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2) ;
		line.setLayoutParams(params);
		line.setBackgroundColor(Color.BLACK);
		return line;
	}
	
	/**
	 * Clears every tracking map and hands the row objects back to their pools by the tag on each
	 * child view; separators carry no such tag and are simply dropped. removeAllViews must run
	 * before pooled views are added again, because Android rejects adding a view that still has a
	 * parent.
	 */
	private void resetChildInstance(){
		suitChildMap.clear();
		suitChildMenuIds.clear();
		suitChildCategoryItems.clear();
		suitChildCategoryNum.clear();
		suitChildCategoryMaxNum.clear();
		suitSelectChildItemMap.clear();
		selectableInstances.clear();
		unconfirmInstanceMap.clear();
		selectChildItemEvenMap.clear();
		menuIdInstanceMap.clear();
		totalNum = 0;
		int count = suitChildList.getChildCount();
		for(int i=0;i<count;i++){
			Object object = suitChildList.getChildAt(i).getTag();
			if(object instanceof SuitChildItem){
				SuitChildItem suitChildItem  = (SuitChildItem)object;
				suitChildItem.resetSelectStatus();
				suitChildItemPool.push(suitChildItem);
			} else if(object instanceof ChangeSuitMenuItem){
				SuitSelectChildItem suitSelectItem = (SuitSelectChildItem)object;
				suitSelectItem.resetStatus();
				changeItemPool.push(suitSelectItem);
			} else if(object instanceof SuitChildCategoryItem){
				SuitChildCategoryItem item = (SuitChildCategoryItem)object;
				suitChildCategoryItemPool.push(item);
			}
		}
		suitChildList.removeAllViews();
	}
	
	/**
	 * The three dialogs below are shared instances from the main box register; each is given this
	 * object as its callback target before being shown.
	 */
	private void editSuitInfo()  {
		EditSuitInfoBox editSuitInfo = this.application.getMainBoxRegister().getEditSuitInfoBox();
		editSuitInfo.init(this,instance);
		editSuitInfo.show();
	}
	
	private void addChild(){
		AddSuitChildBox addSuitchildBox = this.application.getMainBoxRegister().getAddSuitChildBox();
		addSuitchildBox.init(this,instance,this.suitChildMenuIds);
		addSuitchildBox.show();
	}
	
	private void addCustomChild(){
		AddCustomSuitChildBox addCustomSuitChildBox = this.application.getMainBoxRegister().getAddCustomSuitChildBox();
		addCustomSuitChildBox.init(this);
		addCustomSuitChildBox.show();
	}
	@Override
	public void addChildInstance(SuitMenuDetail suitMenuDetail) {
		if(suitMenuDetail != null){
			try {
				Instance childIntance = suitInstanceService.addChildInstance(instance.getId(), suitMenuDetail.getDetailMenuId(), null, 1d, 1d, null, null, null, null, false, platform.getOpUserId(),platform.getOpUserId());
				if(childIntance != null){
					addSuitChildItem(childIntance);
					totalNum = totalNum + 1;
					setTotalInfo();
					orderOperInfoService.addOrderOperInfo(currentOrder);
				}
			} catch(Exception e){
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), e.getMessage());
			}
		} else {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.add_suit_child_data_error));
		}
	}
	
	@Override
	public void addCustomChildInstance(CustomMenuVO customMenu){
		// Same flow as addChildInstance but with the custom menu's name, units, weight and price;
		// a null customMenu does nothing.
		if(customMenu != null){
			try {
				Instance childIntance = suitInstanceService.addSelfChildInstanceWithPrice(this.instance.getId(), customMenu.getName(), customMenu.getNum(), customMenu.getNumUnit(), customMenu.getWeight(), customMenu.getWeightUnit(), customMenu.getPrice(), customMenu.getGroupKindMenuId(), customMenu.getMemo(), "", customMenu.getProducePlanId(), platform.getOpUserId(), platform.getOpUserId());
				if(childIntance != null){
					addSuitChildItem(childIntance);
					totalNum = totalNum + 1;
					setTotalInfo();
					orderOperInfoService.addOrderOperInfo(currentOrder);
				}
			}catch (Exception e){
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), e.getMessage());
			}
		}
	}

	@Override
	public void removeChildInstance() {
		renderChildInstance();
	}
	
	@Override
	public void removeSelectChildInstance(SuitSelectChildItem suitSelectChildItem){
		Instance returnInstance = suitSelectChildItem.getInstance();
		selectableInstances.remove(returnInstance);
		returnInstance.setStatus(Instance.STATUS_CANCEL);
		unconfirmInstanceMap.remove(suitSelectChildItem.getInstance().getMenuId());
		addSuitChildItem(returnInstance);
	}
	@Override
	public void resetCurrentSuitChildItem(SuitChildItem suitCchildItem) {
		if(currentSuitChildItem != null){
			currentSuitChildItem.resetSelectStatus();
		} 
		this.currentSuitChildItem = suitCchildItem;
		currentSuitChildItem.setSelectStatus();
	}

	@Override
	public void changeChildInstance(Instance oldInstance, Instance targetInstance,SuitChildItem suitChildItem) {
		// Re-keys the row under the new instance id and menu id; it does nothing if either
		// instance is null, and the list removal drops only the first matching menu id.
		if(oldInstance != null && targetInstance != null){
			suitChildMap.remove(oldInstance.getId());
			suitChildMenuIds.remove(oldInstance.getMenuId());
			suitChildMap.put(targetInstance.getId(), suitChildItem);
			suitChildMenuIds.add(targetInstance.getMenuId());
		}
	}
	
	public void refreshSuitInfo(Instance instance){
		// The quantity comes from the argument, while the taste comes from the instance field.
		menuNumTxt.setText(String.valueOf(instance.getNum())+context.getString(R.string.suit_unit));
		initInstanceTaste();
	}
	
	private void initInstanceTaste(){
		// A non-blank taste is shown in blue after StringUtility.formatLongStr with 40; otherwise
		// the "nothing" string is shown in black.
		if(StringUtils.isNotBlank(instance.getTaste())){
			tasteNameTxt.setTextColor(context.getColor(R.color.blue_font));
			tasteNameTxt.setText(StringUtility.formatLongStr(instance.getTaste(), 40));
		} else {
			tasteNameTxt.setTextColor(context.getColor(R.color.black_font));
			tasteNameTxt.setText(context.getString(R.string.nothing));
		}
	}
	
	// 完成订单品项的修改
	protected boolean finishOrderInstance(){
		// The first category flagged as uneven stops confirm with a tip naming that category (an
		// empty name if the detail is not cached), and nothing is saved.
		if(!selectChildItemEvenMap.isEmpty()){
			for(Map.Entry<String,Boolean> childItemEvenPair:selectChildItemEvenMap.entrySet()){
				String suitMenuDetailId = childItemEvenPair.getKey();
				boolean isEven = childItemEvenPair.getValue().booleanValue();
				if(!isEven){
					SuitMenuDetail suitMenuDetail = cacheService.getSuitMenuDetailsById(suitMenuDetailId);
					String str = "";
					if(suitMenuDetail != null){
						str =  suitMenuDetail.getName();
					}
					infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), str+context.getString(R.string.orderdeskh_benn_wrong));
					return false;
				}
			}
		}
		Instance [] instances = null;
		List<Instance> selectedInstance = new ArrayList<Instance>();
		// Only selections with a non-zero num are sent. For example, with pending {A, B} and
		// selections [A num 1, C num 0], instances becomes [A], B is deleted and C is dropped;
		// instances stays null when there are no selections.
		if(selectableInstances != null && !selectableInstances.isEmpty()){
			for(Instance instance:selectableInstances){
				if(!NumberUtils.isZero(instance.getNum())){
					selectedInstance.add(instance);
					if(unconfirmInstanceMap.containsKey(instance.getMenuId())){
						unconfirmInstanceMap.remove(instance.getMenuId());
					}
				}
			}
			instances = selectedInstance.toArray(new Instance[]{});
		}
		for(Map.Entry<String,Instance> instancePair:unconfirmInstanceMap.entrySet()){
			Instance inst = instancePair.getValue();
			inst.delete(platform);
		}
		// Writes the suit's num and taste together with the chosen children, then hides the popup;
		// the caller gets true only on this path.
		suitInstanceService.updateSuit(this.instance.getId(), this.instance.getNum(), this.instance.getTaste(), null,false, instances, platform.getOpUserId(),platform.getOpUserId());
		hide();
		return true;
	}
	
	public void show(){
		// bringToFront keeps the popup above other views in the shared container.
		suitView.bringToFront();
		suitView.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		// INVISIBLE keeps the view attached and laid out, so show can reveal it again without
		// re-inflating.
		suitView.setVisibility(View.INVISIBLE);
	}
	
	public Instance getInstance(){
		return instance;
	}

	private void setTotalInfo(){
		totalNumTxt.setText(String.valueOf(totalNum));
		// Replaces the instance field with the stored copy so the fee text shows the persisted
		// price; if the lookup returns null, the fee text keeps its old value.
		this.instance = instanceService.getInstanceById(instance.getId());
		if(this.instance != null){
			totalFeeTxt.setText(String.valueOf(NumberUtils.format2(instance.getPrice())));
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		suitView.setVisibility(visibility);
	}

	@Override
	public void addPrice(Double price,Double addPrice) {
		Double origionPrice = instance.getPrice();
		if(suitMenuProp != null){
			if(suitMenuProp.getPriceMode().shortValue() == 1){
				instance.setPrice(origionPrice+addPrice);
				totalFeeTxt.setText(String.valueOf(NumberUtils.format2(instance.getPrice())));
			} else if(suitMenuProp.getPriceMode().shortValue() == 2){
				instance.setPrice(origionPrice + price);
				totalFeeTxt.setText(String.valueOf(NumberUtils.format2(instance.getPrice())));
			}
			instance.updateFee();
			instance.save(platform);
		}
	}
	
	@Override
	public void isEven(String suitMenuDetailId,Double num){
		this.totalNum += num;
		double oldNum = this.suitChildCategoryNum.get(suitMenuDetailId);
		this.suitChildCategoryNum.put(suitMenuDetailId, num+oldNum);
		// Even means the count equals the required quantity within NumberUtils.isZero; for
		// example, required 2 and count 1 plus num 1 gives 2, which is even. Every alternative in
		// the category then gets that status.
		boolean isEven =  NumberUtils.isZero(Math.abs(this.suitChildCategoryNum.get(suitMenuDetailId) - this.suitChildCategoryMaxNum.get(suitMenuDetailId)));
		List<SuitSelectChildItem> suitSelectChildItems = suitSelectChildItemMap.get(suitMenuDetailId);
		if(suitSelectChildItems!= null && !suitSelectChildItems.isEmpty()){
			for(SuitSelectChildItem suitSelectChildItem:suitSelectChildItems){
				suitSelectChildItem.setStatus(isEven);
			}
		}
		selectChildItemEvenMap.put(suitMenuDetailId,isEven);
		setTotalInfo();
	}

	@Override
	public void refreshTotalInfo() {
		setTotalInfo();		
	}
}
