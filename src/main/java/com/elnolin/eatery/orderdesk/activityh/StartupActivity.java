/*
 * Launch screen that prepares the local database, bean factory and server connection, then moves
 * on to the login, setting or prompt screen. onCreate binds the sync-progress and loading views,
 * hands them to the base class through setViews, initializes the database and app info, registers
 * the info box and attaches it to the shared message display, and starts the simple beans. When
 * loadServerInfo returns true, a background thread runs the system service's updateDatabase and
 * then initServer. initSystem loads the advanced beans, clears history, copies config flags and
 * the shop name into the platform, and starts the download service and LoginActivity on the UI
 * thread.
 */
package com.elnolin.eatery.orderdesk.activityh;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.common.AlertBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.OrderPoMessageDisplay;
import com.elnolin.eatery.orderdesk.util.DisplayMetricsUtil;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.context.MobileBeanFactory;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.sync.AbstractStartupActivity;
import com.elnolin.embed.service.client.sync.DownloadFileService;
import com.elnolin.embed.service.dao.IClearDAO;
import com.elnolin.embed.service.dao.impl.ClearDAOImpl;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;

public class StartupActivity extends AbstractStartupActivity {
	private LayoutInflater mInflater;
	private TextView messageView;
	private View loadingView;
	private ProgressBar progressBar;
	private OrderPoApplication application;
	private MobileBeanFactory mobileBeanFactory;
	private FrameLayout globalContainerView;
	private View syncView;
	private TextView syncTotalCount;
	private TextView syncRate;
	private TextView syncCount;
	private int totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_startup);
		syncView = this.findViewById(R.id.syncLayout);
		globalContainerView = (FrameLayout) findViewById(R.id.global_container_view);
		loadingView = this.findViewById(R.id.loadingLayout);
		messageView = (TextView) this.findViewById(R.id.message);
		progressBar = (ProgressBar) this.findViewById(R.id.syncProgressBar);
		syncCount = (TextView) this.findViewById(R.id.syncCount);
		syncTotalCount = (TextView) this.findViewById(R.id.syncTotal);
		syncRate = (TextView) this.findViewById(R.id.syncRate);
		initApplication();
		initStatic();
		setViews(syncView, loadingView, syncTotalCount, syncRate, syncCount,
				messageView, progressBar);
		// An exception from initDBAndAppInfo is logged and swallowed, so startup continues.
		try {
			initDBAndAppInfo();
		} catch (Exception e) {
			Log.i("初始化", "测试");
			e.printStackTrace();
		}
		initInfoBoxRegister();
		initMessageDisplay();
		// The cast requires the platform's bean factory to be a MobileBeanFactory. initSimple must
		// run before the background thread's getBean and before initSystem's initAdvanceBeans.
		mobileBeanFactory = (MobileBeanFactory) platform.getBeanFactory();
		mobileBeanFactory.initSimple();
		if (loadServerInfo()) {
			ThreadUtils.run(new Runnable() {
				@Override
				public void run() {
					ISystemService systemService = mobileBeanFactory
							.getBean(ISystemService.class);
					systemService.updateDatabase();
					initServer();
				}
			}, application.getExceptionHandler());
		}
		// Runs right after the thread starts, not after initServer finishes; a missing "eId"
		// yields an empty entity id.
		String entityId = ShareUtils.getValue(sp, "eId", "");
		platform.setEntityId(entityId);
		application.setEntityId(entityId);
	}

	private void initApplication() {
		application = getEateryApplication();
		platform = application.getPlatform();
		platform.setCurrentActivity(this);
		exceptionHandler = application.getExceptionHandler();
	}

	private void initInfoBoxRegister() {
		InfoBoxRegister infoBoxRegister = new InfoBoxRegister(this, mInflater,
				globalContainerView, platform.getSystemHandler());
		application.setInfoBoxRegister(infoBoxRegister);
	}

	public OrderPoApplication getEateryApplication() {
		return (OrderPoApplication) this.getApplication();
	}

	private void initMessageDisplay() {
		InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
		AlertBox alertBox = application.getInfoBoxRegister().getAlertBox();
		OrderPoMessageDisplay messageDisplay = application
				.getOrderPoMessageDisplay();
		messageDisplay.setInfoBox(infoBox);
		messageDisplay.setAlertBox(alertBox);
	}

	@Override
	protected void goToSetting(int type) {
		// The type extra is the code that SettingActivity.initDataView maps to an error message;
		// all three launches here use request code 1.
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("isInited", false);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void goToPrompt(int type) {
		Intent intent = new Intent(this, PromptActivity.class);
		intent.putExtra("isInited", false);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void showInfo(String title, String message) {
		InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
		infoBox.show(title, message);
	}

	@Override
	public void initSystem() {
		// Advanced beans must be loaded before IConfigService and ICacheService are fetched below.
		mobileBeanFactory.initAdvanceBeans();
		clearDataBase();
		IConfigService configService = mobileBeanFactory
				.getBean(IConfigService.class);
		// Both flags fall back to false when the config key is missing.
		boolean isUseCode = configService.getConfigBoolean(
				"ONLINEPAY_ENABLE", false);
		platform.setIsUseCode(isUseCode);
		boolean isAutoPrintOrder = configService.getConfigBoolean(
				"IS_PRINT_ORDER", false);
		platform.setIsAutoPrintOrder(isAutoPrintOrder);
		platform.setShopName(mobileBeanFactory.getBean(ICacheService.class).getCurrentShop().getName());
		application.setEntityId(platform.getEntityId());
		// The download service and LoginActivity are started through runOnUiThread, with
		// "isInited" set to true.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent downloadIntent = new Intent(StartupActivity.this,
						DownloadFileService.class);
				startService(downloadIntent);
				Intent intent = new Intent(StartupActivity.this,
						LoginActivity.class);
				intent.putExtra("isInited", true);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * History is cleared inside one transaction. On failure the flag is cleared and a BizException
	 * with a localized message is thrown, while finally still ends the transaction with that flag
	 * and the cache helper.
	 */
	private void clearDataBase() {
		IClearDAO clearDAO = new ClearDAOImpl(platform);
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			db.beginTransaction();
			clearDAO.clearHistory();
		} catch (Throwable t) {
			isSuccess = false;
			t.printStackTrace();
			throw new BizException(
					getString(R.string.orderdeskh_clear_dataerror), t);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
			if (isSuccess) {
				// VACUUM runs only after a successful clear and after the transaction has ended,
				// since SQLite refuses VACUUM inside a transaction.
				db.execSQL("VACUUM");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results, including SettingActivity's 24, go straight to the base implementation.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getDBTargetName() {
		// Fixed names returned to the base class for this app's database file and its data and
		// database directories.
		return "orderpo_h.db";
	}

	@Override
	protected String getAppDataFileRoot() {
		return "zm_orderpo_h_files";
	}

	@Override
	protected String getAppDBFileRoot() {
		return "zm_orderpo_h";
	}
	
	private void initStatic() {
		DisplayMetricsUtil.init(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including Back, returns false without calling super, so the default key
		// handling is skipped on the launch screen too.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			return false;
		}
		return false;
	}
}
