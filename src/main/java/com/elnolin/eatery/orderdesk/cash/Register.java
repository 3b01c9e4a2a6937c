/*
 * Runs the cashier checkout panel: it inflates the register layout and binds the bill totals,
 * payment-kind buttons, discount buttons and a numeric keypad. It also builds several sub-windows
 * that share one checkout container: pay main, pay template, the discount windows, sub-list
 * selection and a member card popup. setCurrentWin records the showing window in currentWinIndex
 * and the keypad target in currentWinkeyInput, and the cancel, confirm and keypad handlers route
 * to whichever window those fields point at. The inherited hooks must run in order: doInitData
 * fills kindPays, doLoadView builds views and windows, and doRefreshViewWithData tags the pay
 * buttons from kindPays and then wires them. checkout(order) stores the bill id that printing and
 * ratio clearing use afterwards.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.IUser;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.SystemPrinter;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.IWinkeyInput;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.discount.WinDiscount;
import com.elnolin.eatery.orderdesk.cash.discount.WinPartDiscount;
import com.elnolin.eatery.orderdesk.cash.discount.WinSolutionDiscount;
import com.elnolin.eatery.orderdesk.cash.pay.PayOtherSelectBox;
import com.elnolin.eatery.orderdesk.cash.pay.WinPayMain;
import com.elnolin.eatery.orderdesk.cash.pay.WinPayTemplate;
import com.elnolin.eatery.orderdesk.cash.popup.MemberCardPopup;
import com.elnolin.eatery.orderdesk.cash.win.WinSelectSubList;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.listener.UIThreadProxy;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.support.IRepeatCallback;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.ui.util.UIUtils;
import com.elnolin.embed.util.FormatUtil;
import com.elnolin.embed.util.PrintUtils;
import com.elnolin.embed.util.RepeatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银终端窗口
 */
public class Register extends AbstractViewComponent{
	/**
	 * The activity that supplies string resources, UI-thread posting and the context for USB
	 * printing.
	 */
	private MainActivity context;
	private LayoutInflater inflater;

	private OrderPoApplication application;
	private Platform platform;
	private FrameLayout menuDataView;
	private FrameLayout globalContainerView;
	private ICacheService cacheService;
	private IPrintService printService;
	private IAccountService accountService;
	private InfoBox infoBox;
	private MessageBox messageBox;
	private IExceptionHandler exceptionHandler;
	/**
	 * Indexes of the checkout sub-windows, with values 0 to 4, 9 and 10; setCurrentWin, cancel and
	 * confirm all dispatch on these same values.
	 */
	public final static short WIN_PAYMAIN_INDEX = 0;
	public final static short WIN_VIP_DISCOUNT_INDEX = 1;
	public final static short WIN_DISCOUNT_INDEX = 2;
	public final static short WIN_PART_DISCOUNT_INDEX = 3;
	public final static short WIN_SOLUTION_DISCOUNT_INDEX = 4;
	public final static short WIN_SELECT_SUBLIST_INDEX = 9;
	
	public final static short WIN_TEMPLATE_INDEX= 10;
	private IUser opUser;
	/**
	 * Taken from the platform in doInitData.
	 */
	private String entityId;
	/**
	 * Bill id, set by checkout or setTotalPayId; the print button and clearRatio both act on
	 * whatever value it holds when they run.
	 */
	private String totalPayId;
	private String cardId;			//已选会员卡
	private String cardEntityId;
	private CardDetail cardDetail;
	private String validatePassword;
	
	//当前收银窗口
	private Short currentWinIndex;
	//方案折率
	private double currentRatio;
	//是否强制方案折
	private boolean currentIsForce;
	//当前输入窗口
	private IWinkeyInput currentWinkeyInput;
	
