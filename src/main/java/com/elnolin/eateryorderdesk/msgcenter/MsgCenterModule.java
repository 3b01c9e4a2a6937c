/*
 * Hosts the message center screen: it inflates a layout with a data container and an operation
 * container, attaches it to the activity's main container, and creates MsgCenterBook in the data
 * area plus MsgServerRing and MsgOrderBill, which share the operation area. MsgCenterBook calls
 * back into setCurrentOperView and resetOperView so each selection shows the panel for its message
 * kind. doRefreshViewWithData shows the book again and reloads it with its current filter.
 * doLoadView must run before doInitView, since the containers it finds are where the children are
 * placed.
 */
package com.elnolin.eateryorderdesk.msgcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewModule;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.ui.util.ThreadUtils;

public class MsgCenterModule extends AbstractViewModule {
	
	/**
	 * Operation panel codes; setCurrentOperView acts only on OPER_SERVICE_CALL and
	 * OPER_ADD_INSTANCE.
	 */
	public static final Short OPER_RESERVE_BILL = 0;

	public static final Short OPER_TAKEOUT_BILL = 1;
	
	public static final Short OPER_TAKEOUT_CANCEL = 2;
	
	public static final Short OPER_REJECT_RESERVE = 3;
	
	public static final Short OPER_APPROVE_RESERVE = 4;
	
	public static final Short OPER_SERVICE_CALL = 5;
	
	public static final Short OPER_ADD_INSTANCE = 6;

	/**
	 * Data view codes; setCurrentDataView shows the book only for DATA_MSG_BOOK.
	 */
	public static final Short DATA_MSG_BOOK = 0;

	public static final Short DATA_CUSTOMER_MSG_BOOK = 1;
	
	public static final Short DATA_SEAT_BOOK = 2;
	
	private OrderPoApplication application;
	
	private Platform platform;
	
	private View msgCenterView;
	
	private MainActivity context;
	
	private LayoutInflater inflater;
	
	private FrameLayout menuDataContainer;
	
	private FrameLayout mainContainerView;
	
	private MsgCenterBook msgCenterBook;
	
	private IExceptionHandler exceptionHandler;
	
	private MsgServerRing msgServerRing;
	
	private MsgOrderBill msgOrderBill;
	
	private FrameLayout menuOperContainer;
	
	public MsgCenterModule(OrderPoApplication application,MainActivity context,LayoutInflater inflater) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.exceptionHandler = this.application.getExceptionHandler();
		ThreadUtils.run(this, this.exceptionHandler);
	}
	
	@Override
	protected void doLoadView() {
		this.mainContainerView = (FrameLayout)this.context.findViewById(R.id.main_contain_view);
		this.msgCenterView = this.inflater.inflate(R.layout.msgcenter_module, null);
		this.menuDataContainer = (FrameLayout)this.msgCenterView.findViewById(R.id.menu_data_container);
		this.menuOperContainer = (FrameLayout)this.msgCenterView.findViewById(R.id.menu_oper_container);
	}
	
	@Override
	protected void doVisibility(int visibility) {
		this.msgCenterView.setVisibility(visibility);
	}
	
	@Override
	protected void doInitData() {
		
	}

	@Override
	protected void doInitView() {
		// The book gets this module so its selections can switch the operation panels created on
		// the next two lines.
		this.msgCenterBook = new MsgCenterBook(this.application, this.platform, this.inflater, this.menuDataContainer, this);
		this.msgServerRing = new MsgServerRing(this.application, this.context, this.inflater, this.menuOperContainer);
		this.msgOrderBill = new MsgOrderBill(this.application, this.context, this.inflater, this.menuOperContainer, this);
		this.msgCenterBook.setVisibility(View.VISIBLE);
		this.mainContainerView .addView(this.msgCenterView);
		// Starts a MonitorMsgNotifyServer with the application and activity once the views are in
		// place.
		new MonitorMsgNotifyServer(this.application, this.context).start();
	}

	@Override
	protected void doRefreshViewWithData() {
		this.setCurrentDataView(DATA_MSG_BOOK);
		this.msgCenterBook.refreshCurrentViewData();
	}
	
	/**
	 * 设置下面处理部分的视图
	 * @param index
	 */
	public void setCurrentOperView(Short index) {
		// index is compared by reference, so callers pass these constants themselves, as
		// MsgCenterBook does; any other value leaves both panels unchanged.
		if (OPER_SERVICE_CALL == index) {
			this.msgOrderBill.setVisibility(View.INVISIBLE);
			this.msgServerRing.setVisibility(View.VISIBLE);
		} else if (OPER_ADD_INSTANCE == index) {
			this.msgServerRing.setVisibility(View.INVISIBLE);
			this.msgOrderBill.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 重置operView
	 */
	public void resetOperView() {
		// Hides both panels, used when the message list is empty and nothing is selected.
		this.msgServerRing.setVisibility(View.INVISIBLE);
		this.msgOrderBill.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置数据视图
	 * @param index
	 */
	public void setCurrentDataView(Short index) {
		// Hides the book first, then shows it again only for DATA_MSG_BOOK; a visible book reloads
		// its data in its doVisibility.
		this.resetDataView();
		if (index == DATA_MSG_BOOK) {
			this.msgCenterBook.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 重置视图
	 */
	private void resetDataView() {
		this.msgCenterBook.setVisibility(View.INVISIBLE);
	}
	
	public void showMsgBillAndBook() {
		this.setCurrentDataView(DATA_MSG_BOOK);
	}

	@Override
	public void cardInput(String inputCode) {
		
	}
	
	public MsgServerRing getMsgServerRing() {
		return this.msgServerRing;
	}
	
	public MsgOrderBill getMsgOrderBill() {
		return this.msgOrderBill;
	}

	@Override
	public void pwdClientInput(String inputCode, boolean isConfirmed) {
		
	}
}
