/*
 * Hosts the order desk's main screen. On creation it wires the shared application registers,
 * builds the cash, setting and message-centre modules, and loads printer and platform settings
 * from shared preferences. It then starts two repeating monitors: one checks server connectivity
 * every 10 seconds and one reloads menu balances every minute. Navigation buttons hide every
 * module and show the chosen one, starting from the cash module. Scanner keystrokes arriving on a
 * hidden button are buffered and handed to the permission box or the cash module, and USB print
 * outcomes come back as broadcasts. finish() undoes the registrations from onCreate, and the
 * result code tells the caller whether the user logged out or asked for a restart.
 */
package com.elnolin.eatery.orderdesk.activityh;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.IUser;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.SystemPrinter;
import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.IResourceOp;
import com.elnolin.eatery.orderdesk.IViewModule;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.bg.BackgroundHelper;
import com.elnolin.eatery.orderdesk.cash.CashModule;
import com.elnolin.eatery.orderdesk.common.LargeKeyboardView;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.common.SkinSettingBox;
import com.elnolin.eatery.orderdesk.popup.SupportBox;
import com.elnolin.eatery.orderdesk.setting.SettingModule;
import com.elnolin.eatery.orderdesk.util.SoundUtil;
import com.elnolin.eateryorderdesk.msgcenter.MsgCenterModule;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.context.MVCRegister;
import com.elnolin.embed.context.MainBoxRegister;
import com.elnolin.embed.context.ResourceRegister;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.IMessageDisplay;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.service.IMenuBalanceService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.client.NetWorkUtils;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ShareUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/*
 * 主界面
 */
public class MainActivity extends Activity implements IResourceOp {

	/**
	 * Broadcast action handled by the receiver below. The intent carries a "success" flag and a
	 * "msg" text, and on success also the print type and the total-pay id.
	 */
	public static final String ACTION_BACK_USB_PRINT = "action.orderdeskh.back.usb.print";

	/**
	 * Type 1 prints the account confirmation and type 2 the finance confirmation, both for the
	 * current operator. Any other type prints nothing, including the receiver's default of 3.
	 */
	public void printSuccess(int type, String totalPayId) {
		if (type == 1) {
			printService.printAccountSuccess(totalPayId, platform.getOpUserId(), true);
		} else if (type == 2) {
			printService.printFinanceSuccess(totalPayId, platform.getOpUserId());
		}
	}

	public void printFailed(String message) {
		showErrorMessage(message);
	}

