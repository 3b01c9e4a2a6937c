/*
 * Lazily creates and caches one instance of each popup box used by the main activity, all built
 * from the same activity, inflater and container view handed in at construction. Each getter
 * checks its own field for null, builds the box on the first request and returns that same object
 * on every later call. Most getters are synchronized on the register, so callers asking at the
 * same moment get one shared instance. Nothing here clears a cached box, so each lives as long as
 * the register does.
 */
package com.elnolin.embed.context;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.popup.AddCustomInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.AddCustomSuitChildBox;
import com.elnolin.eatery.orderdesk.cash.popup.AddInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.AddSuitChildBox;
import com.elnolin.eatery.orderdesk.cash.popup.AddSuitInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.CancelInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.ChangeSuitChildBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditChildInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditConfirmSuitInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditCustomInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditCustomSuitChildBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditPriceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditSuitInfoBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditSuitInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditWeightBox;
import com.elnolin.eatery.orderdesk.cash.popup.KindMenuBox;
import com.elnolin.eatery.orderdesk.cash.popup.MakeBox;
import com.elnolin.eatery.orderdesk.cash.popup.OrderOperBox;
import com.elnolin.eatery.orderdesk.cash.popup.OrderProcessBox;
import com.elnolin.eatery.orderdesk.cash.popup.ProducePlanBox;
import com.elnolin.eatery.orderdesk.cash.popup.ReasonBox;
import com.elnolin.eatery.orderdesk.cash.popup.SpecBox;
import com.elnolin.eatery.orderdesk.cash.popup.TasteBox;
import com.elnolin.eatery.orderdesk.common.AlertBox;
import com.elnolin.eatery.orderdesk.common.EditTextInputBox;
import com.elnolin.eatery.orderdesk.common.ExtraMemoBox;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.OptionBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.orderdesk.msgcenter.popup.MsgEditInstanceBox;
import com.elnolin.eatery.orderdesk.msgcenter.popup.MsgEditPriceBox;
import com.elnolin.eatery.orderdesk.msgcenter.popup.MsgEditWeightBox;

public class MainBoxRegister {

	/**
	 * The activity every box is built against; it also supplies the application objects that most
	 * constructors take, through getEateryApplication() or getOrderPoApplication().
	 */
	private MainActivity context;

	private LayoutInflater inflater;

	/**
	 * Passed to every box constructor below, so all boxes are given this same container view.
	 */
	private FrameLayout globalContainerView;

	/**
	 * Each box field starts null and is filled by the first call to its getter; no code here sets
	 * it back to null.
	 */
	private AddInstanceBox addInstanceBox;

	private AddCustomInstanceBox addCustomInstanceBox;

	private EditInstanceBox editInstanceBox;

	private EditConfirmSuitInstanceBox editConfirmSuitInstanceBox;

	private EditSuitInstanceBox editSuitInstanceBox;

	private AddCustomSuitChildBox addCustomSuitChildBox;

	private AddSuitInstanceBox addSuitInstanceBox;

	private AddSuitChildBox addSuitChildBox;

	private ReasonBox reasonBox;

	private ChangeSuitChildBox changeSuitChildBox;

	private EditChildInstanceBox editChildInstanceBox;

	private CancelInstanceBox cancelInstanceBox;

	private EditCustomInstanceBox editCustomInstanceBox;

	private EditCustomSuitChildBox editCustomSuitChildBox;

	private EditPriceBox editPriceBox;

	private EditSuitInfoBox editSuitInfoBox;

	private EditWeightBox editWeightBox;

	private KindMenuBox kindMenuBox;

	private MakeBox makeBox;

	private OrderOperBox orderOperBox;

	private OrderProcessBox orderProcessBox;

	private ProducePlanBox producePlanBox;

	private SpecBox specBox;

	private TasteBox tasteBox;

	/**
	 * This register keeps its own AlertBox, separate from the one cached by InfoBoxRegister, so
	 * the two registers hand out different AlertBox objects.
	 */
	private AlertBox alertBox;

	private MessageBox messageBox;

	private OptionBox optionBox;

	private PermissionBox permissionBox;

	private ProgressBox progressBox;

	private ExtraMemoBox extraMemoBox;

	private EditTextInputBox editTextInputBox;

	/**
	 * The three Msg box fields are the only ones whose boxes are built with
	 * getOrderPoApplication() instead of getEateryApplication().
	 */
	private MsgEditInstanceBox msgEditInstanceBox;

	private MsgEditWeightBox msgEditWeightBox;

	private MsgEditPriceBox msgEditPriceBox;

	/**
	 * Stores references only; no box is built and the inflater is not used until a getter is first
	 * called.
	 */
	public MainBoxRegister(MainActivity context, LayoutInflater inflater, FrameLayout globalContainerView) {

		this.context = context;

		this.inflater = inflater;

		this.globalContainerView = globalContainerView;
	}

