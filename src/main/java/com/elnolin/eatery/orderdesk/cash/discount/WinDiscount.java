/*
 * Discount window with no dish selection: a keypad-driven rate field that starts at 100, a reason
 * picker and a fixed-rate toggle, placed in the checkout container. Keypad keys arrive through
 * input and backspace and build numStrBuilder, which getDiscountRate parses. The confirm button
 * runs the inherited permission check. Once that check passes, refreshDiscountInfo hands the rate,
 * force flag, reason text and approving user id to the register and returns to the pay main
 * window.
 */
package com.elnolin.eatery.orderdesk.cash.discount;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.IWinkeyInput;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.util.NumberUtils;

public class WinDiscount extends AbstractDiscount implements IViewComponent,
		IWinkeyInput {
	private View winDiscount;

	private TextView discountRateTxt;
	private ImageView isCheckImg;

	private TextView txtSelectReason;// 折扣原因
	private Button selectReasonBtn;
	private Button isForceRatioBtn;// 是否固定扣率
	private Button cancelBtn;
	private Button comfirmBtn;

	private StringBuilder numStrBuilder = new StringBuilder();

	/**
	 * Stays false until the first key after a reset; that first key clears the default "100"
	 * instead of appending to it.
	 */
	private boolean hasInput = false;

	public WinDiscount(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, FrameLayout checkoutContainer,
			Register register) {
		super(application, context, inflater, checkoutContainer, register);
		// initMainView must run first, because initDataView and initButtonEvent use the views it
		// looks up.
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
		// Inflated with no parent and added straight to the checkout container; it is shown and
		// hidden afterwards through setVisibility.
		winDiscount = inflater.inflate(R.layout.cash_win_discount, null);
		checkoutContainer.addView(winDiscount);

		discountRateTxt = (TextView) winDiscount
				.findViewById(R.id.txt_discount_rate);
		txtSelectReason = (TextView) winDiscount
				.findViewById(R.id.txt_label_reason);
		selectReasonBtn = (Button) winDiscount
				.findViewById(R.id.btn_select_discount_reason);
		isForceRatioBtn = (Button) winDiscount
				.findViewById(R.id.btn_is_force_ratio);
		isCheckImg = (ImageView) winDiscount.findViewById(R.id.img_is_check);
		cancelBtn = (Button) winDiscount.findViewById(R.id.btn_cancel);
		comfirmBtn = (Button) winDiscount.findViewById(R.id.btn_confirm);

	}

	/**
	 * Resets the window to an undiscounted state. Within this class it runs only from init, so the
	 * inherited cancel leaves the last entered values in place.
	 */
	public void initDataView() {
		isCheckImg.setBackgroundResource(R.drawable.lcd_icon_uncheck);
		isForceDiscount = false;
		hasInput = false;
		numStrBuilder.setLength(0);
		numStrBuilder.append("100");
		discountRateTxt.setText("100");
		selectReasonBtn.setText("");

	}

	public void initButtonEvent() {
		cancelBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel();
					}
				}, exceptionHandler));

		comfirmBtn.setOnClickListener(new OnClickListenerProxy(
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
						// WIN_DISCOUNT_INDEX marks the sub-list as serving this window. The label text
						// is used as its title.
						showReasonList(selectReasonBtn, Register.WIN_DISCOUNT_INDEX,
								String.valueOf(txtSelectReason.getText()));
					}
				}, exceptionHandler));

		isForceRatioBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag only changes which permission ratio confirmDiscount checks and
						// what is passed on to the register.
						if (!isForceDiscount) {
							isForceDiscount = true;
							isCheckImg
									.setBackgroundResource(R.drawable.lcd_icon_check);
						} else {
							isForceDiscount = false;
							isCheckImg
									.setBackgroundResource(R.drawable.lcd_icon_uncheck);
						}

					}
				}, exceptionHandler));
	}

	@Override
	protected void refreshDiscountInfo(String opUserId) {
		register.refreshDiscountInfo(getDiscountRate(), isForceDiscount,
				getDisacountReason(), opUserId);
		super.returnToPayMain();
	}

	@Override
	public void input(String num) {
		// After a reset, the keys 8 and 5 give "85" rather than "10085". Keys refused by
		// isCanInputRatio are dropped without any feedback.
		if (numStrBuilder != null) {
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
		// Does not touch hasInput. Backspacing the untouched "100" to "10" and then pressing 5
		// still clears the field and shows "5".
		if (numStrBuilder != null && numStrBuilder.length() > 0) {
			numStrBuilder = numStrBuilder.deleteCharAt(numStrBuilder.length()
					- 1);
			discountRateTxt.setText(numStrBuilder.toString());
		}
	}

	@Override
	public double getDiscountRate() {
		// An emptied rate falls back to the default "100" set in initDataView.
		if (numStrBuilder.length() == 0) {
			return 100;
		}
		// A trailing point is accepted, so "85." parses as 85.0; the value then goes through
		// NumberUtils.round.
		return NumberUtils.round(Double.valueOf(String.valueOf(numStrBuilder
				.toString())));
	}

	/**
	 * Changes only the displayed text; numStrBuilder, which getDiscountRate reads, keeps its
	 * value.
	 */
	public void setDiscountRate(String discountRate) {
		discountRateTxt.setText(discountRate);
	}

	public boolean getIsForceDiscount() {
		return isForceDiscount;
	}

	public String getDisacountReason() {
		return String.valueOf(selectReasonBtn.getText());
	}

	@Override
	public void setVisibility(int visibility) {
		winDiscount.setVisibility(visibility);
	}

}