	//顾客账单显示
	private TextView customerBillFeeTxt;			//总金额
	private TextView customerBillRealFeeTxt;		//合计金额
	//顾客账单操作
	private Button cancelBtn;
	private Button confirmBtn;
	//清除按钮
	private Button clearPayInfoBtn;
	private Button clearRatioInfoBtn;
	private Button printBtn;
	//支付按钮
	private List<KindPay> kindPays = new ArrayList<KindPay>();
	private List<Button> payBtnList = new ArrayList<Button>();
	private Button pay1Btn;
	private Button pay2Btn;
	private Button pay3Btn;
	private Button pay4Btn;
	//折扣按钮
	private Button vipDiscountBtn;
	private Button discountBtn;
	private Button partDiscountBtn;
	private Button solutionDiscountBtn;
	//金额数字操作按钮
	private Button numBtn0;
	private Button numBtn00;
	private Button numBtn1;
	private Button numBtn2;
	private Button numBtn3;
	private Button numBtn4;
	private Button numBtn5;
	private Button numBtn6;
	private Button numBtn7;
	private Button numBtn8;
	private Button numBtn9;
	private Button numBtnPoint;
	private Button numBtnBackSpace;
	//存放按钮和数据关联
	private Map<Button,KindPay> kindPayBtnMap = new HashMap<Button,KindPay>();
	
	//整体窗口
	private FrameLayout checkoutContainer;
	//收银window
	private WinPayMain winPayMain;
	private WinDiscount winDiscount;
	private WinPartDiscount winPartDiscount;
	private WinSolutionDiscount winSolutionDiscount;
	private WinSelectSubList winSelectsublist;
	private MemberCardPopup memberCardPopup;
	//弹窗
	private PayOtherSelectBox payOtherSelectBox;
	private WinPayTemplate winPayTemplate;
	//收银的窗口
	private View registerView;
	/**
	 * Services and the info box are looked up once here and shared by every handler below.
	 */
	public Register(OrderPoApplication application,MainActivity context,LayoutInflater inflater,FrameLayout menuDataView,FrameLayout globalContainerView){
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.menuDataView = menuDataView;
		this.globalContainerView = globalContainerView;
		cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		printService = platform.getBeanFactory().getBean(IPrintService.class);
		accountService = platform.getBeanFactory().getBean(IAccountService.class);
		infoBox = this.application.getInfoBoxRegister().getInfoBox();
		exceptionHandler = this.application.getExceptionHandler();
		// Every field above is assigned before this call, so whatever ThreadUtils starts for this
		// component can already use the services.
		ThreadUtils.run(this, exceptionHandler);
	}
	
	@Override
	protected void doInitData() {
		// Replaces the empty initial list with the cached payment kinds; initDataView later reads
		// this list to label the pay buttons.
		kindPays = cacheService.getKindPayList();
		opUser = platform.getOpUser();
		entityId = platform.getEntityId();
	}

	@Override
	protected void doLoadView() {
		// Inflated without a parent; doInitView attaches it to menuDataView later.
		registerView = inflater.inflate(R.layout.cash_register, null);
		checkoutContainer = (FrameLayout) registerView.findViewById(R.id.checkout_container);
		//顾客账单显示
		customerBillFeeTxt = (TextView) registerView.findViewById(R.id.txt_fee);
		customerBillRealFeeTxt = (TextView) registerView.findViewById(R.id.txt_real_fee);
		//顾客账单操作
		clearPayInfoBtn = (Button) registerView.findViewById(R.id.btn_clear_pay_info);
		clearRatioInfoBtn = (Button) registerView.findViewById(R.id.btn_clear_ratio_info);
		cancelBtn = (Button) registerView.findViewById(R.id.btn_reg_cancel);
		confirmBtn = (Button) registerView.findViewById(R.id.btn_reg_confirm);
		//打印客单
		printBtn = (Button) registerView.findViewById(R.id.btn_print_customer);
		//支付按钮
		pay1Btn = (Button) registerView.findViewById(R.id.btn_pay_1);
		// Only the first three pay buttons go into payBtnList; pay4Btn stays out and gets its own
		// listener in initKindPayButtonEvent.
		payBtnList.add(pay1Btn);
		pay2Btn = (Button) registerView.findViewById(R.id.btn_pay_2);
		payBtnList.add(pay2Btn);
		pay3Btn = (Button) registerView.findViewById(R.id.btn_pay_3);
		payBtnList.add(pay3Btn);
		pay4Btn = (Button) registerView.findViewById(R.id.btn_pay_4);
		
		// The order matters: the windows need checkoutContainer. winPayMain must exist before
		// winPayTemplate and initDiscountWin, because both receive it. payOtherSelectBox must
		// exist before initDataView hands it the extra pay kinds.
		initDiscountButtonView();
		initNumButtonView();
		winSelectsublist = new WinSelectSubList(application,inflater,this,checkoutContainer);
		winPayMain = new WinPayMain(application,context,inflater,checkoutContainer,this);
		winPayTemplate = new WinPayTemplate(application, context, inflater, checkoutContainer, this, winPayMain);
		
		initDiscountWin();
		payOtherSelectBox = new PayOtherSelectBox(application, context, inflater, globalContainerView, this);
		initNumButtonEvent();
		initButtonEvent();
	}
	
