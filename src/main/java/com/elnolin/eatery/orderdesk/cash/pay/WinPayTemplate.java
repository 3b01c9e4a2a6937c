/*
 * Shows a payment-method panel inside the checkout container. It lets the cashier key in the
 * amount received and the change through the input and backspace callbacks, and collects the extra
 * detail fields that method defines. The constructor inflates the view and wires its buttons.
 * initWithPayData then loads one KindPay, rebuilds the detail items and pre-fills the amounts from
 * WinPayMain. Keypad input goes to whichever field currentFeeTxt points at. Confirm saves the pay
 * through the account service, reports the net amount to WinPayMain and switches back to the main
 * pay window; cancel switches back without saving.
 */
package com.elnolin.eatery.orderdesk.cash.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.IWinkeyInput;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.item.PayWinInputItem;
import com.elnolin.eatery.orderdesk.cash.item.PayWinSelectItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.FormatUtil;
import com.elnolin.embed.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * 支付方式模板
 * 
 */
public class WinPayTemplate implements IViewComponent, IWinkeyInput {

	/** 数据交互服务 */
	private Platform platform;

	/** 主界面Activity */
	private MainActivity context;
	/** layoutInflater */
	private LayoutInflater inflater;

	/** 数据区域view */
	private View winPayTemplateView;
	/**
	 * View references are looked up once by initMainView and reused for every payment method shown
	 * in this panel.
	 */
	private TextView titleTxt;
	private TextView feeTxt;
	private TextView operRealFeeTxt;
	private TextView realFeeTxt;
	private Button realFeeBtn;
	/**
	 * Its height is set by initDataView: 41 for methods that give change, 0 otherwise, which hides
	 * the change row.
	 */
	private FrameLayout chargeInputContainer;
	private TextView operChargeFeeTxt;
	private TextView chargeFeeTxt;
	private Button chargeFeeBtn;
	/**
	 * Holds one child view per payment-method detail; resetPayTemplate reads each child's tag to
	 * return the item object to its pool.
	 */
	private LinearLayout itemList;
	private Button cancelBtn;
	private Button confirmBtn;

	/** 当前实实收金额输入框/找零金额输入框 */
	private TextView currentFeeTxt;

	/** 销售结算数据区域 */
	private FrameLayout checkoutContainer;

	/** 支付方式dto */
	private KindPay kindPay;
	/** 单据整体支付信息 */
	private String totalPayId;
	/** 收银台Dto */
	private Register register;
	/** 收银台付款主界面 */
	private WinPayMain winPayMain;
	/** 当前支付 */
	private Pay currentPay;

	/** 支付明细dto */
	private List<KindPayDetail> kindPayDetails = new ArrayList<KindPayDetail>();
	/** 支付方式明细与数据输入控件映射关系 */
	private Map<KindPayDetail, Object> kindPayDetailInputMap = new HashMap<KindPayDetail, Object>();

	/** 输入item池 */
	private Stack<PayWinInputItem> payWinInputItemPools = new Stack<PayWinInputItem>();
	/** 选择item池 */
	private Stack<PayWinSelectItem> payWinSelectItemPools = new Stack<PayWinSelectItem>();

	/** service */
	private ICacheService cacheService;
	/**
	 * Used to load an existing pay and its details when editing, and to save the pay on confirm.
	 */
	private IAccountService accountService;
	private ExceptionHandler exceptionHandler;

	/** 确认框 */
	private InfoBox infoBox;

	/** 模板Params */
	private LinearLayout.LayoutParams chargeInputContainerParams = new LinearLayout.LayoutParams(272, 0);
	/**
	 * Both params objects are shared and reassigned on every initDataView; only their height
	 * changes, the width stays 272.
	 */
	private LinearLayout.LayoutParams itemListParams = new LinearLayout.LayoutParams(272, 0);

	/** 实收金额输入字符串 */
	private StringBuilder realFeeStrBuilder = new StringBuilder();
	/** 找零金额输入字符串 */
	private StringBuilder chargeFeeStrBuilder = new StringBuilder();

	/** 该支付方式对应的金额 */
	private double fee = 0;

	/** 是否已经输入过实收金额 */
	private boolean realFeeHasInput = false;
	/** 是否已经输入过找零金额 */
	private boolean chargeFeeHasInput = false;

