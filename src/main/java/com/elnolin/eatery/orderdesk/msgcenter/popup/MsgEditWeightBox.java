/*
 * Popup for changing the weight of one order instance, stored as the instance's account num, from
 * the message center. The constructor gathers the service, info box, exception handler and
 * mediator from the application, inflates the weight layout once into the shared container and
 * wires cancel and confirm. init(IBillView, MsgInstanceItem) binds an item and fills the pad with
 * its account num and account unit. Confirming validates the weight, writes it to the instance and
 * saves it with IInstanceService, refreshes the item's bill, sends the re_checkout notification
 * for the current order and hides the popup.
 */
package com.elnolin.eatery.orderdesk.msgcenter.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IBillView;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeNumButtonView;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.orderdesk.msgcenter.item.MsgInstanceItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.mvc.Mediator;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.util.NumberUtils;

public class MsgEditWeightBox implements IViewComponent {

	private OrderPoApplication application;

	private Platform platform;

	private MainActivity context;

	private FrameLayout globalContainerView;

	private LayoutInflater inflater;

	private IInstanceService instanceService;

	private IExceptionHandler exceptionHandler;

	private Mediator mediator;

	private InfoBox infoBox;

	private View instanceView;

	private TextView menuNameTxt;

	private Button cancelBtn;

	private Button confirmBtn;

	private LinearLayout mainContainer;

	private LargeNumButtonView weightButtonView;

	private WaitingInstance waitingInstance;

	private MsgInstanceItem msgIinstanceItem;

	private IBillView orderBill;

	public MsgEditWeightBox(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, FrameLayout globalContainerView) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.globalContainerView = globalContainerView;
		this.inflater = inflater;
		this.instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		this.mediator = this.application.getMvcRegister().getMediator();
		// This comes after every field assignment because the confirm listener proxy built in
		// initButtonEvent needs exceptionHandler.
		init();
	}

	/**
	 * This must precede any confirm click, since finishEditWeight uses both the bound item and the
	 * bill's current order.
	 */
	public void init(IBillView orderBill, MsgInstanceItem msgIinstanceItem) {
		this.orderBill = orderBill;
		this.msgIinstanceItem = msgIinstanceItem;
		initWithInstance();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	@Override
	public void initMainView() {

		// Each constructed box adds one inflated view to the shared container; show and hide reuse
		// that same view.
		instanceView = inflater.inflate(R.layout.cash_edit_weight_popup, null);
		globalContainerView.addView(instanceView);

		menuNameTxt = (TextView) instanceView.findViewById(R.id.txt_menu_name);
		cancelBtn = (Button) instanceView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button) instanceView.findViewById(R.id.btn_confirm);
		mainContainer = (LinearLayout) instanceView.findViewById(R.id.main_container);

		weightButtonView = new LargeNumButtonView(mainContainer, inflater,
				context.getString(R.string.weight));
		weightButtonView.show();
	}

	private void initButtonEvent() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		// Wrapping confirm in OnClickListenerProxy routes exceptions from the save path to the
		// application's exception handler.
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEditWeight();
			}
		}, exceptionHandler));
	}

	private void initWithInstance() {
		waitingInstance = msgIinstanceItem.getWaitingInstance();
		menuNameTxt.setText(waitingInstance.getName());
		// Unlike the price box, the unit label comes from the instance's own account unit rather
		// than a fixed string, and the pad's clicked state is not reset here.
		weightButtonView.setNum(waitingInstance.getAccountNum());
		weightButtonView.setNumUnit(waitingInstance.getAccountUnit());
	}

	private void finishEditWeight() {
		// The zero start value is only a placeholder, because every catch below returns before it
		// can be used.
		double menuWeight = 0d;
		try {
			// InputException shows the weight-input hint, and NumberFormatException shows the
			// legal-number hint; in both cases the popup stays open and nothing is saved.
			menuWeight = weightButtonView.getNum();
		} catch (InputException e) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.weight_input_hit));
			return;
		} catch (NumberFormatException e) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.input_legal_num_tip));
			return;
		}

		// A zero weight is refused with a tip, leaving the instance unchanged.
		if (NumberUtils.isZero(menuWeight)) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.weight_zero_tip));
		} else {
			waitingInstance.setAccountNum(menuWeight);
			// Only the account num is edited; editInstaceNumber also receives the instance's
			// current num, so an entry of 1.2 saves num as it was and account num 1.2 under the
			// item's op user id.
			instanceService.editInstaceNumber(waitingInstance.getId(), waitingInstance.getNum(),
					waitingInstance.getAccountNum(), msgIinstanceItem.getOpUserId());
			msgIinstanceItem.refreshOrderBill();
			// The notification follows the bill refresh so checkout is re-run for the order the
			// bill currently shows.
			mediator.sendNotification("register_command", orderBill.getCurrentOrder(),
					"re_checkout");
			hide();
		}
	}

	public void show() {
		instanceView.bringToFront();
		instanceView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// Hiding keeps the view in the container for the next show.
		instanceView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setVisibility(int visibility) {
		instanceView.setVisibility(visibility);
	}

}
