/*
 * Builds one entry in the list of other payment kinds; choosing it opens the register's payment
 * template for that KindPay and closes the selection box. The template is taken from the Register
 * once, in the constructor. The label and the total pay id are filled only when a non-null KindPay
 * is set through setKindPay. On a click, the template receives the label as its title along with
 * the KindPay and the stored total pay id. The register then switches to its template window and
 * the box is hidden.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.pay.PayOtherSelectBox;
import com.elnolin.eatery.orderdesk.cash.pay.WinPayTemplate;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class SelectOtherPayItem implements IViewItem {
	
	private OrderPoApplication application;
	private LayoutInflater inflater;
	private ExceptionHandler exceptionHandler;
	private PayOtherSelectBox payOtherSelectBox;
	private WinPayTemplate payTemplate;
	private Register register;
	
	private View selectOtherItemView;
	private TextView nameTxt;
	private Button subListItemBtn;
	
	private KindPay kindPay;
	
	/**
	 * Holds the register's total pay id as it was when the KindPay was set. It is not re-read on
	 * click, so a later change in the register goes unseen until setKindPay runs again.
	 */
	private String totalPayId = null;
	
	public SelectOtherPayItem(OrderPoApplication application, LayoutInflater inflater,
			PayOtherSelectBox payOtherPayPopup, Register register) {
		this.application = application;
		this.inflater = inflater;
		this.payOtherSelectBox = payOtherPayPopup;
		this.register = register;
		
		this.payTemplate = register.getPayTemplate();
		
		this.exceptionHandler = this.application.getExceptionHandler();
		// kindPay is still null at this point, so initDataView leaves the label empty and
		// totalPayId null.
		this.init();
	}

	@Override
	public void init() {
		this.initMainView();
		this.initDataView();
		this.initButtonEvent();
	}

	public void initMainView() {
		
		this.selectOtherItemView = this.inflater.inflate(R.layout.cash_win_pay_other_item, null);
		
		this.nameTxt = (TextView) this.selectOtherItemView.findViewById(R.id.txt_label);
		this.subListItemBtn = (Button) this.selectOtherItemView.findViewById(R.id.btn_sublist_item);
	}
	
	private void initDataView() {
		if (this.kindPay != null) {
			this.nameTxt.setText(this.kindPay.getName());
			this.totalPayId = this.register.getTotalPayId();
		}
	}

	private void initButtonEvent() {
		this.subListItemBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler));
	}
	
	@Override
	public void itemSelect() {
		// The title is read from the label text, so a label changed through setLabelText after
		// setKindPay is the title the template shows.
		this.payTemplate.setTitle(this.nameTxt.getText().toString());
		
		this.payTemplate.initWithPayData(this.kindPay, this.totalPayId);
		// The window switch comes only after the template holds the new data, and the selection
		// box is hidden last.
		this.register.setCurrentWin(Register.WIN_TEMPLATE_INDEX);
		
		this.payOtherSelectBox.hide();
	}

	public View getView() {
		return selectOtherItemView;
	}

	public TextView getLabelTextView() {
		return nameTxt;
	}

	public void setLabelText(String labelTxt) {
		this.nameTxt.setText(labelTxt);
	}

	public String getTag() {
		return (String) this.subListItemBtn.getTag();
	}

	/**
	 * getTag casts the button tag back to String, so it relies on the tag having been set through
	 * this method.
	 */
	public void setTag(String varTypeId) {
		this.subListItemBtn.setTag(varTypeId);
	}

	public PayOtherSelectBox getPayOtherSelectBox() {
		return payOtherSelectBox;
	}

	public void setPayOtherSelectBox(PayOtherSelectBox payOtherSelectPopup) {
		this.payOtherSelectBox = payOtherSelectPopup;
	}

	public KindPay getKindPay() {
		return kindPay;
	}

	public void setKindPay(KindPay kindPay) {
		this.kindPay = kindPay;
		this.initDataView();
	}

	@Override
	public void setVisibility(int status) {
		this.selectOtherItemView.setVisibility(status);		
	}
}
