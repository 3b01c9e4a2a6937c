/*
 * Shows one specification option for a dish with its name and resulting price, and forwards a
 * click to SpecBox.selectSpec with this item. The constructor inflates and wires the view, and
 * initWithData then stores the SpecDetailVO and Menu and renders them. The MainActivity is used
 * only to load string resources for the placeholder name and the currency suffix.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.popup.SpecBox;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class SpecItem implements IViewItem {
	private OrderPoApplication application;
	private MainActivity context;
	private SpecBox specBox;
	private LayoutInflater inflater;
	private ExceptionHandler exceptionHandler;

	private View specView;

	private TextView specNameTxt;
	private TextView specPriceTxt;
	private Button specBtn;

	private Menu menu;
	private SpecDetailVO specDetailVO;

	public SpecItem(OrderPoApplication application, MainActivity mainActivity, LayoutInflater inflater,
			SpecBox specPopup) {
		this.application = application;
		this.context = mainActivity;
		this.specBox = specPopup;
		this.inflater = inflater;

		this.exceptionHandler = this.application.getExceptionHandler();
		this.init();
	}

	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
	}

	private void initMainView() {

		this.specView = this.inflater.inflate(R.layout.cash_option_item, null);
		// The tag lets a holder of the view find this SpecItem.
		this.specView.setTag(this);

		this.specNameTxt = (TextView) this.specView.findViewById(R.id.txt_name);
		this.specPriceTxt = (TextView) this.specView.findViewById(R.id.txt_info);

		this.specBtn = (Button) this.specView.findViewById(R.id.btn_info);
	}

	/**
	 * Both arguments are dereferenced in initDataView, and the VO's menu spec detail must be
	 * present for the price to be computed.
	 */
	public void initWithData(SpecDetailVO specDetailVO, Menu menu) {
		this.specDetailVO = specDetailVO;
		this.menu = menu;

		this.initDataView();
	}

	/**
	 * 根据规格与菜品价格显示规格名称与价格
	 */
	private void initDataView() {
		// When the VO carries no spec detail, the name shows the placeholder string resource, but
		// the price is still computed.
		if (this.specDetailVO.getSpecDetail() != null) {
			this.specNameTxt.setText(this.specDetailVO.getSpecDetail().getName());
		} else {
			this.specNameTxt.setText(this.context.getString(R.string.place_holder));
		}
		// The price is the menu base price plus the spec's price scale, for example 20.0 + 3.5 =
		// 23.5. The double is printed as is, so 20.0 + 0 shows "20.0" followed by the yuan string.
		double price = this.menu.getPrice() + this.specDetailVO.getMenuSpecDetail().getPriceScale();
		this.specPriceTxt.setText(price + this.context.getString(R.string.yuan));
	}

	private void initButtonEvent() {
		this.specBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler));
	}

	@Override
	public void itemSelect() {
		this.specBox.selectSpec(this);
	}

	public View getSpecView() {
		return specView;
	}

	public SpecDetailVO getSpecDetailVO() {
		return specDetailVO;
	}

	/**
	 * Replaces the VO without redrawing, so the text views keep the old name and price until
	 * initWithData runs again.
	 */
	public void setSpecDetailVO(SpecDetailVO specDetailVO) {
		this.specDetailVO = specDetailVO;
	}

	@Override
	public void setVisibility(int status) {
		this.specView.setVisibility(status);
	}
}