	@Override
	protected void doInitView() {
		// Puts the register view into the menu area; until this runs, the inflated view is not
		// shown anywhere.
		UIUtils.addView(context, menuDataView, registerView);
	}

	@Override
	protected void doRefreshViewWithData() {
	    // initDataView must come first: it sets the button tags, and initKindPayButtonEvent
	    // attaches listeners only to buttons that have a tag.
	    this.initDataView();
		initKindPayButtonEvent();
 	}
	private void initDiscountButtonView(){
		//折扣按钮
		vipDiscountBtn = (Button) registerView.findViewById(R.id.btn_vip_discount);
		discountBtn = (Button) registerView.findViewById(R.id.btn_discount);
		partDiscountBtn = (Button) registerView.findViewById(R.id.btn_part_discount);
		solutionDiscountBtn = (Button) registerView.findViewById(R.id.btn_solution_discount);
	}
	private void initNumButtonView(){
		//金额数字操作按钮
		numBtn0 = (Button) registerView.findViewById(R.id.btn_reg_num_0);
		numBtn00 = (Button) registerView.findViewById(R.id.btn_reg_num_00);
		numBtn1 = (Button) registerView.findViewById(R.id.btn_reg_num_1);
		numBtn2 = (Button) registerView.findViewById(R.id.btn_reg_num_2);
		numBtn3 = (Button) registerView.findViewById(R.id.btn_reg_num_3);
		numBtn4 = (Button) registerView.findViewById(R.id.btn_reg_num_4);
		numBtn5 = (Button) registerView.findViewById(R.id.btn_reg_num_5);
		numBtn6 = (Button) registerView.findViewById(R.id.btn_reg_num_6);
		numBtn7 = (Button) registerView.findViewById(R.id.btn_reg_num_7);
		numBtn8 = (Button) registerView.findViewById(R.id.btn_reg_num_8);
		numBtn9 = (Button) registerView.findViewById(R.id.btn_reg_num_9);
		numBtnPoint = (Button) registerView.findViewById(R.id.btn_reg_num_point);
		numBtnBackSpace = (Button) registerView.findViewById(R.id.btn_reg_backspace);
	}
	
	/**
	 * The total goes through FormatUtil.format2, but the real fee is shown as raw String.valueOf,
	 * so 12.5 appears as "12.5".
	 */
	public void initCustomerBill(double fee,double realfee){
		customerBillFeeTxt.setText(String.valueOf(FormatUtil.format2(fee)));
		customerBillRealFeeTxt.setText(String.valueOf(realfee));
	}
	
	/**
	 * memberCardPopup is placed in globalContainerView and not in the checkout container, and it
	 * is given winPayMain so it can act on the pay main window.
	 */
	private void initDiscountWin(){
		winDiscount = new WinDiscount(application,context,inflater,checkoutContainer,this);
		memberCardPopup = new MemberCardPopup(application,context,inflater,globalContainerView,this);
		memberCardPopup.setWinPayMain(winPayMain);
		winPartDiscount = new WinPartDiscount(application,context,inflater,checkoutContainer,this);
		winSolutionDiscount = new WinSolutionDiscount(application,context,inflater,checkoutContainer,this);
	}
	
