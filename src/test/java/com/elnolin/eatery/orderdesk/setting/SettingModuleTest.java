/*
 * Checks the settings tab. Each test clicks through a settings panel with AppDriver, then reads
 * the result on screen, in the shared preferences through ShareUtils, in fx.platform() or in the
 * local database. setUp logs in, opens the tab, and checks that neither the settings controls nor
 * a sub-panel show too early. clearDataJob and updateDataJob end on LoginActivity and log in
 * again. pixel and waitForPrint read what was drawn and what reached fx.printerOut().
 */
package com.elnolin.eatery.orderdesk.setting;

import static com.elnolin.eatery.orderdesk.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.AppDriver;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.orderdesk.activityh.LoginActivity;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.util.ShareUtils;

import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The printer, data and switch settings from the settings tab of a logged-in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingModuleTest {

    @Rule
    public final AppFixture fx = new AppFixture();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Uses fx.start rather than launch; login returns the driver.
        app = fx.start().login("1001", "123456");
        // 设置页加载后不遮住收银页
        assertFalse(app.find(R.id.btn_set_select_printer).isShown());
        app.click(R.id.setting_btn);
        // 打开设置页时不显示子面板
        assertFalse(app.find(R.id.btn_web).isShown());
    }

    @Test
    public void printerJob() throws Exception {
        app.click(R.id.btn_set_select_printer);
        // 从同步的打印机中选择
        app.click(R.id.btn_printer_name);
        ViewGroup list = (ViewGroup) app.find(R.id.printer_container);
        // Picks the first synced printer through its btn_single.
        app.click(list.getChildAt(0).findViewById(R.id.btn_single));
        assertEquals("前台打印机", fx.text(R.id.btn_printer_name));
        // 每行字数
        app.click(R.id.btn_set_word_num_per_line);
        fx.keys(fx.shown(R.id.num_input_container), "48");
        app.click(fx.shown(R.id.btn_save));
        assertEquals("48", fx.text(R.id.btn_set_word_num_per_line));
        // IP 指向打印机替身
        app.click(R.id.btn_ip_address);
        fx.keys(fx.shown(R.id.ip_input_container), AppFixture.HOST);
        app.click(fx.shown(R.id.btn_save));
        assertEquals(AppFixture.HOST, fx.text(R.id.txt_printer_ip));
        // The printer settings are stored in the preferences and applied to the system printer.
        // Once an IP is set, USB printing is off.
        assertEquals(AppFixture.HOST, ShareUtils.getValue(sp(), "printerIp"));
        assertEquals("48", ShareUtils.getValue(sp(), "printerWordNum"));
        assertEquals(AppFixture.HOST, fx.platform().getSystemPrinter().getPrinterIp());
        assertFalse(fx.platform().isUseUsbPrinter());

        app.click(R.id.btn_print_test);
        // The test print must contain the saved width within 10 seconds.
        assertTrue(waitForPrint("每行字数: 48"));
    }

    @Test
    public void printerInputsAreChecked() throws Exception {
        app.click(R.id.btn_set_select_printer);
        app.click(R.id.btn_ip_address);
        // An IP with three parts is not saved; a width of 0 is refused the same way.
        fx.keys(fx.shown(R.id.ip_input_container), "192.168.1");
        app.click(fx.shown(R.id.btn_save));
        app.click(R.id.btn_set_select_printer);
        app.click(R.id.btn_set_word_num_per_line);
        fx.keys(fx.shown(R.id.num_input_container), "0");
        app.click(fx.shown(R.id.btn_save));
        assertNull(ShareUtils.getValue(sp(), "printerIp"));
        assertNull(ShareUtils.getValue(sp(), "printerWordNum"));
        // With neither value saved, the printer keeps a width of 32.
        assertEquals(32, fx.platform().getSystemPrinter().getCharWidth());
        // 没有打印机 IP 时用 USB 打印，与启动时的规则相同
        app.click(R.id.btn_use_usb_printer);
        assertTrue(fx.platform().isUseUsbPrinter());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchesJob() throws Exception {
        MainActivity main = app.top(MainActivity.class);
        app.click(R.id.btn_is_forced_select_seat);
        assertTrue(fx.platform().getIsForcedSelectSeat());
        // 开启快速开单时隐藏强制选座，并关闭这项设置
        app.click(R.id.btn_quick_bill_switch);
        assertTrue(fx.platform().getIsQuickBilling());
        assertEquals("1", ShareUtils.getValue(sp(), "quickBillSwitchTag"));
        // The forced-seat row is hidden by giving it a height of 0.
        assertEquals(0, app.find(R.id.is_forced_selectseat_container).getLayoutParams().height);
        assertFalse(fx.platform().getIsForcedSelectSeat());
        assertEquals("0", ShareUtils.getValue(sp(), "isForcedSelectSeatTag"));
        app.click(R.id.btn_is_auto_print_add_bill);
        assertTrue(fx.platform().getIsAutoPrintOrder());
        assertEquals("1", ShareUtils.getValue(sp(), "isAutoPrintAddBillTag"));

        // 背景
        app.click(R.id.btn_background);
        // Samples the settings page at (1200, 700) before the background changes.
        int blue = Color.blue(pixel(1200, 700));
        app.click(R.id.btn_bg_pre3);
        assertEquals("3", ShareUtils.getValue(sp(), "background"));
        assertEquals(main.getDrawable(R.drawable.bg_03).getConstantState(),
                app.find(R.id.global_container_view).getBackground().getConstantState());
        // 面板透出背景：由蓝色换成绿色后设置页明显变色
        assertTrue(blue - Color.blue(pixel(1200, 700)) > 15);

        // 技术支持
        app.click(R.id.btn_support);
        fx.shown(R.id.btn_web).performClick();
        // The support link is started through startActivityForResult, so Robolectric records it as
        // the next activity started for a result.
        Intent link = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http", link.getData().getScheme());
    }

    @Test
    public void clearDataJob() throws Exception {
        Order local = new Order();
        // A local Order is saved first, so a count of 0 afterwards shows the clear deleted it.
        local.save(fx.platform());
        app.click(R.id.btn_set_select_clear_data);
        app.click(R.id.btn_set_clear_data);
        app.click(fx.shown(R.id.confirm_btn));
        fx.waitFor(LoginActivity.class);
        assertEquals(0, fx.platform().getDbHelper().count(Order.class, null, null));
        fx.login("1001", "123456");
    }

    @Test
    public void updateDataJob() throws Exception {
        // The first printer is renamed and menu m15 removed in the shop before the update is run.
        fx.shop().table("Printer").get(0).put("name", "后厨打印机");
        fx.shop().remove("Menu", "m15");
        app.click(R.id.btn_update_data);
        app.click(R.id.update_button);
        fx.waitFor(LoginActivity.class);
        // 服务器上删掉的菜, 更新后本地也没有了
        assertEquals(14, fx.platform().getDbHelper().count(Menu.class, null, null));
        fx.login("1001", "123456");
        app.click(R.id.setting_btn);
        app.click(R.id.btn_set_select_printer);
        app.click(R.id.btn_printer_name);
        ViewGroup list = (ViewGroup) app.find(R.id.printer_container);
        assertEquals("后厨打印机", text(list.getChildAt(0), R.id.txt_name));
    }

    /** The colour the user sees at that point of the screen. */
    private int pixel(int x, int y) {
        // Draws the whole decor view into an ARGB bitmap and returns that pixel. The point must
        // lie inside the window.
        View root = app.top().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }

    private boolean waitForPrint(String text) throws Exception {
        // The expected text is encoded in GBK. The output file is read as ISO-8859-1, which maps
        // each byte to one char, so contains compares raw bytes.
        byte[] expected = text.getBytes(Charset.forName("GBK"));
        long deadline = System.currentTimeMillis() + 10000;
        // Re-reads the whole file every 50 ms and gives up after 10000 ms, returning false.
        while (System.currentTimeMillis() < deadline) {
            String out = new String(Files.readAllBytes(fx.printerOut()), Charset.forName("ISO-8859-1"));
            if (out.contains(new String(expected, Charset.forName("ISO-8859-1")))) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static SharedPreferences sp() {
        return ShareUtils.getSP(RuntimeEnvironment.getApplication());
    }
}
