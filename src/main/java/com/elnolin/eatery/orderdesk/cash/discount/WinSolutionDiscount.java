/*
 * Presents a checkout window where the operator picks a discount plan and a reason, then applies
 * that plan through the Register. Choosing a plan fills the shared sub-list window with the cached
 * plans. confirmDiscount later reads the plan id from the solution button's tag and stores it in
 * discountPlanId, which the permission callbacks reuse. When the current operator is allowed to
 * use the plan, or another account is validated for it, the plan is applied under that user's id
 * and the window returns to the pay main screen.
 */
package com.elnolin.eatery.orderdesk.cash.discount;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IAccountValidate;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.win.WinSelectSubList;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.vo.CheckPermissionResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Window for applying a preset discount plan with a reason. If the operator lacks permission for
 * the chosen plan, the permission box asks for another account's credentials or card and calls
 * back accountValidated or accountValidatedByCard.
 */
public class WinSolutionDiscount extends AbstractDiscount implements IViewComponent,IAccountValidate{

	public static final String RATIO_REASON_CODE = "RATIO_REASON";
	
	private View winSolutionDiscount;
	private LayoutInflater inflater;
	private Register register;
	private FrameLayout checkoutContainer;
	
	private WinSelectSubList sublistSelectWin;
	
	private TextView selectReasonTxt;
	private Button selectReasonBtn;
	private Button selectSolutionBtn;
	private Button confirmBtn;
	private Button cancelBtn;	
	
	/**
	 * Set by confirmDiscount and read by accountValidated, accountValidatedByCard and
	 * refreshDiscountInfo, so a permission callback always re-checks the plan from the most recent
	 * confirm.
	 */
	private String discountPlanId;
	
	public WinSolutionDiscount(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout checkoutContainer, Register register) {
		super(application,context,inflater,checkoutContainer,register);
		this.inflater = inflater;
		this.register = register;
		this.checkoutContainer = checkoutContainer;
		
		// These services are assigned to fields inherited from AbstractDiscount and must be ready
		// before any button is clicked.
		systemService = platform.getBeanFactory().getBean(ISystemService.class);
		accountService = platform.getBeanFactory().getBean(IAccountService.class);
		// The sub-list window belongs to the Register and other windows share it, so
		// showSolutionList reconfigures it fully each time it opens.
		sublistSelectWin = register.getSelectsublistWin();
		// This runs last because initMainView adds the inflated view to checkoutContainer, so
		// inflater and checkoutContainer must already be set.
		init();		
	}

	@Override
	public void init() {
		initMainView();
		initDataView();
		initButtonEvent();
	}

	@Override
	public void initMainView() {
		// The view is inflated without a parent and then attached by hand a few lines below.
		winSolutionDiscount = inflater.inflate(R.layout.cash_win_solution_discount, null);
		
		selectReasonTxt = (TextView) winSolutionDiscount.findViewById(R.id.txt_label_reason);
		selectReasonBtn = (Button) winSolutionDiscount.findViewById(R.id.btn_select_discount_reason);
		selectSolutionBtn = (Button)winSolutionDiscount.findViewById(R.id.btn_select_solution);
		cancelBtn = (Button) winSolutionDiscount.findViewById(R.id.btn_cancel);
		confirmBtn = (Button) winSolutionDiscount.findViewById(R.id.btn_confirm);
		
		checkoutContainer.addView(winSolutionDiscount);
	}
	
	

	public void initDataView() {
		// Both buttons start empty, so until a reason is chosen getDiscountReason returns an empty
		// string.
		selectReasonBtn.setText("");
		selectSolutionBtn.setText("");
	}

