/*
 * Presents a member-card discount window with four read-only fields: card number, card type,
 * holder name and discount rate. Callers fill these fields through the set methods after
 * construction. The cancel button, the confirm button and cancel() all do the same thing: they
 * switch the Register back to the pay main window without changing the order.
 */
package com.elnolin.eatery.orderdesk.cash.discount;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;

public class WinVipDiscount implements IViewComponent {
	
	private View winVipDiscount;
	private LayoutInflater inflater;
	private Register register;
	private FrameLayout checkoutContainer;
	
	/*********************
	 * discount view    
	 ***************/  
	private TextView titleTV;
	private TextView cardNumTextView;
	private TextView typeTextView;
	private TextView nameTextView;
	private TextView discountRateTextView;
	private Button btnConfirm;
	private Button btnCancel;
	
	
	public WinVipDiscount(LayoutInflater inflater, FrameLayout checkoutContainer, Register register) {
		this.inflater = inflater;
		this.register = register;
		this.checkoutContainer = checkoutContainer;
		
		// The window is built in the constructor because initMainView needs inflater and
		// checkoutContainer, which are assigned just above.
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
		winVipDiscount = inflater.inflate(R.layout.cash_win_vip_discount, null);
		
		titleTV = (TextView) winVipDiscount.findViewById(R.id.txt_title);
		cardNumTextView = (TextView) winVipDiscount.findViewById(R.id.txt_card_number);
		typeTextView = (TextView) winVipDiscount.findViewById(R.id.txt_card_type);
		nameTextView = (TextView) winVipDiscount.findViewById(R.id.txt_name);
		discountRateTextView = (TextView) winVipDiscount.findViewById(R.id.txt_discount_rate);
		btnCancel = (Button) winVipDiscount.findViewById(R.id.btn_cancel);
		btnConfirm = (Button) winVipDiscount.findViewById(R.id.btn_confirm);
		
		// The view is attached to the checkout container once at construction, and setVisibility
		// only toggles it from then on.
		checkoutContainer.addView(winVipDiscount);
	}

	public void initDataView() {
		// The dashes act as placeholders until a caller supplies the card details.
		cardNumTextView.setText("-");
		typeTextView.setText("-");
		nameTextView.setText("-");
		discountRateTextView.setText("-");
		
	}

	public void initButtonEvent() {

		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only changes the Register's current window and leaves the field values in
				// place.
				register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm performs the same switch as cancel.
				register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
			}
		});
	}
	
	public void cancel(){
 	   register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
    }
		
	public TextView getTitleTV() {
		return titleTV;
	}

	/**
	 * This replaces only the field reference; the view already in the inflated layout is not
	 * swapped.
	 */
	public void setTitleTV(TextView titleTV) {
		this.titleTV = titleTV;
	}

	public TextView getCardNumTextView() {
		return cardNumTextView;
	}

	public void setCardNum(String cardNum) {
		// The setters write directly into the views created by initMainView, so they work only
		// after construction.
		this.cardNumTextView.setText(cardNum);
	}

	public TextView getTypeTextView() {
		return typeTextView;
	}

	public void setType(String type) {
		this.typeTextView.setText(type);
	}

	public TextView getNameTextView() {
		return nameTextView;
	}

	public void setName(String name) {
		this.nameTextView.setText(name);
	}

	public TextView getDiscountRateTextView() {
		return discountRateTextView;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRateTextView.setText(discountRate);
	}

	@Override
	public void setVisibility(int visibility) {
		winVipDiscount.setVisibility(visibility);
	}

}
