/*
 * Collects a cash-server IP address, a sync password and, when the server asks for one, a
 * verification key, all typed through an on-screen number pad. onCreate wires the views, registers
 * an info box with the application, shows an error message chosen by the "type" intent extra and
 * pre-fills the IP from shared preferences. Confirm moves focus from the IP field to the password
 * field, then finishSettingIp validates both and, on a background thread, checks the server,
 * resets the database, pushes IP, root and password into the platform and asks the sync service
 * whether a verification code is needed. Successful paths end in updateAndFinish, which saves the
 * values and finishes with result 24.
 */
package com.elnolin.eatery.orderdesk.activityh;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.NumButtonView;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.orderpo.OrderPoPlatform;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.client.NetWorkUtils;
import com.elnolin.embed.service.client.ServerUtils;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.ui.util.UIUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.util.ValidateUtil;

import org.apache.commons.lang3.StringUtils;

public class SettingActivity extends Activity implements IKeyboardInput {

	private LinearLayout parentContainer;
	private NumButtonView numButtonView;

	private Button ipInput;
	private Button passwordInput;
	private TextView versionTxt;
	/**
	 * Button the number pad currently types into; the confirm handler reads it to decide which
	 * step to run.
	 */
	private Button currentInput;
	private Button cancelBtn;
	private Button confirmBtn;
	private TextView errorMsgTxt;
	private FrameLayout globalContainerView;

	private LayoutInflater inflater;
	private OrderPoApplication application;
	private Platform platform;
	private OrderPoPlatform orderpoPlatform;
	private InfoBox infoBox;