	/**
	 * Supplies the platform, exception handler and info box, and is passed on to each detail item
	 * it creates.
	 */
	private OrderPoApplication application;

	/**
	 * Calls init at the end, so the panel is already attached to checkoutContainer once
	 * construction returns. initWithPayData must still run before any input or confirm, since
	 * those read kindPay and the fee state.
	 */
	public WinPayTemplate(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
			FrameLayout checkoutContainer, Register register, WinPayMain winPayMain) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.register = register;
		this.winPayMain = winPayMain;

		this.checkoutContainer = checkoutContainer;

		// Both services are fetched once from the bean factory and kept for the panel's lifetime.
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.accountService = platform.getBeanFactory().getBean(IAccountService.class);

		this.exceptionHandler = this.application.getExceptionHandler();

		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();

		// Runs last because initMainView needs inflater and checkoutContainer, which are assigned
		// above.
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	/**
	 * 初始化模板View
	 */
	@Override
	public void initMainView() {
		winPayTemplateView = inflater.inflate(R.layout.cash_win_pay_template, null);

		this.checkoutContainer.addView(winPayTemplateView);

		this.titleTxt = (TextView) winPayTemplateView.findViewById(R.id.txt_title);
		this.feeTxt = (TextView) winPayTemplateView.findViewById(R.id.txt_fee);
		this.operRealFeeTxt = (TextView) winPayTemplateView.findViewById(R.id.txt_oper_real_fee);
		this.realFeeTxt = (TextView) winPayTemplateView.findViewById(R.id.txt_real_fee);
		this.realFeeBtn = (Button) winPayTemplateView.findViewById(R.id.btn_real_fee);

		this.chargeInputContainer = (FrameLayout) winPayTemplateView.findViewById(R.id.charge_input_container);
		this.operChargeFeeTxt = (TextView) winPayTemplateView.findViewById(R.id.txt_oper_charge_fee);
		this.chargeFeeTxt = (TextView) winPayTemplateView.findViewById(R.id.txt_charge_fee);
		this.chargeFeeBtn = (Button) winPayTemplateView.findViewById(R.id.btn_charge_fee);

		this.itemList = (LinearLayout) winPayTemplateView.findViewById(R.id.item_list);

		this.cancelBtn = (Button) winPayTemplateView.findViewById(R.id.btn_cancel);
		this.confirmBtn = (Button) winPayTemplateView.findViewById(R.id.btn_confirm);
	}

	/**
	 * 初始化模板数据
	 * 
	 * @param kindPay
	 * @param totalPayId
	 *            可以为空，代表的是新增时
	 */
	public void initWithPayData(KindPay kindPay, String totalPayId) {
		// A null totalPayId means a new payment, so no existing pay details are loaded into the
		// items.
		this.kindPay = kindPay;
		this.totalPayId = totalPayId;
		initDataView();

		// Runs after initDataView has cleared the change field and input flags, so the pre-filled
		// amounts start from a clean state.
		resetFeeAndRealFee();
	}

	/**
	 * 初始化模板数据View
	 */
	public void initDataView() {
		// With a null kindPay the previous content stays on screen untouched.
		if (this.kindPay != null) {
			// Recycles the previous method's item views first, so calling this again does not
			// stack a second set of rows.
			resetPayTemplate();

			this.titleTxt.setText(this.kindPay.getName());

			// The two heights always add up to 123 (41 + 82 or 0 + 123), so the panel keeps its
			// size whether or not the change row is shown.
			if (Base.TRUE.equals(this.kindPay.getIsCharge())) {
				this.chargeInputContainerParams.height = 41;
				this.itemListParams.height = 82;
			} else {
				this.chargeInputContainerParams.height = 0;
				this.itemListParams.height = 123;
			}
			this.chargeInputContainer.setLayoutParams(this.chargeInputContainerParams);
			this.itemList.setLayoutParams(this.itemListParams);

			// The keypad targets the received-amount field, which matches the marker visibility
			// set by resetPayTemplate.
			this.currentFeeTxt = this.realFeeTxt;

			// The existing pay is looked up by the total pay id plus this method's id, so detail
			// items can show what was saved before.
			if (this.totalPayId != null) {
				this.currentPay = accountService.getPay(this.totalPayId, this.kindPay.getId());
			} else {
				this.currentPay = null;
			}

			initKindPayDetailView();
		}
	}

