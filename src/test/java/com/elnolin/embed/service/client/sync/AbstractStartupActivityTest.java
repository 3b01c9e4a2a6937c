/*
 * Drives the app through the fixture's launch and setup. One test saves an address and a sync
 * password in the default shared preferences before launch. It expects the sync's refusal on the
 * setup screen, with the address kept. The other test turns on the shop's needVerifyCode setting
 * and checks an empty code first, then a typed one, which the server refuses.
 */
package com.elnolin.embed.service.client.sync;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.activityh.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start's rules: saved server settings, the sync's refusals mapped to the setup screen's
 * messages, and the verification code the server may ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractStartupActivityTest {

    @Rule
    public final AppFixture fx = new AppFixture();

    @Test
    public void savedSettingsGoToSyncAndItsRefusalBackToSetup() throws Exception {
        // commit() writes synchronously, so both values are stored before launch; the password 123
        // is expected to be refused.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cashServerIp", AppFixture.HOST).putString("syncPassword", "123").commit();
        fx.launch();
        assertMessage(R.string.orderdeskh_syncpsw_error, fx.app().top(SettingActivity.class));
        // The address field must still show the saved host after the refusal.
        assertEquals(AppFixture.HOST, fx.text(R.id.input_ip));
        fx.setupServer();
    }

    @Test
    public void verificationCodeIsAskedAndChecked() throws Exception {
        fx.launch();
        // Set after launch but before setup, so the sync that setup starts asks for the code.
        fx.shop().settings().put("needVerifyCode", true);
        // The shop's own sync password is used, so only the code can fail.
        fx.setup(AppFixture.HOST, fx.shop().setting("syncPassword"));
        fx.shown(R.id.container_verify_code);
        // Confirming with nothing typed must put the not-blank message into txt_msg of the top
        // activity.
        fx.app().click(R.id.btn_verify_key_confirm);
        assertEquals(fx.app().top().getString(R.string.orderdeskh_codenot_blank), fx.text(R.id.txt_msg));

        // the keypad's 确定 checks the code too; the server refuses every code
        fx.type("1111");
        fx.app().click(fx.shown(R.id.btn_num_confrim));
        // waitFor is needed because the refusal ends on SettingActivity, whose strings give the
        // expected message.
        assertMessage(R.string.orderdeskh_activecode_error, fx.waitFor(SettingActivity.class));
    }

    /**
     * The expected text is resolved through the given activity, and the actual one is read from
     * txt_error_message.
     */
    private void assertMessage(int message, Activity setting) {
        assertEquals(setting.getString(message), fx.text(R.id.txt_error_message));
    }
}
