/*
 * Discount window for chosen dishes of the current order. Besides the rate keypad, reason picker
 * and fixed-rate toggle, it lets the user multi-select dish instances in the shared sub-list
 * window. Choosing dishes loads the order's normal-status instances on a worker thread behind a
 * progress box. It then opens the sub-list on the UI thread with the earlier choices preselected,
 * and finishSelect receives the result. When the permission check passes, the selected ids, rate,
 * force flag and reason go to register.refreshPartDiscountInfo.
 */
package com.elnolin.eatery.orderdesk.cash.discount;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.IMultSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.IWinkeyInput;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.listener.UIThreadProxy;
import com.elnolin.embed.orderpo.OrderPoPlatform;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WinPartDiscount extends AbstractDiscount implements
		IViewComponent, IMultSelect, IWinkeyInput {
	private View winPartDiscount;

	private TextView discountRateTxt;

	private TextView txtSelectReason;// 折扣原因
	private Button selectReasonBtn;

	private TextView txtSelectProduct;// 选择菜品
	private Button selectInstanceBtn;
	/**
	 * Holds the ids last reported by finishSelect. It is null after initDataView and is sent to
	 * the register unchanged on confirm.
	 */
	private String[] instanceIds;

	private Button isForceDiscountBtn;// 是否固定扣率
	private ImageView checkImg;
	private Button cancelBtn;
	private Button confirmBtn;

	private StringBuilder numStrBuilder = new StringBuilder();
	private boolean hasInput = false;
	private OrderPoPlatform orderPoPlatform;
	private ProgressBox progressBox;
	/**
	 * Hides the inherited exceptionHandler field. Both are set from
	 * application.getExceptionHandler(), and this one wraps the listeners and thread work below.
	 */
	private IExceptionHandler exceptionHandler;

	public WinPartDiscount(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, FrameLayout checkoutContainer,
			Register register) {
		super(application, context, inflater, checkoutContainer, register);
		this.orderPoPlatform = application.getOrderPoPlatform();
		this.progressBox = application.getMainBoxRegister().getProgressBox();
		this.exceptionHandler = application.getExceptionHandler();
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
		winPartDiscount = inflater.inflate(R.layout.cash_win_part_discount,
				null);

		discountRateTxt = (TextView) winPartDiscount
				.findViewById(R.id.txt_discount_rate);
		txtSelectReason = (TextView) winPartDiscount
				.findViewById(R.id.txt_label_reason);
		selectReasonBtn = (Button) winPartDiscount
				.findViewById(R.id.btn_select_discount_reason);

		txtSelectProduct = (TextView) winPartDiscount
				.findViewById(R.id.txt_label_product);
		selectInstanceBtn = (Button) winPartDiscount
				.findViewById(R.id.btn_select_product);

		isForceDiscountBtn = (Button) winPartDiscount
				.findViewById(R.id.btn_is_force_ratio);
		checkImg = (ImageView) winPartDiscount.findViewById(R.id.img_is_check);

		cancelBtn = (Button) winPartDiscount.findViewById(R.id.btn_cancel);
		confirmBtn = (Button) winPartDiscount.findViewById(R.id.btn_confirm);
		// The view is added to the container only after all of its child views have been looked
		// up.
		checkoutContainer.addView(winPartDiscount);
	}

	/**
	 * Besides resetting rate, flag and reason, this also empties the shared sub-list's
	 * multi-selection and the stored ids. cancel calls it, so cancelling discards every entry.
	 */
	public void initDataView() {
		checkImg.setBackgroundResource(R.drawable.lcd_icon_uncheck);

		numStrBuilder.setLength(0);
		numStrBuilder.append("100");
		isForceDiscount = false;
		hasInput = false;
		discountRateTxt.setText("100");
		selectReasonBtn.setText("");
		selectInstanceBtn.setText("");
		selectSubListWin.clearMultItem();
		instanceIds = null;
	}

	public void initButtonEvent() {
		// The cancel and force-toggle buttons use plain listeners, so their exceptions are not
		// routed through exceptionHandler the way the proxied buttons' exceptions are.
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		confirmBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDiscount();
					}
				}, exceptionHandler));

		selectReasonBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showReasonList(selectReasonBtn, Register.WIN_PART_DISCOUNT_INDEX,
								String.valueOf(txtSelectReason.getText()));
					}
				}, exceptionHandler));

		selectInstanceBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Registers this window as the sub-list's multi-select target before the
						// list opens, so that finishSelect receives the choice.
						selectSubListWin.setMultSelect(WinPartDiscount.this);
						showDiscountInstanceList(selectInstanceBtn,
								String.valueOf(txtSelectProduct.getText()));
					}
				}, exceptionHandler));

		isForceDiscountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isForceDiscount) {
					isForceDiscount = true;
					checkImg.setBackgroundResource(R.drawable.lcd_icon_check);
				} else {
					isForceDiscount = false;
					checkImg.setBackgroundResource(R.drawable.lcd_icon_uncheck);
				}

			}
		});
	}

	@Override
	public void input(String num) {
		if (numStrBuilder != null) {
			// The first key after a reset replaces the default "100"; keys that isCanInputRatio
			// refuses are ignored.
			if (!hasInput) {
				hasInput = true;
				numStrBuilder.setLength(0);
			}
			if (super.isCanInputRatio(numStrBuilder, num)) {
				numStrBuilder.append(num);
				discountRateTxt.setText(numStrBuilder.toString());
			}

		}
	}

	@Override
	public void backspace() {
		// hasInput is left as it is, so backspacing the untouched default still lets the next key
		// clear the field.
		if (numStrBuilder != null && numStrBuilder.length() > 0) {
			numStrBuilder = numStrBuilder.deleteCharAt(numStrBuilder.length()
					- 1);
			discountRateTxt.setText(numStrBuilder.toString());
		}
	}

	@Override
	protected void refreshDiscountInfo(String opUserId) {
		// instanceIds may still be null if no dishes were chosen since the last reset; it is
		// passed through unchanged.
		register.refreshPartDiscountInfo(instanceIds, getDiscountRate(),
				isForceDiscount, getDisacountReason(), opUserId);
		super.returnToPayMain();
	}

	/**
	 * Does nothing when there is no current order id. Otherwise the progress box is shown before
	 * the worker starts, and it is hidden only in the UI-thread callback after the sub-list is
	 * built. The instance lookup runs off the UI thread, and the view work runs back on it through
	 * runOnUiThread.
	 */
	private void showDiscountInstanceList(final Button invokeButton,
			final String title) {
		// Filled on the worker thread and read on the UI thread only after filling ends, because
		// the UI runnable is posted at the end of run.
		final List<NameItemVO> itemDatas = new ArrayList<NameItemVO>();
		final String orderId = orderPoPlatform.getCurrentOrderId();
		if (StringUtils.isNotBlank(orderId)) {
			progressBox.show();
			ThreadUtils.run(new Runnable() {

				@Override
				public void run() {
					List<Instance> instances = instanceService
							.getConfirmInstances(orderId, Base.FALSE);
					if (instances != null && !instances.isEmpty()) {
						for (int i = 0; i < instances.size(); i++) {
							// Only STATUS_NORMAL instances are offered. For example, if five
							// instances are returned and two have another status, the list gets
							// three entries.
							if (instances.get(i).getStatus() == Instance.STATUS_NORMAL) {
								itemDatas.add(new NameItemVO(instances.get(i)
										.getId(), instances.get(i).getName()));
							}
						}
					}

					context.runOnUiThread(new UIThreadProxy(new Runnable() {

						@Override
						public void run() {
							initSubList(invokeButton, title, itemDatas);
							progressBox.hide();

						}
					}, exceptionHandler));

				}
			}, exceptionHandler);

		}
	}

	private void initSubList(Button invokeButton, String title,
			List<NameItemVO> itemDatas) {
		selectSubListWin.setWinTitle(title);
		selectSubListWin.setInvokeButton(invokeButton);
		selectSubListWin.setWinIndex(Register.WIN_PART_DISCOUNT_INDEX);
		selectSubListWin.setFillItemData(itemDatas);
		// The current instanceIds are handed over as the preselected items, so reopening the list
		// shows the previous choice.
		selectSubListWin.setMultItemIds(ArrayUtils.arrayToList(instanceIds));
		selectSubListWin.initMultOptionList();
		register.setCurrentWin(Register.WIN_SELECT_SUBLIST_INDEX);
	}

	@Override
	public void cancel() {
		initDataView();
		super.cancel();
	}

	@Override
	public void confirmDiscount() {
		super.confirmDiscount();
	}

	@Override
	public void finishSelect(String[] itemIds) {
		this.instanceIds = itemIds;
	}

	@Override
	public double getDiscountRate() {
		// An emptied rate falls back to the default "100" set in initDataView.
		if (numStrBuilder.length() == 0) {
			return 100;
		}
		return NumberUtils.round(Double.valueOf(String.valueOf(numStrBuilder
				.toString())));
	}

	public void setDiscountRate(String discountRate) {
		// Changes only the displayed text; numStrBuilder, which getDiscountRate reads, keeps its
		// value.
		discountRateTxt.setText(discountRate);
	}

	public boolean isForceDiscount() {
		return isForceDiscount;
	}

	public void setForceDiscount(boolean isForceDiscount) {
		this.isForceDiscount = isForceDiscount;
	}

	public String getDisacountReason() {
		return String.valueOf(selectReasonBtn.getText());
	}

	@Override
	public void setVisibility(int visibility) {
		winPartDiscount.setVisibility(visibility);
	}

}
