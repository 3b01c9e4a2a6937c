/*
 * Drives the app from a cold launch through the fixture rule: server setup and its tips, the
 * no-network prompt, login by password or card swipe, logout with the remembered-user list, and
 * the main screen's connection polling. Results are read from shown views and from the
 * application's default SharedPreferences, where the app stores the server address, entity id and
 * login history. Outcomes that arrive later are awaited with waitUntil or waitFor rather than read
 * at once.
 */
package com.elnolin.eatery.orderdesk.activityh;

import static com.elnolin.eatery.orderdesk.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.elnolin.eatery.orderdesk.AppFixture;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start from StartupActivity against the stand-ins: server setup, prompt, sync, login and the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

	/**
	 * As a JUnit rule, the fixture is made fresh for each test and wrapped around it.
	 */
	@Rule
	public final AppFixture fx = new AppFixture();

	@Test
	public void setupShowsItsTips() throws Exception {
		fx.launch();
		// 键盘的确定在 IP 上移到密码
		fx.press(R.id.btn_num_confrim);
		// The digit lands in the password field, which shows that the confirm key moved focus
		// there.
		fx.type("8");
		assertEquals("8", fx.text(R.id.input_password));
		fx.setup(AppFixture.HOST, "");
		assertTip(R.string.orderdeskh_psw_blank);
		fx.setup("1.2.3", "888888");
		assertTip(R.string.enter_legal_ip_tip);
		// The fixture's server is stopped first, so the well-formed host cannot be reached and the
		// invalid-address tip shows instead of the format one.
		fx.stop();
		fx.setup(AppFixture.HOST, "888888");
		assertTip(R.string.enter_invalid_ip_tip);
		// The failed setup leaves SettingActivity on top.
		fx.app().top(SettingActivity.class);
	}

	@Test
	public void wrongPasswordAndCardRefusedThenCardSwipeLogsIn() throws Exception {
		fx.start().tryLogin("1001", "654321");
		assertTip(R.string.login_fail_tip);
		fx.app().top(LoginActivity.class);
		fx.swipe("88000000");
		assertTip(R.string.orderdeskh_card_swaperror);
		// Ten digits pass the length check but match no user.
		fx.swipe("8800000009");
		assertTip(R.string.orderdeskh_usernot_exists);
		// 双倍长度的读数只取奇数位
		fx.swipe("88880000000000000022");
		fx.waitFor(MainActivity.class);
		assertEquals("王芳", fx.text(R.id.btn_logout));
	}

	@Test
	public void setupSyncLoginAndLogoutRememberingUsers() throws Exception {
		fx.launch().app().top(SettingActivity.class);
		// A successful setup stores the host and the entity id in preferences.
		fx.setupServer().login("1001", "123456");
		assertEquals("店长", fx.text(R.id.btn_logout));
		assertEquals(AppFixture.HOST, prefs().getString("cashServerIp", null));
		assertEquals(fx.shop().setting("entityId"), prefs().getString("eId", null));
		logout();
		fx.login("1002", "111111");
		logout();
		fx.app().click(fx.shown(R.id.btn_select_user));
		ViewGroup rows = (ViewGroup) fx.shown(R.id.list_item);
		// Each of the two users who logged in gets exactly one row.
		assertEquals(2, rows.getChildCount());
		assertEquals("1001", text(rows.getChildAt(0), R.id.txt_username));
		// Picking a row fills in the user, so only the password is typed.
		rows.getChildAt(0).findViewById(R.id.btn_user_item).performClick();
		fx.press(R.id.btn_password);
		fx.type("123456");
		fx.app().click(R.id.btn_login);
		fx.waitFor(MainActivity.class);
		assertEquals("店长", fx.text(R.id.btn_logout));
		// Logging in as 1001 again adds no duplicate to the stored history.
		assertEquals("1002,1001", prefs().getString("historyLoginUsers", null));
	}

	@Test
	public void promptOpensSetup() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the launch shows PromptActivity instead of setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		fx.launch();
		assertEquals(fx.app().top(PromptActivity.class).getString(R.string.orderdeskh_wifinot_open), fx.text(R.id.txt_message));
		fx.app().click(R.id.btn_setting);
		fx.app().top(SettingActivity.class);
	}

	/** The connection status every 10 s (the sold-out refresh each minute: MenuBookTest.soldOutMarksFollowTheServer). */
	@Test
	public void mainScreenPollsConnection() throws Exception {
		fx.start().login("1001", "123456");
		MainActivity main = fx.app().top(MainActivity.class);
		String connected = main.getString(R.string.orderdeskh_cash_connect);
		fx.waitUntil(() -> connected.equals(fx.text(R.id.txt_connect_status)));

		// Once the server is stopped and the main looper moves 10 s on, the next poll reports the
		// lost connection.
		fx.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		String notConnected = main.getString(R.string.orderdeskh_cash_notconnect);
		fx.waitUntil(() -> notConnected.equals(fx.text(R.id.txt_connect_status)));
	}

	private void logout() {
		fx.app().click(R.id.btn_logout);
		fx.app().click(fx.shown(R.id.confirm_btn));
		fx.app().top(LoginActivity.class);
	}

	/** The info box shows that message (it may come from one of the app's threads). */
	private void assertTip(int message) {
		// The message is resolved from the top activity before waiting, so the comparison uses the
		// same text the app shows.
		String tip = fx.app().top().getString(message);
		fx.waitUntil(() -> tip.equals(fx.text(R.id.txt_msg)));
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