	public synchronized AddInstanceBox getAddInstanceBox() {

		// The null check and the assignment both run under the register's lock, so a caller
		// waiting on the lock sees the box the first caller built and does not create a second
		// one.
		if (addInstanceBox == null) {

			// Four-argument form: application object, activity, inflater and container; most boxes
			// below are built the same way.
			addInstanceBox = new AddInstanceBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		// Later calls return this same object, so any state the box kept from its last use is
		// still there.
		return addInstanceBox;
	}

	public synchronized EditInstanceBox getEditInstanceBox() {

		if (editInstanceBox == null) {

			// Created only on demand; until this getter runs, editInstanceBox stays null and
			// nothing else here touches it.
			editInstanceBox = new EditInstanceBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return editInstanceBox;
	}

	public synchronized EditConfirmSuitInstanceBox getEditConfirmSuitInstanceBox() {

		if (editConfirmSuitInstanceBox == null) {
			editConfirmSuitInstanceBox = new EditConfirmSuitInstanceBox(context.getEateryApplication(), context,
					inflater, globalContainerView);
		}

		return editConfirmSuitInstanceBox;
	}

	public synchronized EditSuitInstanceBox getEditSuitInstanceBox() {

		if (editSuitInstanceBox == null) {
			editSuitInstanceBox = new EditSuitInstanceBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return editSuitInstanceBox;
	}

	public synchronized AddCustomSuitChildBox getAddCustomSuitChildBox() {

		if (addCustomSuitChildBox == null) {
			// Same four-argument construction as the add and edit boxes above.
			addCustomSuitChildBox = new AddCustomSuitChildBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return addCustomSuitChildBox;
	}

	public synchronized AddSuitInstanceBox getAddSuitInstanceBox() {

		if (addSuitInstanceBox == null) {
			addSuitInstanceBox = new AddSuitInstanceBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return addSuitInstanceBox;
	}

	public synchronized AddCustomInstanceBox getAddCustomInstanceBox() {

		if (addCustomInstanceBox == null) {

			// Built lazily like the rest; the shared container is passed in rather than created,
			// so every box receives the identical view.
			addCustomInstanceBox = new AddCustomInstanceBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return addCustomInstanceBox;
	}

	public synchronized AddSuitChildBox getAddSuitChildBox() {

		if (addSuitChildBox == null) {

			// AddSuitChildBox takes no activity argument, only the application object, inflater
			// and container.
			addSuitChildBox = new AddSuitChildBox(context.getEateryApplication(), inflater, globalContainerView);
		}

		return addSuitChildBox;
	}

	public synchronized ReasonBox getReasonBox() {

		if (reasonBox == null) {

			// ReasonBox is built with the same three arguments as AddSuitChildBox, with no
			// activity passed in.
			reasonBox = new ReasonBox(context.getEateryApplication(), inflater, globalContainerView);
		}

		return reasonBox;
	}

	public synchronized ChangeSuitChildBox getChangeSuitChildBox() {

		if (changeSuitChildBox == null) {
			// Also three-argument, without the activity.
			changeSuitChildBox = new ChangeSuitChildBox(context.getEateryApplication(), inflater, globalContainerView);
		}

		return changeSuitChildBox;
	}

	public synchronized EditChildInstanceBox getEditChildInstanceBox() {

		if (editChildInstanceBox == null) {
			// Back to the four-argument form, with the activity passed after the application
			// object.
			editChildInstanceBox = new EditChildInstanceBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return editChildInstanceBox;
	}

	public synchronized CancelInstanceBox getCancelInstanceBox() {

		if (cancelInstanceBox == null) {

			// Four-argument form; the box is kept after first use rather than rebuilt for each
			// cancel request.
			cancelInstanceBox = new CancelInstanceBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return cancelInstanceBox;
	}

	public synchronized EditCustomInstanceBox getEditCustomInstanceBox() {

		if (editCustomInstanceBox == null) {

			editCustomInstanceBox = new EditCustomInstanceBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return editCustomInstanceBox;
	}

	public synchronized EditCustomSuitChildBox getEditCustomSuitChildBox() {

		if (editCustomSuitChildBox == null) {

			editCustomSuitChildBox = new EditCustomSuitChildBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return editCustomSuitChildBox;
	}

	public synchronized EditPriceBox getEditPriceBox() {

		if (editPriceBox == null) {

			// The activity goes in as the second argument, after the application object.
			editPriceBox = new EditPriceBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return editPriceBox;
	}

	public synchronized EditSuitInfoBox getEditSuitInfoBox() {

		if (editSuitInfoBox == null) {

			editSuitInfoBox = new EditSuitInfoBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return editSuitInfoBox;
	}

	public synchronized EditWeightBox getEditWeightBox() {

		if (editWeightBox == null) {

			editWeightBox = new EditWeightBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return editWeightBox;
	}

	public synchronized KindMenuBox getKindMenuBox() {

		if (kindMenuBox == null) {

			// Built once and reused for every later request through this register.
			kindMenuBox = new KindMenuBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return kindMenuBox;
	}

	public synchronized MakeBox getMakeBox() {

		if (makeBox == null) {

			makeBox = new MakeBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return makeBox;
	}

	public synchronized OrderOperBox getOrderOperBox() {

		if (orderOperBox == null) {

			// Same four-argument construction; the cached instance is returned to every caller.
			orderOperBox = new OrderOperBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return orderOperBox;
	}

	public synchronized OrderProcessBox getOrderProcessBox() {

		if (orderProcessBox == null) {

			orderProcessBox = new OrderProcessBox(context.getEateryApplication(), context, inflater,
					globalContainerView);
		}

		return orderProcessBox;
	}

	public synchronized ProducePlanBox getProducePlanBox() {

		if (producePlanBox == null) {

			// Built on first request with the application object, activity, inflater and
			// container.
			producePlanBox = new ProducePlanBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return producePlanBox;
	}

	public synchronized TasteBox getTasteBox() {

		if (tasteBox == null) {

			// Four-argument form, created at most once under the register's lock.
			tasteBox = new TasteBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return tasteBox;
	}

	public synchronized SpecBox getSpecBox() {

		if (specBox == null) {

			// Same pattern as TasteBox above: four arguments, built lazily once.
			specBox = new SpecBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return specBox;
	}

	public synchronized AlertBox getAlertBox() {

		if (alertBox == null) {

			// AlertBox gets the activity directly and no application object.
			alertBox = new AlertBox(context, inflater, globalContainerView);
		}

		return alertBox;
	}

	public synchronized MessageBox getMessageBox() {

		if (messageBox == null) {

			// MessageBox is the only box built from just the inflater and container, with neither
			// the activity nor an application object.
			messageBox = new MessageBox(inflater, globalContainerView);
		}

		return messageBox;
	}

	public synchronized OptionBox getOptionBox() {

		if (optionBox == null) {

			// OptionBox gets the application object but not the activity.
			optionBox = new OptionBox(context.getEateryApplication(), inflater, globalContainerView);
		}

		return optionBox;
	}

	public synchronized PermissionBox getPermissionBox() {

		if (permissionBox == null) {

			// Four-argument form, including both the application object and the activity.
			permissionBox = new PermissionBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return permissionBox;
	}

	public synchronized ProgressBox getProgressBox() {

		if (progressBox == null) {

			// Built from the activity itself, with no application object, like AlertBox.
			progressBox = new ProgressBox(context, inflater, globalContainerView);
		}

		return progressBox;
	}

	public synchronized ExtraMemoBox getExtraMemoBox() {

		if (extraMemoBox == null) {

			// Four-argument form, cached after the first call.
			extraMemoBox = new ExtraMemoBox(context.getEateryApplication(), context, inflater, globalContainerView);
		}

		return extraMemoBox;
	}
	
	/**
	 * Not synchronized, unlike most getters here, so this null check and assignment run without
	 * taking the register's lock.
	 */
	public EditTextInputBox getEditTextInputBox(){
		
		if(editTextInputBox == null){
			
			// Built from the activity, inflater and container only, with no application object.
			editTextInputBox = new EditTextInputBox(context,inflater,globalContainerView);
		}
		
		return editTextInputBox;
	}
	
	public synchronized MsgEditInstanceBox getMsgEditInstanceBox() {

		if (msgEditInstanceBox == null) {

			// First argument comes from getOrderPoApplication(), as it does for the weight and
			// price boxes below.
			msgEditInstanceBox = new MsgEditInstanceBox(context.getOrderPoApplication(), context, inflater,
					globalContainerView);
		}

		return msgEditInstanceBox;
	}
	
	/**
	 * Also not synchronized; the check and assignment do not take the register's lock.
	 */
	public MsgEditWeightBox getMsgEditWeightBox(){
		
		if(msgEditWeightBox == null){
			
			// Passes getOrderPoApplication(), the activity, the inflater and the container.
			msgEditWeightBox = new MsgEditWeightBox(context.getOrderPoApplication() , context , inflater ,globalContainerView);
		}
		
		return msgEditWeightBox;
	}
	
	/**
	 * Not synchronized either, matching getMsgEditWeightBox rather than getMsgEditInstanceBox.
	 */
	public MsgEditPriceBox getMsgEditPriceBox(){
		
		if(msgEditPriceBox == null){
			
			// Same four arguments as MsgEditWeightBox, starting with getOrderPoApplication().
			msgEditPriceBox = new MsgEditPriceBox(context.getOrderPoApplication() , context , inflater ,globalContainerView);
		}
		
		return msgEditPriceBox;
	}
}
