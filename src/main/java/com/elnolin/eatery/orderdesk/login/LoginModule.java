/*
 * Drives the login screen. It finds views inside the hosting LoginActivity, builds a large
 * on-screen keyboard and a UserLogin panel, and switches between a guide view and the login view.
 * The constructor resolves the info box, config service and exception handler before calling init.
 * init must find the views before setting visibility and wiring buttons, because both steps use
 * those views. Keyboard callbacks arrive through the IKeyboardInput methods: card data is checked
 * against a configured length and sent to the system service, and confirm goes to the UserLogin
 * panel.
 */
package com.elnolin.eatery.orderdesk.login;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.IViewModule;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.LoginActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.activityh.SettingActivity;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeKeyboardView;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.NetWorkUtils;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ValidateUtil;
import com.elnolin.embed.vo.LoginResult;

import org.apache.commons.lang3.StringUtils;

public class LoginModule implements IViewModule, IKeyboardInput {
	private Platform platform;
	private OrderPoApplication application;
	private Button forwardToIPSettingBtn, forwardToGuideAccountBtn;
	private FrameLayout globalContainerView;
	private FrameLayout guideView, loginView;
	private FrameLayout loginContainer;
	private LinearLayout keyboardContainer;
	private UserLogin userLogin;
	private Button closeGuideBtn;
	private Button toGuideViewBtn;
	private LoginActivity context;
	private LayoutInflater inflater;
	private LargeKeyboardView keyboardView;
	private InfoBox infoBox;
	private IConfigService configService;
	private IExceptionHandler exceptionHandler;

	public LoginModule(OrderPoApplication application, LoginActivity context,
			LayoutInflater inflater) {
		this.application = application;
		this.platform = application.getPlatform();
		this.context = context;
		this.inflater = inflater;

		// These are resolved before init because the card-login path reads infoBox, configService
		// and exceptionHandler.
		infoBox = this.application.getInfoBoxRegister().getInfoBox();
		configService = platform.getBeanFactory().getBean(
				IConfigService.class);
		exceptionHandler = this.application.getExceptionHandler();
		
		init();
	}

	@Override
	public void init() {
		initMainView();
		initStatus();
		initButtonEvent();
	}

	@Override
	public void initMainView() {
		globalContainerView = (FrameLayout) context
				.findViewById(R.id.container_view);
		guideView = (FrameLayout) context.findViewById(R.id.guide_view);
		closeGuideBtn = (Button) context.findViewById(R.id.btn_close_guide);
		forwardToIPSettingBtn = (Button) context
				.findViewById(R.id.btn_sync_data);
		forwardToGuideAccountBtn = (Button) context
				.findViewById(R.id.btn_enter_guide_account);
		loginView = (FrameLayout) context.findViewById(R.id.login_view);
		loginContainer = (FrameLayout) context
				.findViewById(R.id.login_container);
		keyboardContainer = (LinearLayout) context
				.findViewById(R.id.layout_keyboard_container);
		toGuideViewBtn = (Button) context.findViewById(R.id.btn_to_guide_view);
		// The keyboard has to exist before any setInvokeItem call, which hands buttons to
		// keyboardView.
		keyboardView = new LargeKeyboardView(keyboardContainer, inflater);
		initUserLoginView();
	}

	private void initStatus() {
		// A valid stored server IP shows the login view and is written back to the platform
		// unchanged; any other value shows the guide view instead.
		String serverIP = platform.getServerIp();

		if (ValidateUtil.isValidIP(serverIP)) {
			loginView.setVisibility(View.VISIBLE);
			guideView.setVisibility(View.INVISIBLE);
			platform.setServerIp(serverIP);
		} else {
			loginView.setVisibility(View.INVISIBLE);
			guideView.setVisibility(View.VISIBLE);
		}
	}

	private void initButtonEvent() {
		forwardToIPSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToSetting();
			}
		});

		forwardToGuideAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardToGuideView();
			}
		});

		closeGuideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardToUserLoginView();
			}
		});

		toGuideViewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardToGuideView();
			}
		});
	}

	private void goToSetting() {
		Intent intent = new Intent(context, SettingActivity.class);
		// Opens settings with extra type 4; request code 21 identifies this launch when its result
		// comes back to the activity.
		intent.putExtra("type", 4);
		context.startActivityForResult(intent, 21);
	}

	private void initUserLoginView() {
		userLogin = new UserLogin(application, context, inflater,
				loginContainer, globalContainerView, this);
		userLogin.show();
	}

	public void resetUserLoginView() {
		userLogin.resetStatus();
	}

	@Override
	public void setVisibility(int visibility) {
		// Visibility is handled through forwardToGuideView and forwardToUserLoginView instead;
		// this method always throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * Each switch flips both containers and also hides or shows the UserLogin panel, keeping the
	 * panel in step with the visible view.
	 */
	public void forwardToGuideView() {
		loginView.setVisibility(View.INVISIBLE);
		guideView.setVisibility(View.VISIBLE);
		userLogin.hide();
	}

	public void forwardToUserLoginView() {
		loginView.setVisibility(View.VISIBLE);
		guideView.setVisibility(View.INVISIBLE);
		userLogin.show();
	}

	public void setInvokeItem(Button btn) {
		keyboardView.registeTarget(this, btn);
	}

	@Override
	public void letterInput() {
	}

	@Override
	public void cardInput(String data) {
		String serverIP = platform.getServerIp();
		if (StringUtils.isNotBlank(data)) {
			// The expected card length comes from the MEMBER_CARD_LEN config, defaulting to 10; a
			// non-numeric value makes parseInt throw. Blank data is ignored.
			int cardLen = Integer.parseInt(configService.getConfigByCode(
					"MEMBER_CARD_LEN", "10"));
			if (data.length() == cardLen) {
				loginByCard(data, serverIP);
			} else {
				// A reading of twice the expected length keeps the characters at even indexes:
				// with a length of 4, "11223344" becomes "1234". Any other length shows the swipe
				// error.
				if (data.length() == (cardLen * 2)) {
					// 双倍长度的卡号只取奇数位字符
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < data.length(); i += 2) {
						sb.append(data.charAt(i));
					}
					loginByCard(sb.toString(), serverIP);
				} else {
					InfoBox infoBox = application.getInfoBoxRegister()
							.getInfoBox();
					infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), 
							context.getString(R.string.orderdeskh_card_swaperror));
				}
			}
		}
	}

	private void loginByCard(final String data, final String serverIP) {
		Log.i("刷卡登录", "卡号："+data);
		
		// 根据卡号登录
		final ISystemService systemService = platform
				.getBeanFactory().getBean(ISystemService.class);

		// The card login call runs here on the caller's thread. The worker thread only checks
		// connectivity to serverIP afterwards and picks which outcome to show.
		final LoginResult loginResult = systemService.loginByCard(data);

		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isConnected(serverIP, application)) {
					if(loginResult.isSussess()) {
						// doLogin is posted back to the UI thread because this code runs on the
						// worker.
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								context.doLogin(loginResult.getUser());
							}
						});
					} else {
						infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),loginResult.getMessage());
					}
				} else {
					infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
									context.getString(R.string.connected_failed));
				}
			}
		}, exceptionHandler);
	}

	@Override
	public void confirmInput() {
		// Confirm on the keyboard submits the UserLogin form.
		userLogin.confirmInput();
	}

	@Override
	public void pwdClientInput(String pwd, boolean client) {
	}

}