	/**
	 * If the application has no message display registered, the failure text is dropped without
	 * being shown.
	 */
	private void showErrorMessage(String message) {
		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				IMessageDisplay messageDisplay = application
						.getMessageDisplayHolder().getMessageDisplay();
				if (messageDisplay != null) {
					messageDisplay.showMessage(
							application.getString(R.string.orderdeskh_failure_tip), message);
				}
			}
		});
	}

	/**
	 * Registered in onCreate and unregistered in finish(). Only the USB print return action is
	 * acted on, and a missing "success" extra counts as a failure.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_BACK_USB_PRINT.equals(intent.getAction())) {
				boolean success = intent.getBooleanExtra("success", false);
				String message = intent.getStringExtra("msg");
				if (!success) {
					showErrorMessage(message);
				} else {
					// When the type extra is missing it defaults to 3, which printSuccess ignores.
					int type = intent.getIntExtra("data.type", 3);
					String totalPayId = intent.getStringExtra("data.totalpay.id");
					printSuccess(type, totalPayId);
				}
			}
		}
	};

	private Button scannerBtn;
	private Button hideKeyboardBtn;
	private Button logoutBtn;
	private Button cashBtn;
	private Button settingBtn;
	private Button msgCenterBtn;
	private ImageView connectStatusImg;
	private TextView connectStatusTxt;
	private Platform platform;

	private LayoutInflater inflater;

	private FrameLayout globalContainerView;
	private IExceptionHandler exceptionHandler;
	private PermissionBox permissionBox;

	private SoundUtil soundUtil;
	private OrderPoApplication application;

	private Handler handler;

	private BackgroundHelper bgHelper;
	/**
	 * Overwritten by every network monitor tick. It stays false until the first reachability check
	 * succeeds.
	 */
	private boolean isConnected = false;
	private Button currentNavBtn;
	private IViewModule currentModule;

	private CashModule cashModule;
	private SettingModule settingModule;
	private MsgCenterModule msgCenterModule;

	private LargeKeyboardView globalKeyBoard;
	private FrameLayout globalKeyView;
	private LinearLayout globalKeyContainer;

	private Runnable monitorThread;
	private SupportBox supportBox;
	private SkinSettingBox skinSettingBox;
	private MonitorMenuBalanceServer monitorMenuBalanceServer;
	private IMenuBalanceService menuBalanceService;
	private IPrintService printService;
	/**
	 * Decides where a completed scanner code goes: the permission box when true, the cash module
	 * when false.
	 */
	private Boolean isCardLogin = false;
	/**
	 * Collects the display labels of scanner key-ups until Enter arrives, and is emptied after
	 * each hand-off.
	 */
	private StringBuilder inputCode = new StringBuilder();
	/**
	 * Menu balance refresh period in milliseconds: 1 × 60 × 1000 = 60000, one minute.
	 */
	private static final Integer MENUBALANCE_MONITOR_INTERVAL = 1 * 60 * 1000;
	private ListenerRegister listenerRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		inflater = LayoutInflater.from(this);
		// Must run first, because almost every later step reads application or platform.
		initApplication();
		// Views are looked up before the keyboard and the registers are built, since those take
		// globalKeyContainer and globalContainerView.
		initMainView();
		initGlobalKeyBoard();
		application.setMvcRegister(new MVCRegister());
		initMainBoxRegister();
		initInfoBoxRegister();
		// Reads the permission box from the main box register, so it has to follow
		// initMainBoxRegister.
		initDataView();
		initBackgroundSkin();
		// Both services are fetched before the monitors start, because the menu-balance task calls
		// menuBalanceService.
		printService = platform.getBeanFactory().getBean(IPrintService.class);
		menuBalanceService = platform.getBeanFactory().getBean(
				IMenuBalanceService.class);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BACK_USB_PRINT);
		registerReceiver(myBroadcastReceiver, filter);

		supportBox = new SupportBox(this, inflater, globalContainerView);
		// Needs bgHelper, so it comes after initBackgroundSkin.
		skinSettingBox = new SkinSettingBox(bgHelper, inflater, globalContainerView);

		exceptionHandler = application.getExceptionHandler();

		initResourceRegister();
		// Modules are created before the key and nav listeners that use them; the key listener
		// expects cashModule to be non-null.
		initModule();
		initGlobalKeyListener();
		initNavButtonView();
		initNavButtonEvent();
		initExtraButtonEvent();
		initButtonEvent();
		initPrinterData();
		initPlatformSettings();
		initNetWorkMonitoring();
		menuBalanceMonitoring();
		// Starts on the cash module and records cashBtn as current without changing that button's
		// background.
		goToCashier();
	}

	private void initApplication() {
		application = getEateryApplication();
		platform = application.getPlatform();
		platform.setCurrentActivity(this);
	}

	private void initMainBoxRegister() {
		MainBoxRegister mainBoxRegister = new MainBoxRegister(this, inflater,
				globalContainerView);
		application.setMainBoxRegister(mainBoxRegister);
	}

	private void initInfoBoxRegister() {
		InfoBoxRegister infoBoxRegister = new InfoBoxRegister(this, inflater,
				globalContainerView, platform.getSystemHandler());
		application.setInfoBoxRegister(infoBoxRegister);
	}

	public OrderPoApplication getEateryApplication() {
		return (OrderPoApplication) getApplication();
	}

	private void initMainView() {
		globalContainerView = (FrameLayout) findViewById(R.id.global_container_view);
		logoutBtn = (Button) findViewById(R.id.btn_logout);
		scannerBtn = (Button) findViewById(R.id.btn_scanner);
		connectStatusImg = (ImageView) findViewById(R.id.img_connect_status);
		connectStatusTxt = (TextView) findViewById(R.id.txt_connect_status);
		hideKeyboardBtn = (Button) findViewById(R.id.btn_hide_keyboard);
		globalKeyView = (FrameLayout) findViewById(R.id.keyboard_view);
		globalKeyContainer = (LinearLayout) findViewById(R.id.keyboard_container);
	}

	/**
	 * Uses the scanner button as the sink for hardware scanner keystrokes. Only key-up events
	 * count, and a character is kept only when the event has FLAG_FROM_SYSTEM and a printable
	 * display label; Enter flushes the buffer. For example, key-ups labelled 1, 2, 3 and then
	 * Enter pass "123" to the target and leave the buffer empty. Returning true consumes every
	 * key, so the button never handles one itself.
	 */
	private void initGlobalKeyListener() {
		scannerBtn.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (isCardLogin) {
							if (keyCode == KeyEvent.KEYCODE_ENTER) {
								permissionBox.confirmByCard(inputCode.toString());
								inputCode.setLength(0);
							} else if ((event.getFlags() & KeyEvent.FLAG_FROM_SYSTEM) != 0
									&& event.getDisplayLabel() != '\0'
									&& event.getDisplayLabel() != '\n'
									&& event.getDisplayLabel() != '\r') {
								inputCode.append(event.getDisplayLabel());
							}
						} else {
							if (keyCode == KeyEvent.KEYCODE_ENTER) {
								cashModule.cardInput(inputCode.toString());
								inputCode.setLength(0);
							} else if ((event.getFlags() & KeyEvent.FLAG_FROM_SYSTEM) != 0
									&& event.getDisplayLabel() != '\0'
									&& event.getDisplayLabel() != '\n'
									&& event.getDisplayLabel() != '\r') {
								inputCode.append(event.getDisplayLabel());
							}
						}
					}
				} catch (Throwable e) {
					ExceptionHandler exceptionHandler = application
							.getExceptionHandler();
					exceptionHandler.handlerException(e);
				}
				return true;
			}
		});
	}

	/**
	 * Shows the operator's name on the logout button when an operator is set; otherwise the button
	 * keeps its layout text.
	 */
	private void initDataView() {
		IUser user = platform.getOpUser();
		if (user != null) {
			logoutBtn.setText(user.getName());
		}
		permissionBox = application.getMainBoxRegister().getPermissionBox();
	}

	private void initBackgroundSkin() {
		bgHelper = new BackgroundHelper(this, globalContainerView);
		bgHelper.loadBackgroundSkin();
	}

	private void initButtonEvent() {
		hideKeyboardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
	}

	private void initModule() {
		cashModule = new CashModule(application, this, inflater);
		settingModule = new SettingModule(application, this, inflater);
		msgCenterModule = new MsgCenterModule(application, this, inflater);
	}

	private void initNavButtonView() {
		cashBtn = (Button) findViewById(R.id.cashier_btn);
		settingBtn = (Button) findViewById(R.id.setting_btn);
		msgCenterBtn = (Button) findViewById(R.id.nav_msg_center);
	}

	private void initNavButtonEvent() {
		cashBtn.setOnClickListener(new NavButtonOnClickListener(
				cashModule, cashBtn));
		settingBtn.setOnClickListener(new NavButtonOnClickListener(
				settingModule, settingBtn));
		msgCenterBtn.setOnClickListener(new NavButtonOnClickListener(
				msgCenterModule, msgCenterBtn));

	}

	/**
	 * Clears the old button's background before highlighting the new one. btn must be non-null.
	 */
	private void setCurrentNavButton(Button btn) {
		if (currentNavBtn != null) {
			currentNavBtn.setBackgroundResource(0);
		}
		currentNavBtn = btn;
		currentNavBtn.setBackgroundResource(R.drawable.navbtn_current);
	}

	/**
	 * Hides all three modules; the nav listener calls this before showing its own module.
	 */
	private void resetModule() {
		cashModule.setVisibility(View.INVISIBLE);
		settingModule.setVisibility(View.INVISIBLE);
		msgCenterModule.setVisibility(View.INVISIBLE);
	}

	/**
	 * Logout asks for confirmation through the shared message box. Only the confirm button hides
	 * the box and ends the activity, with result 23.
	 */
	private void initExtraButtonEvent() {
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageBox messageBox = application.getMainBoxRegister()
						.getMessageBox();
				messageBox.init(getString(R.string.logout),
						getString(R.string.logout_tip));
				messageBox.setConfirmButtonEvent(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageBox.hide();
						logout();
					}
				});
				messageBox.show();
			}
		});
	}

	/**
	 * Builds the system printer from stored preferences, with defaults of port 9100 and 32
	 * characters per line when those keys are absent. The port and word count go through
	 * Integer.parseInt, so a stored value that is not a number throws here during onCreate.
	 */
	public void initPrinterData() {
		SharedPreferences sharedPreferences = ShareUtils.getSP(this);
		String printerName = ShareUtils.getValue(sharedPreferences,
				"printerName");
		String printerId = ShareUtils.getValue(sharedPreferences,
				"printerId");
		String printerIp = ShareUtils
				.getValue(sharedPreferences,
						"printerIp", "192.168.123.100");
		String printerPort = ShareUtils.getValue(sharedPreferences,
				"printerPort", String.valueOf(9100));
		String wordNum = ShareUtils.getValue(sharedPreferences,
				"printerWordNum", String.valueOf(32));
		SystemPrinter systemPrinter = new SystemPrinter();
		systemPrinter.init(printerId, printerName, printerIp,
				Integer.parseInt(printerPort), Integer.parseInt(wordNum),
				0);
		this.platform.setSystemPrinter(systemPrinter);
		boolean useUsbPrinter;
		// Reads the raw stored IP with no default. A null result selects USB printing, even though
		// the printer above was given a default IP. Otherwise the use_usb_printer value decides,
		// and only "1" or "true" in any case turns USB printing on.
		if (ShareUtils.getValue(sharedPreferences, "printerIp") == null) {
			useUsbPrinter = true;
		} else {
			String usb_status = ShareUtils.getValue(sharedPreferences,
					"use_usb_printer", "0");
			if ("1".equals(usb_status)
					|| "true".equalsIgnoreCase(usb_status)) {
				useUsbPrinter = true;
			} else {
				useUsbPrinter = false;
			}
		}
		this.platform.setUseUsbPrinter(useUsbPrinter);
	}

	/**
	 * Each flag is stored as a string and counts as on only when it equals "1". A missing key
	 * defaults to "0", which means off.
	 */
	private void initPlatformSettings() {
		SharedPreferences sp = ShareUtils.getSP(this);
		String quickBillSwitchTag = ShareUtils.getValue(sp,
				"quickBillSwitchTag", "0");
		this.platform.setIsQuickBilling("1"
				.equals(quickBillSwitchTag));

		String isForcesSelectSeatTag = ShareUtils
				.getValue(sp,
						"isForcedSelectSeatTag", "0");// 点菜页面是否强制选择座位布尔值
		this.platform.setIsForcedSelectSeat("1".equals(isForcesSelectSeatTag));

		String isAutoPrintAddBillTag = ShareUtils.getValue(sp,
				"isAutoPrintAddBillTag", "0");
		this.platform
				.setIsAutoPrintOrder("1".equals(isAutoPrintAddBillTag));

	}

	private void goToCashier() {
		cashModule.setVisibility(View.VISIBLE);
		currentNavBtn = cashBtn;
		currentModule = cashModule;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Ends with result code 24, which differs from logout's 23, so the caller can tell the two
	 * outcomes apart.
	 */
	public void restart() {
		setResult(24);
		finish();
	}

	/**
	 * Both restart() and logout() end here. It clears what onCreate put on the shared application
	 * and platform, so they keep no reference to this activity, and unregisters the print receiver
	 * before closing.
	 */
	@Override
	public void finish() {
		application.getListenerRegister().clearInternalListeners();
		application.getListenerRegister().clearListeners();
		application.setMvcRegister(null);
		application.setMainBoxRegister(null);
		platform.setCurrentActivity(null);
		this.application.getExceptionHandler().setProgressBox(null);

		unregisterReceiver(myBroadcastReceiver);
		super.finish();
	}

	private void logout() {
		setResult(23);
		finish();
	}

	/**
	 * Stops the 10-second network check and the one-minute balance timer, then shuts down the
	 * balance executor so no further reloads start.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(monitorThread);
		platform.getSystemHandler().removeCallbacks(monitorMenuBalanceServer);
		monitorMenuBalanceServer.executors.shutdown();
		super.onDestroy();
	}

	/**
	 * The runnable schedules its next run first, so an error later in a tick does not stop the
	 * cycle.
	 */
	private void initNetWorkMonitoring() {
		handler = new Handler();
		monitorThread = new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(this, 10 * 1000); // 10s
				// With an active network, the server reachability check runs through ThreadUtils,
				// and its result is applied to the status views via runOnUiThread. With no active
				// network, the views are set to "not connected" directly, on the main thread where
				// this Handler was created in onCreate.
				if (MobileUtils.isNetworkActive(MainActivity.this)) {
					ThreadUtils.run(new Runnable() {
						@Override
						public void run() {
							isConnected = NetWorkUtils.isConnected(
									platform.getServerIp(), application);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isConnected) {
										connectStatusImg
												.setBackgroundResource(R.drawable.icon_connected);
										connectStatusTxt
												.setText(application.getString(R.string.orderdeskh_cash_connect));
										connectStatusTxt
												.setTextColor(getColor(R.color.font_green));
									} else {
										connectStatusImg
												.setBackgroundResource(R.drawable.icon_disconnected);
										connectStatusTxt
												.setText(application.getString(R.string.orderdeskh_cash_notconnect));
										connectStatusTxt
												.setTextColor(getColor(R.color.font_red));
									}
								}
							});
						}
					}, application.getExceptionHandler());
				} else {
					isConnected = false;
					connectStatusImg
							.setBackgroundResource(R.drawable.icon_disconnected);
					connectStatusTxt.setText(application.getString(R.string.orderdeskh_net_notconnect));
					connectStatusTxt.setTextColor(getColor(R.color.font_red));
				}
			}
		};
		handler.post(monitorThread);
	}

	/**
	 * Ties one module to its nav button. A click highlights the button, hides all modules, and
	 * shows only this one as the current module.
	 */
	private class NavButtonOnClickListener implements View.OnClickListener {

		private IViewModule module;
		private Button button;

		public NavButtonOnClickListener(IViewModule module, Button button) {
			super();
			this.module = module;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			setCurrentNavButton(button);
			resetModule();
			currentModule = module;
			currentModule.setVisibility(View.VISIBLE);
		}
	}

	private void initGlobalKeyBoard() {
		globalKeyBoard = new LargeKeyboardView(globalKeyContainer, inflater);
	}

	public void showKeyboard() {
		// Raises the keyboard above its sibling views before showing it, so it is not hidden
		// behind the module views.
		globalKeyView.bringToFront();
		globalKeyView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		globalKeyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hands keystrokes from the large keyboard to keyboardInput, linked to the button that opened
	 * it.
	 */
	public void registeKeyTarget(IKeyboardInput keyboardInput, Button invokeItem) {
		globalKeyBoard.registeTarget(keyboardInput, invokeItem);
	}

	public BackgroundHelper getBgHelper() {
		return bgHelper;
	}

	/**
	 * Reports every key as unhandled and does not call the Activity default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return false;
	}
	
	public Boolean getIsCardLogin() {
		return this.isCardLogin;
	}
	
	public void setIsCardLogin(Boolean isCardLogin) {
		this.isCardLogin = isCardLogin;
	}

	// 定时刷新菜品余量
	private void menuBalanceMonitoring() {
		// The first tick is posted on the application's system handler. Later ticks re-post on the
		// platform's system handler, which is where onDestroy removes them.
		listenerRegister = application.getListenerRegister();
		monitorMenuBalanceServer = new MonitorMenuBalanceServer();
		application.getSystemHandler().post(monitorMenuBalanceServer);
	}

	/**
	 * Each run gives the reload task to a two-thread executor and schedules itself again one
	 * interval later, so reloads start about once a minute however long each one takes.
	 */
	public class MonitorMenuBalanceServer implements Runnable {
		private Runnable Monitorrunnable = null;
		private ExecutorService executors = new ScheduledThreadPoolExecutor(2);

		@Override
		public void run() {
			executors.execute(Monitorrunnable);
			platform.getSystemHandler().postDelayed(this,
					MENUBALANCE_MONITOR_INTERVAL);
		}

		public MonitorMenuBalanceServer() {
			Monitorrunnable = new Runnable() {
				@Override
				public void run() {
					// The reload goes through ThreadUtils.run, and on success message 22 is
					// dispatched to registered listeners. Any error from the reload or the
					// dispatch is swallowed, so a failed tick simply waits for the next one.
					ThreadUtils.run(new Runnable() {
						@Override
						public void run() {
							try {
								menuBalanceService.reloadMenuBalances();
								final Message msg = new Message();
								msg.what = 22;
								listenerRegister.dispatchMessage(msg);
							} catch (Throwable e) {

							}
						}
					});
				}
			};
		}

	}
	
	public OrderPoApplication getOrderPoApplication(){
		return (OrderPoApplication) getApplication();
	}

	/**
	 * Appends the count in parentheses when it is positive; for example, 3 gives the label
	 * followed by "(3)". Zero or a negative count shows the bare label.
	 */
	public void setMsgCenterBtnNumTxt(int num) {
		String text = getString(R.string.nav_msg_center);
		msgCenterBtn.setText(num > 0 ? text + "(" + num + ")" : text);
	}
	
	/**
	 * Creates the resource register on the shared container and keeps its SoundUtil for this
	 * activity.
	 */
	private void initResourceRegister() {
		ResourceRegister resourceRegister = new ResourceRegister(
				this, inflater, globalContainerView);
		application.setResourceRegister(resourceRegister);
		soundUtil = resourceRegister.getSoundUtil();
	}
}
