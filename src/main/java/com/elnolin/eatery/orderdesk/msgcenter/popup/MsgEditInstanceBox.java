/*
 * Edit popup for an existing waiting order instance, built on MsgInstanceBox.
 * init(MsgInstanceItem) loads the item's instance into the inherited widgets and then switches to
 * edit mode. finishOrderInstance saves the edited detail through IWaitingOrderService, but only
 * after the parent's own finishing step succeeds, and then refreshes the bill through the stored
 * item.
 */
package com.elnolin.eatery.orderdesk.msgcenter.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.msgcenter.item.MsgInstanceItem;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.embed.service.IWaitingOrderService;
import com.elnolin.embed.util.NumberUtils;

public class MsgEditInstanceBox extends MsgInstanceBox {

	private MsgInstanceItem msgInstanceItem;

	private IWaitingOrderService waitingOrderService;

	public MsgEditInstanceBox(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, FrameLayout globalContainerView) {
		super(application, context, inflater, globalContainerView);
	}

	/**
	 * The order matters: the item is stored first because finishOrderInstance later refreshes
	 * through it, and the instance is loaded before edit mode is applied.
	 */
	public void init(MsgInstanceItem msgInstItem) {
		msgInstanceItem = msgInstItem;
		initWithInstance(msgInstanceItem.getWaitingInstance());
		initEditMode();
	}

	/**
	 * 初始化相关组件
	 */
	@Override
	public void init() {
		super.init();
		// The service is looked up after super.init(); finishOrderInstance relies on it being set.
		waitingOrderService = platform.getBeanFactory().getBean(IWaitingOrderService.class);
	}

	/**
	 * 根据实例初始化UI状态
	 * 
	 * @param waitingInstance
	 */
	@Override
	public void initWithInstance(WaitingInstance waitingInstance) {
		super.initWithInstance(waitingInstance);
		initExtraSetStatus(waitingInstance);
	}

	/**
	 * 初始化编辑状态
	 * 
	 * @param instance
	 */
	private void initExtraSetStatus(WaitingInstance instance) {
		// Both selections are cleared so a choice made for a previously shown instance does not
		// carry over, while the text fields show this instance's current spec, make and taste.
		selectedMakeVO = null;
		selectedSpecDetailVO = null;
		specNameTxt.setText(instance.getSpecDetailName());
		makeNameTxt.setText(instance.getMakeName());
		tasteNameTxt.setText(instance.getTaste());
		selectedTaste = instance.getTaste();

		// When fee and ratio fee are both zero, the switch is hidden and the text label shown in
		// its place; otherwise the switch is shown and reset to Base.FALSE.
		if (NumberUtils.isZero(instance.getFee()) && NumberUtils.isZero(instance.getRatioFee())) {
			isGivingBtn.setVisibility(View.INVISIBLE);
			isGivingTxt.setVisibility(View.VISIBLE);
		} else {
			isGivingBtn.setVisibility(View.VISIBLE);
			isGivingTxt.setVisibility(View.INVISIBLE);
			SwitchUtil.setSwitchValue(isGivingBtn, Base.FALSE);
		}
	}

	@Override
	public boolean finishOrderInstance() {
		// Nothing is saved or refreshed unless the parent step returns true.
		if (super.finishOrderInstance()) {
			waitingOrderService.updateInstanceWithDetail(waitingInstance.getId(),
					waitingInstance.getNum(), waitingInstance.getAccountNum(),
					waitingInstance.getMakeId(), waitingInstance.getMakeName(),
					waitingInstance.getSpecDetailId(), waitingInstance.getTaste(), false,
					platform.getOpUserId());
			msgInstanceItem.refreshOrderBill();
			return true;
		}
		return false;
	}

}
