/*
 * Builds and drives the cash screen. doLoadView inflates the cash layout, creates six panels,
 * links them to one another, registers commands for five of them on the shared application facade
 * and wires three tab buttons. doInitView attaches the view, and doRefreshViewWithData loads the
 * order data. switchCurrentView and the restore methods then decide which panels and which tab
 * highlight are visible, and originIndex remembers the last tab. cardInput sends card reads either
 * to an open permission box or to the register's member-card popup.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewModule;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.mvc.ApplicationFacade;
import com.elnolin.eatery.orderdesk.cash.mvc.MenuBookCommand;
import com.elnolin.eatery.orderdesk.cash.mvc.OrderBillCommand;
import com.elnolin.eatery.orderdesk.cash.mvc.OrderOperCommand;
import com.elnolin.eatery.orderdesk.cash.mvc.RegisterCommand;
import com.elnolin.eatery.orderdesk.cash.mvc.SeatBookCommand;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.ui.util.UIUtils;

import org.apache.commons.lang3.StringUtils;

public class CashModule extends AbstractViewModule {
	/**
	 * Tab indexes that are passed to SwithButtonListener and switchCurrentView and stored in
	 * originIndex.
	 */
	public static final int FIND_ORDER_INDEX = 1;
	public static final int MENU_BOOK_INDEX = 2;
	public static final int CHECK_OUT_INDEX = 3;

	private Button findOrderBtn;
	private Button menuBookBtn;
	private Button checkOutBtn;
	private FrameLayout globalContainerView;
	private FrameLayout mainContainerView;
	private ApplicationFacade facade;
	private FrameLayout menuDataContainer;
	private FrameLayout menuOperContainer;
	private RelativeLayout switchBtnContainer;
	private View cashView;
	private SeatBook seatBook;
	private MenuBook menuBook;
	private Register register;
	private OrderOper orderOper;
	private OrderBill orderBill;
	private TasteBook tasteBook;
	private OrderBillCommand orderBillCommand;
	private SeatBookCommand seatBookCommand;
	private MenuBookCommand menuBookCommand;
	private OrderOperCommand orderOperCommand;
	private RegisterCommand registerCommand;
	private IConfigService configService;
	private OrderPoApplication application;
	private Platform platform;
	private MainActivity context;
	private LayoutInflater inflater;
	private IExceptionHandler exceptionHandler;

	public CashModule(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater) {
		super();
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.exceptionHandler = this.application.getExceptionHandler();

		ThreadUtils.run(this, this.exceptionHandler);
	}

	@Override
	protected void doLoadView() {
		// These two containers are looked up on the activity rather than on cashView, so they must
		// exist in the activity's layout.
		globalContainerView = (FrameLayout) this.context
				.findViewById(R.id.global_container_view);
		mainContainerView = (FrameLayout) this.context
				.findViewById(R.id.main_contain_view);

		// Inflated without a parent; doInitView adds it to mainContainerView later.
		cashView = this.inflater.inflate(R.layout.cash_view, null);

		menuDataContainer = (FrameLayout) cashView
				.findViewById(R.id.menu_data_container);
		menuOperContainer = (FrameLayout) cashView
				.findViewById(R.id.menu_oper_container);
		switchBtnContainer = (RelativeLayout) cashView
				.findViewById(R.id.switch_btn_container);

		findOrderBtn = (Button) cashView.findViewById(R.id.find_bill_btn);
		menuBookBtn = (Button) cashView.findViewById(R.id.menu_book_btn);
		checkOutBtn = (Button) cashView.findViewById(R.id.check_out_btn);

		// MenuBook, Register, SeatBook and TasteBook share menuDataContainer, while OrderOper and
		// OrderBill share menuOperContainer. Which panel is seen in each area therefore depends
		// only on the setVisibility calls made later.
		this.menuBook = new MenuBook(application, context, inflater,
				menuDataContainer);
		this.register = new Register(application, context, inflater,
				menuDataContainer, globalContainerView);
		this.seatBook = new SeatBook(application, context, inflater, this,
				menuDataContainer);
		this.tasteBook = new TasteBook(application, inflater, menuDataContainer);
		this.orderOper = new OrderOper(application, context, inflater, this,
				menuOperContainer);
		this.orderBill = new OrderBill(application, context, inflater, this,
				menuOperContainer);

		// The cross-links are set only after all six panels exist, because each setter needs the
		// other panel already built; orderOper receives all four data-area panels.
		this.menuBook.setOrderBill(this.orderBill);

		this.seatBook.setOrderOper(this.orderOper);
		this.seatBook.setOrderBill(this.orderBill);

		this.orderOper.setOrderBill(this.orderBill);

		this.orderBill.setSeatBook(seatBook);

		this.orderOper.setMenuBook(menuBook);
		this.orderOper.setRegister(register);
		this.orderOper.setSeatBook(seatBook);
		this.orderOper.setTasteBook(tasteBook);
		this.tasteBook.setOrderOper(orderOper);

		// The commands wrap the panels, so they must be created after the panels, and the
		// listeners need the three buttons found above.
		initApplicationFacade();
		initButtonEvent();
	}

	@Override
	protected void doInitData() {
	}

	@Override
	protected void doInitView() {
		// configService is first assigned here, so the MEMBER_CARD_LEN lookup in cardInput depends
		// on doInitView having run.
		configService = platform.getBeanFactory().getBean(
				IConfigService.class);
		mainContainerView.addView(cashView);
		orderBill.setVisibility(View.VISIBLE);
		menuBook.setVisibility(View.VISIBLE);
		menuBook.refreshMenuBalance();
	}

	@Override
	protected void doRefreshViewWithData() {
		this.orderBill.initOrderData();
	}

	/**
	 * Each command wraps one panel and is registered on the shared facade under a fixed name; only
	 * the bill command also receives the application.
	 */
	public void initApplicationFacade() {
		this.facade = this.application.getMvcRegister()
				.getApplicationFacade();
		this.orderBillCommand = new OrderBillCommand(this.application,
				this.orderBill);
		this.seatBookCommand = new SeatBookCommand(this.seatBook);
		this.menuBookCommand = new MenuBookCommand(this.menuBook);
		this.orderOperCommand = new OrderOperCommand(this.orderOper);
		this.registerCommand = new RegisterCommand(this.register);

		this.facade.registerCommand(
				"order_bill_command", orderBillCommand);
		this.facade.registerCommand(
				"seat_book_command", seatBookCommand);
		this.facade.registerCommand(
				"menu_book_command", menuBookCommand);
		this.facade.registerCommand(
				"order_oper_command", orderOperCommand);
		this.facade.registerCommand(
				"register_command", registerCommand);

	}

	/**
	 * Returns to seat selection: the seat and order-operation panels are shown, a new order is
	 * started for the current operator, cancelling is disabled and the tab bar is hidden.
	 */
	public void restoreInitView() {
		this.seatBook.setVisibility(View.VISIBLE);
		this.menuBook.setVisibility(View.INVISIBLE);
		this.register.setVisibility(View.INVISIBLE);
		this.tasteBook.setVisibility(View.INVISIBLE);
		this.orderBill.setVisibility(View.INVISIBLE);
		this.orderOper.setVisibility(View.VISIBLE);
		this.orderOper.newOrder(this.platform.getOpUserId());
		this.orderOper.setCancelAble(false);
		this.seatBook.setOperation(SeatBook.SELECT_OPERATION);
		this.hideSwitchBtnContainer();
	}

	/**
	 * Switches to the ordering layout: the menu and bill are shown and the seat, operation,
	 * register and taste panels are hidden. Cancelling becomes allowed, and the menu tab is
	 * highlighted on a visible tab bar.
	 */
	public void restoreOrderView() {
		this.seatBook.setVisibility(View.INVISIBLE);
		this.orderOper.setVisibility(View.INVISIBLE);
		this.register.setVisibility(View.INVISIBLE);
		this.tasteBook.setVisibility(View.INVISIBLE);

		this.menuBook.setVisibility(View.VISIBLE);
		this.orderBill.setVisibility(View.VISIBLE);
		this.orderOper.setCancelAble(true);
		this.restoreSwitchButton();
		this.showSwitchBtnContainer();
	}

	public void restoreSwitchButton() {
		UIUtils.setBackgroundResource(context, findOrderBtn,
				R.drawable.btn_trans);
		UIUtils.setBackgroundResource(context, menuBookBtn,
				R.drawable.btn_trans_selected);
		UIUtils.setBackgroundResource(context, checkOutBtn,
				R.drawable.btn_trans);
	}

	private void initButtonEvent() {
		this.findOrderBtn.setOnClickListener(new OnClickListenerProxy(
				new SwithButtonListener(FIND_ORDER_INDEX), exceptionHandler));

		this.menuBookBtn.setOnClickListener(new OnClickListenerProxy(
				new SwithButtonListener(MENU_BOOK_INDEX), exceptionHandler));

		this.checkOutBtn.setOnClickListener(new OnClickListenerProxy(
				new SwithButtonListener(CHECK_OUT_INDEX), exceptionHandler));

	}

	/**
	 * For example, seatNum 3 gives the find_order string followed by "(3)".
	 */
	public void refreshFindOrderButton(int seatNum) {
		findOrderBtn.setText(context.getString(R.string.find_order) + "("
				+ seatNum + ")");
	}

	private class SwithButtonListener implements View.OnClickListener {
		private int index = 0;

		public SwithButtonListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			switchCurrentView(this.index);
		}

	}

	/**
	 * The last tab chosen through switchCurrentView, starting at the menu tab; restoreCurrentView
	 * replays it.
	 */
	private int originIndex = MENU_BOOK_INDEX;

	public void switchCurrentView(int index) {
		// The checkout tab opens only if the bill validates; on failure nothing changes, including
		// originIndex.
		if (CHECK_OUT_INDEX == index) {
			if (!this.orderBill.validateOrder()) {
				return;
			}
		}
		// Stored before branching, so an index outside the three constants is still remembered. It
		// leaves only the bill shown and no tab highlighted.
		originIndex = index;
		this.orderBill.setVisibility(View.VISIBLE);
		this.seatBook.setVisibility(View.INVISIBLE);
		this.menuBook.setVisibility(View.INVISIBLE);
		this.register.setVisibility(View.INVISIBLE);
		// All three highlights are cleared first so that the branch below can select exactly one.
		UIUtils.setBackgroundResource(context, findOrderBtn,
				R.drawable.btn_trans);
		UIUtils.setBackgroundResource(context, menuBookBtn,
				R.drawable.btn_trans);
		UIUtils.setBackgroundResource(context, checkOutBtn,
				R.drawable.btn_trans);

		if (index == FIND_ORDER_INDEX) {
			UIUtils.setBackgroundResource(context, findOrderBtn,
					R.drawable.btn_trans_selected);

			// The find-order tab shows the seat panel in find mode with any selection cleared.
			this.seatBook.setOperation(SeatBook.FIND_OPERATION);
			this.seatBook.setSeatSelected(false);
			this.seatBook.setVisibility(View.VISIBLE);

		} else if (index == MENU_BOOK_INDEX) {

			UIUtils.setBackgroundResource(context, menuBookBtn,
					R.drawable.btn_trans_selected);

			this.menuBook.setVisibility(View.VISIBLE);
			this.orderBill.initInstanceItemMode(OrderBill.ORDER_MODE);
			this.orderBill.setCurrentView(OrderBill.NORMAL_VIEW);
		} else if (index == CHECK_OUT_INDEX) {

			UIUtils.setBackgroundResource(context, checkOutBtn,
					R.drawable.btn_trans_selected);

			this.register.setVisibility(View.VISIBLE);
			// The bill switches to account mode and its normal view before checkout runs on it.
			this.orderBill.initInstanceItemMode(OrderBill.ACCOUNT_MODE);
			this.orderBill.setCurrentView(OrderBill.NORMAL_VIEW);
			this.orderBill.checkout();
		}
	}

	/** 恢复当前视图 */
	public void restoreCurrentView() {
		// Returning to the checkout tab runs validation and checkout again.
		switchCurrentView(originIndex);
	}

	/** 恢复到菜品点单初始化菜品界面 */
	public void restoreMenuBookView() {
		// Unlike switchCurrentView, this resets the menu's order counts and leaves originIndex and
		// the bill's item mode unchanged.
		this.orderBill.setVisibility(View.VISIBLE);
		this.seatBook.setVisibility(View.INVISIBLE);
		this.menuBook.setVisibility(View.VISIBLE);
		this.menuBook.resetAllOrderNum();
		this.register.setVisibility(View.INVISIBLE);

		UIUtils.setBackgroundResource(context, findOrderBtn,
				R.drawable.btn_trans);
		UIUtils.setBackgroundResource(context, menuBookBtn,
				R.drawable.btn_trans_selected);
		UIUtils.setBackgroundResource(context, checkOutBtn,
				R.drawable.btn_trans);
	}

	public void startOrder(String customNumber) {
		this.menuBook.startOrder(customNumber);
	}

	public void showSwitchBtnContainer() {
		this.switchBtnContainer.setVisibility(View.VISIBLE);
	}

	public void hideSwitchBtnContainer() {
		this.switchBtnContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void doVisibility(int visibility) {
		this.cashView.setVisibility(visibility);
	}

	@Override
	public void pwdClientInput(String inputTxt, boolean isConfirmed) {
	}

	@Override
	public void cardInput(String inputTxt) {
		// Non-blank card reads go to the open permission box, otherwise to the member card popup.
		if (StringUtils.isNotBlank(inputTxt)
				&& application.isPermissionBoxShow()) {
			PermissionBox permissionBox = application.getMainBoxRegister().getPermissionBox();
			// The expected card length comes from MEMBER_CARD_LEN, with "10" when it is not set; a
			// value that is not a number makes parseInt throw.
			int len = Integer.parseInt(configService.getConfigByCode("MEMBER_CARD_LEN", "10"));
			// With a length of 10, a 10-character read is confirmed as is, and a 20-character read
			// "1a2b3c4d5e6f7g8h9i0j" becomes "1234567890". Any other length only shows the
			// swipe-error box.
			if(inputTxt.length() == len) {
				permissionBox.confirmByCard(inputTxt);
			} else if (inputTxt.length() == len * 2) {
				// doubled card read: keep every other character
				StringBuilder sb = new StringBuilder();
				for(int i = 0;i < inputTxt.length();i += 2) {
					sb.append(inputTxt.charAt(i));
				}
				permissionBox.confirmByCard(sb.toString());
			} else {
				InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
				infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), 
						this.context.getString(R.string.orderdeskh_card_swaperror));
			}
		} else if (StringUtils.isNotBlank(inputTxt)) {
			// Without an open permission box, the read reaches the member-card popup with no
			// length check, and blank reads are ignored on both paths.
			register.getMemberCardPopup().cardInput(inputTxt);
		}
	}
}