	public void initDataView(){
		// With a null or empty list the buttons keep their layout text and get no tag, so
		// initKindPayButtonEvent leaves them without a listener.
		if(kindPays == null || kindPays.isEmpty()){
			return;
		}
		// Maps at most three kinds onto the three listed buttons. With five kinds, buttons 1 to 3
		// get kinds 0 to 2 and subList(3, 5) goes to payOtherSelectBox. With two kinds, the third
		// button stays untagged.
		for(int i=0;i<kindPays.size() && i<3;i++){
			payBtnList.get(i).setText(kindPays.get(i).getName());
			payBtnList.get(i).setTag(kindPays.get(i).getId());
			kindPayBtnMap.put(payBtnList.get(i), kindPays.get(i));
		}
		if(kindPays.size() > 3){
			payOtherSelectBox.initWithKindPays(kindPays.subList(3, kindPays.size()));
		}
	}
	
	/**
	 * The VIP index only shows the member card popup over whatever is already showing: it hides
	 * nothing and keeps the previous currentWinkeyInput. Every other index hides all windows and
	 * clears the keypad target, then shows the matching window. Only the discount, part discount
	 * and template windows become keypad targets, so an unknown index leaves everything hidden.
	 */
	public void setCurrentWin(short winIndex,boolean isRefresh){
		if(WIN_VIP_DISCOUNT_INDEX == winIndex){
			currentWinIndex = winIndex;
			memberCardPopup.setVisibility(View.VISIBLE);
			if(isRefresh){
				memberCardPopup.initDataView();
			}
		}else{
			// Any failure while switching windows shows a generic unknown-exception tip instead of
			// propagating; the VIP branch above is outside this guard.
			try{
				resetWinVisibility();
				currentWinkeyInput = null;
				currentWinIndex = winIndex;
				if(winIndex == WIN_PAYMAIN_INDEX){
					//显示操作窗口
					winPayMain.setVisibility(View.VISIBLE);				
				}
				if(WIN_DISCOUNT_INDEX == winIndex){
					winDiscount.setVisibility(View.VISIBLE);
					if(isRefresh){
						//刷新数据
						winDiscount.initDataView();
					}
					currentWinkeyInput = winDiscount;
				}
				if(WIN_PART_DISCOUNT_INDEX == winIndex){
					winPartDiscount.setVisibility(View.VISIBLE);
					//当前输入窗口
					currentWinkeyInput = winPartDiscount;
					// Here the keypad target is set before the data refresh, while the discount
					// branch above sets it after; either way it is set by the time the method
					// returns.
					if(isRefresh){
						winPartDiscount.initDataView();
					}			
				}
				if(WIN_SOLUTION_DISCOUNT_INDEX == winIndex){
					winSolutionDiscount.setVisibility(View.VISIBLE);
				}
				if(WIN_SELECT_SUBLIST_INDEX == winIndex){
					winSelectsublist.setVisibility(View.VISIBLE);
				}
				if(WIN_TEMPLATE_INDEX == winIndex){
					winPayTemplate.setVisibility(View.VISIBLE);
					currentWinkeyInput = winPayTemplate;
				}
			}catch(Throwable e){
				infoBox.show(context.getString(R.string.tip),context.getString(R.string.unknown_exception));
			}
		}
	}
	
	/**
	 * Switches windows and always asks the target window to reload its data.
	 */
	public void setCurrentWin(short win){
		setCurrentWin(win, true);
	}
	
