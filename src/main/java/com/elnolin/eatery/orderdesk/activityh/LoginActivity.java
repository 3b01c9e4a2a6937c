/*
 * Login screen: onCreate builds the info box, registers this activity and the box with the shared
 * platform and application, and then creates the login module. A successful login stores the user
 * on the platform and opens MainActivity for a result. When that screen returns, code 24 is passed
 * up to the caller and this activity closes; any other code re-registers this activity, and 23
 * also resets the login view. Key events are captured here to read a card swiped on a reader that
 * types like a keyboard.
 */
package com.elnolin.eatery.orderdesk.activityh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.login.LoginModule;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.embed.context.InfoBoxRegister;

/**
 * 登录界面。登录成功后打开 MainActivity；注销（23）回到登录，重新开始（24）交给启动页。
 */
public class LoginActivity extends Activity {

	private OrderPoApplication application;
	private Platform platform;
	private InfoBoxRegister infoBoxRegister;
	private LoginModule loginModule;
	/**
	 * Collects card characters between Enter presses and is emptied as each code is handed over.
	 */
	private StringBuilder cardCode = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		LayoutInflater inflater = LayoutInflater.from(this);
		application = (OrderPoApplication) getApplication();
		platform = application.getPlatform();
		FrameLayout containerView = (FrameLayout) findViewById(R.id.container_view);
		infoBoxRegister = new InfoBoxRegister(this, inflater, containerView,
				platform.getSystemHandler());
		// LoginModule 在构造时读取信息框
		registerContext();
		loginModule = new LoginModule(application, this, inflater);
	}

	private void registerContext() {
		platform.setCurrentActivity(this);
		application.setInfoBoxRegister(infoBoxRegister);
	}

	/**
	 * 登录成功
	 */
	public void doLogin(User user) {
		platform.setOpUser(user);
		Intent intent = new Intent(this, MainActivity.class);
		// Request code 1 is not checked in onActivityResult; only the result code matters there.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 24) {
			// 服务器设置已改或要求重新同步：回到启动页
			setResult(24);
			finish();
			return;
		}
		// MainActivity 和 SettingActivity 换过信息框和当前界面
		registerContext();
		if (resultCode == 23) {
			loginModule.resetUserLoginView();
		}
	}

	/**
	 * 刷卡器按键盘输入卡号，以回车结束；返回键不处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back is swallowed so it cannot leave the login screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Only the key release acts, so one press and release sends one code.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				String code = cardCode.toString();
				cardCode.setLength(0);
				loginModule.cardInput(code);
			}
			return true;
		}
		char label = event.getDisplayLabel();
		// A label of '\0' means the key has no printable label; such keys fall through to normal
		// dispatch.
		if (label != '\0') {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				cardCode.append(label);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