	/**
	 * 初始化支付方式详情的View
	 */
	private void initKindPayDetailView() {
		// Replaces kindPayDetails with the cached list; buildPayDetailVO later walks this same
		// list, so both see the same details in the same order.
		this.kindPayDetails = cacheService.getKindPayDetailsByKindPayId(this.kindPay.getId());
		if (kindPayDetails != null && kindPayDetails.size() > 0) {
			for (int i = 0; i < kindPayDetails.size(); i++) {
				// Details in input mode get a text input item; every other mode gets a select
				// item.
				if (kindPayDetails.get(i).getInputMode() == KindPayDetail.INPUT_MODE) {
					PayWinInputItem payWinInputItem;
					// Reuses an item that resetPayTemplate pushed into the pool before creating a
					// new one.
					if (!payWinInputItemPools.empty()) {
						payWinInputItem = payWinInputItemPools.pop();
					} else {
						payWinInputItem = new PayWinInputItem(this.application, this.context, this.inflater);
					}

					payWinInputItem.initWithKindPayDetail(kindPayDetails.get(i));
					if (this.currentPay != null) {
						PayDetail payDetail = accountService.getPayDetail(this.currentPay.getId(), kindPayDetails.get(i).getId());
						payWinInputItem.setInputData(payDetail.getMemo());
					}

					// The map is keyed by the detail object, so buildPayDetailVO can find the item
					// that was built for each detail.
					this.kindPayDetailInputMap.put(kindPayDetails.get(i), payWinInputItem);
					this.itemList.addView(payWinInputItem.getItemView());
				} else {
					PayWinSelectItem payWinSelectItem;
					if (!payWinSelectItemPools.empty()) {
						payWinSelectItem = payWinSelectItemPools.pop();
					} else {
						payWinSelectItem = new PayWinSelectItem(this.application, this.inflater, this.register);
					}
					payWinSelectItem.initWithKindPayDetail(kindPayDetails.get(i));
					if (this.currentPay != null) {
						PayDetail payDetail = accountService.getPayDetail(this.currentPay.getId(), kindPayDetails.get(i).getId());
						// Select items are restored by option id rather than by memo text.
						payWinSelectItem.setInputId(payDetail.getKindPayDetailOptionId());
					}
					// Every select item is given the same window index.
					payWinSelectItem.setWinIndex((short) 10);
					this.kindPayDetailInputMap.put(kindPayDetails.get(i), payWinSelectItem);
					this.itemList.addView(payWinSelectItem.getItemView());
				}
			}
		}
	}