	/**
	 * Hides every window and the member popup; setCurrentWin relies on this so that only one
	 * checkout window is visible at a time.
	 */
	private void resetWinVisibility(){
		winPayMain.setVisibility(View.INVISIBLE);
		winPayTemplate.setVisibility(View.INVISIBLE);
		winDiscount.setVisibility(View.INVISIBLE);
		memberCardPopup.setVisibility(View.INVISIBLE);
		winPartDiscount.setVisibility(View.INVISIBLE);
		winSolutionDiscount.setVisibility(View.INVISIBLE);
		winSelectsublist.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 结账时调用
	 */
	public void checkout(Order order){
		// The bill id is stored here and also passed to winPayMain before its data loads, so the
		// pay main window reads the new bill.
		totalPayId = order.getTotalpayId();
		winPayMain.setTotalPayId(totalPayId);
		winPayMain.initDataView();
		setCurrentWin(WIN_PAYMAIN_INDEX);
	}
	//点击支付类型按钮
	private void initKindPayButtonEvent(){
		// Each tagged pay button, and pay4Btn as well, only shows the pay warning tip when
		// pressed. Calling this again replaces the earlier listeners.
		for(int i=0;i<payBtnList.size();i++){
			if(payBtnList.get(i).getTag() != null){
					payBtnList.get(i).setOnClickListener(new OnClickListenerProxy(new OnClickListener() {					
						@Override
						public void onClick(View v) {
				            infoBox.show(context.getString(R.string.tip),context.getString(R.string.pay_warn));
						}
					}, exceptionHandler));
				}
			}
		pay4Btn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infoBox.show(context.getString(R.string.tip),context.getString(R.string.pay_warn));
			}
		}, exceptionHandler));
		
	}
	
	/**
	 * 初始化按钮事件
	 */
	public void initButtonEvent(){
		//顾客账单操作
		initOperBtnEvent();
		//清除按钮
		initClearBtnEvent();
		initDiscountBtnEvent();
		initPrintBtnEvent();
	}
	//顾客账单操作点击事件
	private void initOperBtnEvent(){
		// currentWinIndex is read at click time, so the buttons always act on the window that is
		// showing then.
		cancelBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel(currentWinIndex);
			}
		}, exceptionHandler));
		
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(currentWinIndex);
			}
		}, exceptionHandler));
	}
	
	//清除账单点击事件
	private void initClearBtnEvent(){
		// Asks for confirmation first. On confirm, pay main is reset with ratio 100, forced and
		// with no reason (the same values clearRatio uses to restore the default). Other views are
		// then notified through refreshDiscount, and the member card info is cleared.
		clearRatioInfoBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//清除
				messageBox = application.getMainBoxRegister().getMessageBox();
				messageBox.init(context.getString(R.string.clearPayInfo), context.getString(R.string.confirm_warn));
				messageBox.setConfirmButtonEvent(new OnClickListenerProxy(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						winPayMain.refreshDiscountInfo(100, true, null, platform.getOpUserId());
						messageBox.hide();
						refreshDiscount();
						winPayMain.resetCardInfo();
					}
				}, exceptionHandler));
				messageBox.show();
			}
		}, exceptionHandler));
		
		// Only shows the no-authority tip; unlike most buttons here it is not wrapped in
		// OnClickListenerProxy.
		clearPayInfoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoBox.show(context.getString(R.string.tip),context.getString(R.string.no_authority_warn));
			}
		});
	}
	
	private void initDiscountBtnEvent(){
		// Not wrapped in a proxy; setCurrentWin catches failures itself for every index except
		// VIP.
		vipDiscountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentWin(WIN_VIP_DISCOUNT_INDEX);
			}
		});
		
		discountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentWin(WIN_DISCOUNT_INDEX);
			}
		});
		
		partDiscountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentWin(WIN_PART_DISCOUNT_INDEX);
			}
		});
		
		solutionDiscountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentWin(WIN_SOLUTION_DISCOUNT_INDEX);
			}
		});
	}
	
	/**
	 * 初始化打印按钮
	 */
	private void initPrintBtnEvent(){
		printBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Printer address, port and character width are read at each press, so changes to
				// the printer settings apply to the next print.
				final SystemPrinter systemPrinter = platform.getSystemPrinter();
				final String printerIp = systemPrinter.getPrinterIp();
				final int printerPort = systemPrinter.getPort();
				final int charNum = systemPrinter.getCharWidth();
				
				// The job runs through RepeatUtils.doOnce under the "printAccount" key with the
				// click time, and its failures go to exceptionHandler.
				RepeatUtils.doOnce("printAccount", System.currentTimeMillis(), new IRepeatCallback(){
					
					@Override
					public void execute() {
						// Builds the receipt bytes for the current bill, sized to the printer's
						// character width and type.
						byte[] content = printService.printAccount(totalPayId, charNum, systemPrinter.getType(), 
								printerIp, printerPort, platform.getOpUserId());
						// A USB printer goes through the activity with the bill id and a callback
						// action; otherwise the bytes are sent to the network printer's address
						// and port.
						if(platform.isUseUsbPrinter()){
							PrintUtils.printUsb(context, content, 1 ,totalPayId,MainActivity.ACTION_BACK_USB_PRINT);
						} else {
							PrintUtils.print(printerIp, printerPort, content, application);
						}
						//更新为账单状态为已打印
						if(!platform.isUseUsbPrinter()){
							printService.printAccountSuccess(totalPayId, platform.getOpUserId(),true);
						}
					}
				}, exceptionHandler);
			}
		}, exceptionHandler));
	}

	//取消
	public void cancel(short index){
		if(WIN_TEMPLATE_INDEX == index){
			winPayTemplate.cancel();
		}else if(WIN_VIP_DISCOUNT_INDEX == index){
			memberCardPopup.cancel();
		}else if(WIN_DISCOUNT_INDEX==index){
			winDiscount.cancel();
		}else if(WIN_PART_DISCOUNT_INDEX==index){
			winPartDiscount.cancel();
		}else if(WIN_SOLUTION_DISCOUNT_INDEX==index){
			winSolutionDiscount.cancel();
		}else if(WIN_SELECT_SUBLIST_INDEX==index){
			winSelectsublist.cancel();
		}
	}
	
	//确定
	public void confirm(short index){
		if(WIN_TEMPLATE_INDEX == index){
			//确认支付
			winPayTemplate.confirmPay();
		}else if(WIN_VIP_DISCOUNT_INDEX == index){
			setCurrentWin(WIN_PAYMAIN_INDEX);
		}else if(WIN_DISCOUNT_INDEX==index){
			winDiscount.confirmDiscount();	
		}else if(WIN_PART_DISCOUNT_INDEX==index){
			winPartDiscount.confirmDiscount();
		}else if(WIN_SELECT_SUBLIST_INDEX==index){
			winSelectsublist.confirm();
		}else if(WIN_SOLUTION_DISCOUNT_INDEX==index){
			winSolutionDiscount.confirmDiscount();
		}else if(index == WIN_PAYMAIN_INDEX){
			infoBox.show(context.getString(R.string.tip),context.getString(R.string.finish_pay_warn));
		}
	}
	
	//数字键盘点击处理事件
	private void initNumButtonEvent(){
		// Each key gets its own listener instance. The value sent is the button's tag, so "00" and
		// the point key work through the same listener as the digits.
		numBtn0.setOnClickListener(new NumButtonListener());
		numBtn1.setOnClickListener(new NumButtonListener());
		numBtn2.setOnClickListener(new NumButtonListener());
		numBtn3.setOnClickListener(new NumButtonListener());
		numBtn4.setOnClickListener(new NumButtonListener());
		numBtn5.setOnClickListener(new NumButtonListener());
		numBtn6.setOnClickListener(new NumButtonListener());
		numBtn7.setOnClickListener(new NumButtonListener());
		numBtn8.setOnClickListener(new NumButtonListener());
		numBtn9.setOnClickListener(new NumButtonListener());
		numBtn00.setOnClickListener(new NumButtonListener());
		numBtnPoint.setOnClickListener(new NumButtonListener());
		//退格键事件
		numBtnBackSpace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentWinkeyInput!=null){
					currentWinkeyInput.backspace();
				}
			}
		});
	}
	
	/**
	 * Sends the tag of the pressed button, as text, to the window that accepts keypad input; with
	 * no such window the digit is dropped.
	 */
	private class  NumButtonListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Button numBtn =(Button) v;
			String num = String.valueOf(numBtn.getTag());
			if(currentWinkeyInput!=null){
				currentWinkeyInput.input(num);
			}
		}
	};
	
	/**
	 * Discount results from the discount windows are passed through to winPayMain, which holds the
	 * bill being paid.
	 */
	public void refreshDiscountInfo(double ratio,boolean isForce,String agioReason,String operatorId){
		winPayMain.refreshDiscountInfo(ratio,isForce,agioReason,operatorId);
	}
	
	public void refreshPartDiscountInfo(String[] instanceIds,double ratio,boolean isForce,String agioReason,String operatorId){
		winPayMain.refreshPartDiscountInfo(instanceIds,ratio,isForce,agioReason,operatorId);
	}
	
	public void refreshSolutionDiscountInfo(String discountPlanId,boolean isForce,String agioReason,String operatorId){
		winPayMain.refreshSolutionDiscountInfo(discountPlanId,isForce,agioReason,operatorId);
	}
	
	/**
	 * Card discounts use the same solution-discount refresh on winPayMain, keyed by the discount
	 * plan id.
	 */
	public void refreshCardDiscountInfo(String discountPlanId,boolean isForce,String agioReason,String operatorId){
		winPayMain.refreshSolutionDiscountInfo(discountPlanId,isForce,agioReason,operatorId);
	}

	public void refreshDiscount(){
		// Tells the order bill command to refresh its discount by sending a notification through
		// the MVC mediator.
		application.getMvcRegister().getMediator().sendNotification("order_bill_command", null, "refreshDiscount");
	}
	
	@Override
	public void doVisibility(int visibility) {
		registerView.setVisibility(visibility);
	}

	public FrameLayout getCheckoutContainer() {
		return checkoutContainer;
	}
	
	public WinPayTemplate getPayTemplate(){
		return winPayTemplate;
	}

	public PayOtherSelectBox getPayOther() {
		return payOtherSelectBox;
	}

	/**
	 * Unlike initCustomerBill, the text is shown exactly as passed in, with no formatting.
	 */
	public void refreshRealFee(String realfee) {
		customerBillRealFeeTxt.setText(realfee);
	}
	
	/**
	 * currentIsForce and currentRatio are only stored here; other windows set and read them
	 * through these accessors.
	 */
	public boolean isCurrentIsForce() {
		return currentIsForce;
	}

	public void setCurrentIsForce(boolean currentIsForce) {
		this.currentIsForce = currentIsForce;
	}

	public double getCurrentRatio() {
		return currentRatio;
	}

	public void setCurrentRatio(double currentRatio) {
		this.currentRatio = currentRatio;
	}
	public String getTotalPayId() {
		return totalPayId;
	}
	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}
	
	public WinSelectSubList getSelectsublistWin() {
		return winSelectsublist;
	}

	public MemberCardPopup getMemberCardPopup() {
		return memberCardPopup;
	}
	
	/**
	 * The account service clears the bill's ratio off the UI thread first. Only after that call
	 * returns is the reset to ratio 100 and the discount notification posted to the UI thread, so
	 * the screen does not change before the stored ratio is cleared.
	 */
	public void clearRatio(){
		 //清除所有的所有折扣信息，恢复为无折扣定价
		ThreadUtils.run(new Runnable(){
			@Override
			public void run() {
				 clearCardRatioDegree();
				 context.runOnUiThread(new UIThreadProxy(new Runnable() {	
			     						
			     		@Override
			     		public void run() {
			     			//恢复默认折率
			     			winPayMain.refreshDiscountInfo(100, true, null,platform.getOpUserId());
			     			refreshDiscount();
			     		 }
				 }, exceptionHandler));	 
			}
		});
	}
	private void clearCardRatioDegree(){
		accountService.clearRatio(totalPayId);
	}
	
	/**
	 * True only when the register view itself is visible; the visibility of each sub-window is not
	 * checked.
	 */
	public boolean isVisible(){
		return registerView.getVisibility() == View.VISIBLE;
	}
}