	private SharedPreferences sp;
	/**
	 * Stays null until finishSettingIp captures it; the background thread and updateAndFinish read
	 * it from here.
	 */
	private String serverIp;
	private String syncPassword;
	private ISyncService syncService;
	private FrameLayout VCContainer;
	private Button verifyKeyInput;
	private Button VCConfirmBtn;
	private Button VCCancelBtn;
	/**
	 * Null unless checkVerifyCode or clearVerifyCode sets it, and passed to the platform as is by
	 * updateAndFinish.
	 */
	private String syncVerifyKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_ip);
		inflater = LayoutInflater.from(this);
		globalContainerView = (FrameLayout) findViewById(R.id.global_container_view);
		// Order matters: initInfoBoxRegister needs the platform from initApplication, initMainView
		// fetches the info box registered just before it, and initDataView uses that info box and
		// orderpoPlatform.
		initApplication();
		initInfoBoxRegister();
		initMainView();
		initButtonEvent();
		initDataView();
		initIpInput();
	}

	private void initApplication() {
		application = getEateryApplication();
		platform = application.getPlatform();
		platform.setCurrentActivity(this);
		orderpoPlatform = application.getOrderPoPlatform();
	}

	private void initInfoBoxRegister() {
		InfoBoxRegister infoBoxRegister = new InfoBoxRegister(this, inflater,
				globalContainerView, platform.getSystemHandler());
		application.setInfoBoxRegister(infoBoxRegister);
	}

	public OrderPoApplication getEateryApplication() {
		return (OrderPoApplication) this.getApplication();
	}

	private void initMainView() {
		parentContainer = (LinearLayout) findViewById(R.id.parent_container);
		numButtonView = new NumButtonView(parentContainer, inflater, this);
		ipInput = (Button) findViewById(R.id.input_ip);
		versionTxt = (TextView) findViewById(R.id.txt_version);
		passwordInput = (Button) findViewById(R.id.input_password);
		verifyKeyInput = (Button) findViewById(R.id.input_verify_key);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		errorMsgTxt = (TextView) findViewById(R.id.txt_error_message);
		VCContainer = (FrameLayout) findViewById(R.id.container_verify_code);
		VCConfirmBtn = (Button) findViewById(R.id.btn_verify_key_confirm);
		VCCancelBtn = (Button) findViewById(R.id.btn_verify_key_cancel);
		numButtonView.setInputItem(ipInput);
		numButtonView.setHasClicked(true);
		// The number pad must already exist here, because setCurrentInput retargets it.
		setCurrentInput(ipInput);
		infoBox = application.getInfoBoxRegister().getInfoBox();
	}

	private void initButtonEvent() {
		ipInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentInput(ipInput);
			}
		});
		passwordInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentInput(passwordInput);
			}
		});
		verifyKeyInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentInput(verifyKeyInput);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm on the IP field only moves focus to the password field. Confirm on the
				// password field submits; on the verification-key field it checks the code.
				if (currentInput == ipInput) {
					setCurrentInput(passwordInput);
				} else if (currentInput == passwordInput) {
					finishSettingIp();
				} else if (currentInput == verifyKeyInput) {
					checkVerifyCode();
				}
			}
		});
		VCCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only hides the panel and keeps the activity open; the IP, root and
				// password already pushed to the platform stay set but are not written to
				// preferences.
				VCContainer.setVisibility(View.INVISIBLE);
			}
		});
		VCConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVerifyCode();
			}
		});
	}

	private void checkVerifyCode() {
		syncVerifyKey = String.valueOf(verifyKeyInput.getText());
		// A key that is empty or only whitespace keeps the panel open with a tip; otherwise the
		// panel closes and the earlier captured IP and password are saved.
		if (StringUtils.isBlank(syncVerifyKey)) {
			infoBox.show(getString(R.string.tip),getString(R.string.orderdeskh_codenot_blank));
		} else {
			VCContainer.setVisibility(View.INVISIBLE);
			updateAndFinish();
		}
	}

	/**
	 * Restores the previous button's normal background before highlighting the new one, so only
	 * one field looks active, and points the number pad at the new field.
	 */
	public void setCurrentInput(Button input) {
		if (currentInput != null) {
			UIUtils.setBackgroundResource(this, currentInput, R.drawable.input);
		}
		currentInput = input;
		UIUtils.setBackgroundResource(this, currentInput, R.drawable.input_down);
		numButtonView.setInputItem(currentInput);
	}

	private void initDataView() {
		// A missing extra defaults to 3, the not-connected message; 4 clears the message, and
		// values with no branch, such as 5, leave the layout's text as it is.
		int type = getIntent().getIntExtra("type", 3);
		if (3 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_netno_connect));
		} else if (1 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_IP_illegal));
		} else if (2 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_syncpsw_error));
		} else if (4 == type) {
			errorMsgTxt.setText("");
		} else if (6 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_lack_code));
		} else if (7 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_shopinfo_error));
		} else if (8 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_activecode_error));
			// For type 8 the stored key is also cleared, in the field and on the platform, so the
			// rejected code is not sent again.
			clearVerifyCode();
		} else if (9 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_desknum_overlimit));
		} else if (10 == type) {
			errorMsgTxt.setText(getString(R.string.orderdeskh_codeerror_neterror));
		}
		// A failure while reading the version name is shown as a tip instead of ending onCreate.
		try {
			if (StringUtils.isNotBlank(orderpoPlatform.getVersionName())) {
				versionTxt.setText(getString(R.string.version)
						+ orderpoPlatform.getVersionName());
			}
		} catch (Throwable t) {
			infoBox.show(getString(R.string.tip), t.getMessage());
		}
	}

	private void clearVerifyCode() {
		syncVerifyKey = "";
		platform.setSyncVerifyKey(syncVerifyKey);
	}

	protected void initIpInput() {
		// sp is assigned here and later used by finishSettingIp and updateAndFinish. The local
		// serverIp shadows the field, which stays null.
		sp = ShareUtils.getSP(this);
		String serverIp = ShareUtils.getValue(sp, "cashServerIp", "");
		ipInput.setText(serverIp);
	}

	@Override
	public void confirmInput() {
		// Routes the keyboard's confirm through the confirm button's handler, so both share the
		// same step logic.
		confirmBtn.performClick();
	}

	@Override
	public void letterInput() {

	}

	private void finishSettingIp() {
		serverIp = String.valueOf(ipInput.getText());
		syncPassword = String.valueOf(passwordInput.getText());
		// The password is checked before the IP, so a blank password shows its tip even when the
		// IP is also invalid.
		if (StringUtils.isBlank(syncPassword)) {
			infoBox.show(getString(R.string.tip),getString(R.string.orderdeskh_psw_blank));
		} else if (ValidateUtil.isValidIP(serverIp)) {
			IExceptionHandler exceptionHandler = application
					.getExceptionHandler();
			// The reachability check and service call run off the UI thread; anything thrown in
			// the runnable goes to the application's exception handler.
			ThreadUtils.run(new Runnable() {
				@Override
				public void run() {
					boolean isConnect = NetWorkUtils.isConnected(serverIp,
							application);
					if (isConnect) {
						// The database is reset only once the new server answers; an unreachable
						// IP leaves existing data and platform settings untouched.
						platform.getDbHelper().resetDB(sp);
						platform.setServerIp(serverIp);
						String serverRoot = ServerUtils
								.getLocalServerRoot(serverIp);
						platform.setServerRoot(serverRoot);
						platform.setSyncPassword(syncPassword);
						BeanFactory beanFactory = platform.getBeanFactory();
						syncService = beanFactory.getBean(ISyncService.class);
						try {
							String isNeedVC = syncService.isNeedVerifyCode();
							// Only the exact string "1" opens the key panel; any other value,
							// including null, saves and finishes at once.
							if ("1".equals(isNeedVC)) {
								UIUtils.setVisibility(SettingActivity.this,
										VCContainer, View.VISIBLE);
								setCurrentInput(verifyKeyInput);
							} else {
								UIUtils.setVisibility(SettingActivity.this,
										VCContainer, View.INVISIBLE);
								updateAndFinish();
							}
						} catch (Throwable e) {
							UIUtils.setVisibility(SettingActivity.this,
									VCContainer, View.INVISIBLE);
							updateAndFinish();
						}
					} else {
						infoBox.show(getString(R.string.tip),getString(R.string.enter_invalid_ip_tip));
					}
				}
			}, exceptionHandler);
		} else {
			infoBox.show(getString(R.string.tip),getString(R.string.enter_legal_ip_tip));
		}
	}

	private void updateAndFinish() {
		platform.setSyncVerifyKey(syncVerifyKey);
		// "cashServerIp" is the key initIpInput reads back the next time this screen opens.
		ShareUtils.updateValue(sp, "cashServerIp", serverIp);
		ShareUtils.updateValue(sp, "syncPassword", syncPassword);
		// Result code 24 tells the launching activity that new settings were saved.
		setResult(24);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including Back, returns false without calling super, so the Activity's
		// default key handling never runs here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			return false;
		}
		return false;
	}
}