	public void initButtonEvent(){

		cancelBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		}, exceptionHandler));
		
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDiscount();
			}
		}, exceptionHandler));
		
		selectSolutionBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSolutionList(selectSolutionBtn, context.getString(R.string.discount_solution));
			}
		}, exceptionHandler));
		
		selectReasonBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current text of the reason label is passed to the inherited reason list
				// together with this window's index.
				showReasonList(selectReasonBtn, Register.WIN_SOLUTION_DISCOUNT_INDEX,
						String.valueOf(selectReasonTxt.getText()));
			}
		}, exceptionHandler));
	}

	@Override
	public void confirmDiscount() {
		String opUserId = platform.getOpUserId();
		// The tag is cast to String, so a tag of any other type throws ClassCastException; a null
		// or blank tag leads to the plan-empty tip instead.
		discountPlanId = (String)selectSolutionBtn.getTag();
		if(StringUtils.isNotBlank(discountPlanId)){
			CheckPermissionResult checkPermissionResult = accountService.checkHasDiscountPlanPermission(opUserId,discountPlanId);
			if(!checkPermissionResult.isSuccess()){
				// The box is fetched and re-initialised with this window on every denial, so its
				// credential callbacks reach this instance and not an earlier caller.
				permissionBox = application.getMainBoxRegister().getPermissionBox();
				permissionBox.init(this);
				permissionBox.show();
			}else{
				// With direct permission, the discount is recorded under the logged-in operator's
				// id.
				refreshDiscountInfo(opUserId);
			}
		} else {
			infoBox.show(
					context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.discount_plan_empty_tip));
		}
	}
	
	 protected void refreshDiscountInfo(String opUserId){
		 // The user id is either the operator's own or the one returned by the permission check,
		 // so the applied discount records whoever authorised it.
		 register.refreshSolutionDiscountInfo(discountPlanId, false, getDiscountReason(), opUserId);
		 
		 // Leaves this window once the discount is applied; denied or failed checks never reach
		 // this point.
		 super.returnToPayMain();
	 }
	
	public void showSolutionList(Button invokeButton,final String title) {
		List<NameItemVO> itemDatas = new ArrayList<NameItemVO>();
		List<DiscountPlan> diacountPlans = cacheService.getDiscountPlans();
		
		// A null or empty plan list still opens the sub-list, just with no options.
		if (diacountPlans != null && !diacountPlans.isEmpty()) {
			for(int i = 0;i < diacountPlans.size();i++){
				// Each plan becomes an id/name pair, so the list can report the chosen plan's id
				// separately from its display name.
				itemDatas.add(new NameItemVO(diacountPlans.get(i).getId(),diacountPlans.get(i).getName()));	
			}
			
		}
		initSubList(invokeButton, title, itemDatas);
	}
	
	/**
	 * 初始化List
	 * @param invokeButton
	 * @param title
	 * @param itemDatas
	 */
	private void initSubList(Button invokeButton,final String title,List<NameItemVO> itemDatas){
		// The list is configured and its options built before the Register switches to it, so it
		// never appears with data from the window that used it last.
		sublistSelectWin.setVisibility(View.VISIBLE);
		sublistSelectWin.setWinTitle(title);
		sublistSelectWin.setInvokeButton(invokeButton);
		// Marks this window as the one that opened the list, so the selection is routed back here.
		sublistSelectWin.setWinIndex(Register.WIN_SOLUTION_DISCOUNT_INDEX);
		sublistSelectWin.setFillItemData(itemDatas);
		sublistSelectWin.initOptionList();
		register.setCurrentWin(Register.WIN_SELECT_SUBLIST_INDEX);
	}

	@Override
	public void accountValidated(String username, String password) {
		// Relies on discountPlanId already being set by confirmDiscount.
		permissionChecked(accountService.checkHasDiscountPlanPermission(username, password,discountPlanId));
	}

	@Override
	public void accountValidatedByCard(String cardId) {
		permissionChecked(accountService.checkHasDiscountPlanPermissionByCard(cardId, discountPlanId));
	}

	private void permissionChecked(CheckPermissionResult checkPermissionResult) {
		// In both failure branches the permission box stays open, so the user can try other
		// credentials.
		if(checkPermissionResult!=null){
			if(checkPermissionResult.isSuccess()){
				permissionBox.hide();
				refreshDiscountInfo(checkPermissionResult.getUserId());
			}else{
				infoBox.show(
					 context.getString(net.hockeyapp.android.R.string.tip),
					 checkPermissionResult.getMessage());
			}
		}else{
			infoBox.show(
					context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.no_discount_Permission_tip));
		}
	}

	public String getDiscountReason(){
		// The reason is taken from the button text, not from a stored id.
		return String.valueOf(selectReasonBtn.getText());
	}

	@Override
	protected double getDiscountRate() {
		// This window applies its discount by plan id, so it has no free rate of its own to
		// report.
		return 0;
	}

	@Override
	public void setVisibility(int visibility) {
		winSolutionDiscount.setVisibility(visibility);
	}

}