	/**
	 * 初始化Button事件
	 */
	private void initButtonEvent() {
		// Only the confirm listener is wrapped with the exception handler; cancel and the field
		// switches use plain listeners.
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cancel();
			}
		});
		this.confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				confirmPay();
			}
		}, exceptionHandler));

		this.realFeeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Switching fields only moves the marker and the keypad target; neither field's
				// typed text is reset.
				operRealFeeTxt.setVisibility(View.VISIBLE);
				operChargeFeeTxt.setVisibility(View.INVISIBLE);
				currentFeeTxt = realFeeTxt;
			}
		});
		this.chargeFeeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				operRealFeeTxt.setVisibility(View.INVISIBLE);
				operChargeFeeTxt.setVisibility(View.VISIBLE);
				currentFeeTxt = chargeFeeTxt;
			}
		});
	}

	@Override
	public void input(String input) {
		// Routes the key by comparing object identity with the two fields; when no field is
		// targeted, the key is ignored.
		if (currentFeeTxt != null) {
			if (currentFeeTxt == realFeeTxt) {
				inputRealFeeTxt(input);
			} else if (currentFeeTxt == chargeFeeTxt) {
				inputChargeFeeTxt(input);
			}
		}
	}

	@Override
	public void backspace() {
		if (currentFeeTxt != null) {
			if (currentFeeTxt == realFeeTxt) {
				backspaceRealFeeTxt();
			} else if (currentFeeTxt == chargeFeeTxt) {
				backspaceChargeFeeTxt();
			}
		}
	}

	private void inputRealFeeTxt(String input) {
		if (realFeeStrBuilder != null) {
			// The first key after a reset clears the pre-filled amount, so typing replaces it. For
			// example, with "50.0" pre-filled, pressing "6" gives "6", not "50.06".
			if (!realFeeHasInput) {
				realFeeHasInput = true;
				realFeeStrBuilder.setLength(0);
			}
			realFeeStrBuilder.append(input);
			realFeeTxt.setText(realFeeStrBuilder.toString());

			// Every change to the received amount recomputes the change, overwriting anything
			// typed into the change field.
			calculateChargeFee();
		}
	}

	private void inputChargeFeeTxt(String input) {
		if (chargeFeeStrBuilder != null) {
			// The change field follows the same rule: its first key replaces the computed value.
			if (!chargeFeeHasInput) {
				chargeFeeHasInput = true;
				chargeFeeStrBuilder.setLength(0);
			}
			chargeFeeStrBuilder.append(input);
			chargeFeeTxt.setText(chargeFeeStrBuilder.toString());
		}
	}

	private void backspaceRealFeeTxt() {
		if (realFeeStrBuilder != null && realFeeStrBuilder.length() > 0) {
			// Backspace does not set realFeeHasInput. With "50.0" pre-filled, one backspace leaves
			// "50.", and the next key still clears it, so pressing "5" gives "5".
			realFeeStrBuilder = realFeeStrBuilder.deleteCharAt(realFeeStrBuilder.length() - 1);
			realFeeTxt.setText(realFeeStrBuilder.toString());

			calculateChargeFee();
		}
	}

	private void backspaceChargeFeeTxt() {
		if (chargeFeeStrBuilder != null && chargeFeeStrBuilder.length() > 0) {
			chargeFeeStrBuilder = chargeFeeStrBuilder.deleteCharAt(chargeFeeStrBuilder.length() - 1);
			chargeFeeTxt.setText(chargeFeeStrBuilder.toString());
		}
	}

	/**
	 * 根据实收算找零 ,四舍五入，保留两位小数
	 */
	private void calculateChargeFee() {
		// The change text is cleared first, and every branch below writes it again.
		chargeFeeStrBuilder.setLength(0);
		if (realFeeStrBuilder != null && realFeeStrBuilder.length() > 0) {
			String realFeeStr = realFeeStrBuilder.toString();
			double realFeeD = 0;
			// A blank string or a lone "." counts as zero, so typing just a decimal point does not
			// fail to parse.
			if (StringUtils.isNotBlank(realFeeStr) && !realFeeStr.equals(".")) {
				realFeeD = Double.valueOf(realFeeStr);
			}

			// Change appears only on overpayment. With fee 38.5 and "50" typed, the change is
			// 11.5; an amount at or below the fee shows 0.00.
			if (realFeeD > this.fee) {
				chargeFeeTxt.setText(FormatUtil.format2(realFeeD - this.fee));
				chargeFeeStrBuilder.append(NumberUtils.round(realFeeD - this.fee));
			} else {
				chargeFeeTxt.setText("0.00");
				chargeFeeStrBuilder.append("0.00");
			}
		} else {
			chargeFeeTxt.setText("0.00");
			chargeFeeStrBuilder.append("0.00");
		}
	}

	/**
	 * Needs a non-empty received amount; otherwise it shows a tip and stays on this panel.
	 */
	public void confirmPay() {
		if (realFeeStrBuilder.length() > 0) {
			String chargeStr = this.chargeFeeStrBuilder.toString();
			double chargeFeeD = 0;
			// Methods that give no change always pass 0 as the change, even if the change field
			// holds text.
			if (StringUtils.isNotBlank(chargeStr) && Base.TRUE.equals(this.kindPay.getIsCharge())) {
				chargeFeeD = NumberUtils.round(Double.valueOf(chargeStr));
			}

			List<PayDetailVO> detailVOs = buildPayDetailVO();

			// The pay is saved under the register's current total pay id; the same operator id is
			// passed for both user arguments.
			this.accountService.saveOrUpdatePay(this.kindPay.getId(),
					NumberUtils.round(Double.valueOf(realFeeStrBuilder.toString())), chargeFeeD, this.register.getTotalPayId(),
					detailVOs, this.platform.getOpUserId(), this.platform.getOpUserId());
			// Passes the net amount to the main window. For example, 50 received with 11.5 change
			// adds 38.5.
			this.winPayMain.addKindPayItem(this.kindPay,
					NumberUtils.round(Double.valueOf(realFeeStrBuilder.toString())) - chargeFeeD);

			this.register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
		} else {
			this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip),
					this.context.getString(R.string.enter_realfee_tip));
		}
	}

	/**
	 * 构建明细Dto
	 */
	private List<PayDetailVO> buildPayDetailVO() {
		// Returns null when the method has no details; otherwise it returns a list, possibly
		// empty, since blank items are skipped.
		if (kindPayDetails != null && kindPayDetails.size() > 0) {
			List<PayDetailVO> list = new ArrayList<PayDetailVO>();
			for (int i = 0; i < kindPayDetails.size(); i++) {
				Object object = kindPayDetailInputMap.get(kindPayDetails.get(i));
				if (object instanceof PayWinInputItem) {
					PayWinInputItem payWinInputItem = (PayWinInputItem) object;
					// Text items whose input is blank are left out of the saved details.
					if (StringUtils.isNotBlank(payWinInputItem.getInputData())) {
						PayDetailVO payDetailVO = new PayDetailVO(kindPayDetails.get(i).getId(), payWinInputItem.getInputData(),
								KindPayDetail.INPUT_MODE.shortValue());
						list.add(payDetailVO);
					}
				} else if (object instanceof PayWinSelectItem) {
					PayWinSelectItem payWinSelectItem = (PayWinSelectItem) object;
					// Select items with no chosen option are left out.
					if (StringUtils.isNotBlank(payWinSelectItem.getInputId())) {
						PayDetailVO payDetailVO = new PayDetailVO(kindPayDetails.get(i).getId(), payWinSelectItem.getInputId(),
								payWinSelectItem.getInputMemo(), KindPayDetail.SELECT_MODE.shortValue());
						list.add(payDetailVO);
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Goes back to the main pay window without saving; typed amounts stay until the next
	 * initWithPayData.
	 */
	public void cancel() {
		register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
	}

	/**
	 * 重置fee和实收金额
	 */
	private void resetFeeAndRealFee() {
		// Both the fee and the pre-filled received amount come from WinPayMain for this payment
		// method.
		this.fee = this.winPayMain.getFeeByKindPayId(this.kindPay.getId());
		this.feeTxt.setText(FormatUtil.format2(this.fee));

		double realFee = this.winPayMain.getRealFeeByKindPayId(this.kindPay.getId());
		this.realFeeStrBuilder.setLength(0);
		// A negative fee pre-fills 0.00. Otherwise the received amount's raw double text is stored
		// (50 becomes "50.0"), while the field shows the formatted value.
		if (this.fee < 0) {
			this.realFeeTxt.setText("0.00");
			this.realFeeStrBuilder.append("0.00");
		} else {
			this.realFeeTxt.setText(FormatUtil.format2(realFee));
			this.realFeeStrBuilder.append(realFee);
		}
	}

	/**
	 * 重置支付模板
	 */
	public void resetPayTemplate() {
		// Puts the marker back on the received-amount field and resets both first-key flags, so
		// the next keys replace the pre-filled values.
		this.operRealFeeTxt.setVisibility(View.VISIBLE);
		this.operChargeFeeTxt.setVisibility(View.INVISIBLE);

		this.chargeFeeTxt.setText("0.00");
		this.chargeFeeStrBuilder.setLength(0);

		this.realFeeHasInput = false;
		this.chargeFeeHasInput = false;

		// The map is cleared before recycling, so items left over from the previous method cannot
		// be picked up by buildPayDetailVO.
		this.kindPayDetailInputMap.clear();
		int count = this.itemList.getChildCount();
		// The children are collected into the pools before removeAllViews, so their item objects
		// survive for reuse by initKindPayDetailView.
		for (int i = 0; i < count; i++) {
			View child = this.itemList.getChildAt(i);
			Object item = child.getTag();
			if (item instanceof PayWinInputItem) {
				this.payWinInputItemPools.push((PayWinInputItem) item);
			} else if (item instanceof PayWinSelectItem) {
				this.payWinSelectItemPools.push((PayWinSelectItem) item);
			}
		}
		this.itemList.removeAllViews();
	}

	/**
	 * Reads the title back from the text view, which holds the payment method's name after
	 * initDataView.
	 */
	public String getTitle() {
		return String.valueOf(titleTxt.getText());
	}

	public void setTitle(String title) {
		titleTxt.setText(title);
	}

	@Override
	public void setVisibility(int visibility) {
		// Shows or hides the whole inflated panel at once.
		this.winPayTemplateView.setVisibility(visibility);
	}

}
