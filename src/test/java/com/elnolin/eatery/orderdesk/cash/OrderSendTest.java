/*
 * Drives the cashier screens under Robolectric to send orders and act on their dishes, then checks
 * the rows held by fx.shop() and the bytes written to the printer output file. Each test logs in,
 * opens an order on a seat with openOrder, adds dishes with dish and sends with send, which waits
 * until the shop has the seat's order and the bill shows the "No." prefix. Every read of shop rows
 * takes the lock on fx.shop(). Printed text is found by noting the printer file's length before an
 * action and decoding, as GBK, only the bytes appended after it.
 */
package com.elnolin.eatery.orderdesk.cash;

import static com.elnolin.eatery.orderdesk.AppFixture.button;
import static com.elnolin.eatery.orderdesk.AppFixture.in;
import static com.elnolin.eatery.orderdesk.AppFixture.label;
import static com.elnolin.eatery.orderdesk.AppFixture.near;
import static com.elnolin.eatery.orderdesk.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.elnolin.eatery.orderdesk.AppDriver;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.util.ShareUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sending an order and the actions on its dishes, driven through the cashier's screens
 * from a logged-in start, against the cash register and printer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSendTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own fixture and shop
     * data.
     */
    @Rule
    public final AppFixture fx = new AppFixture();

    /**
     * Set by fx.login; openOrder and the other helpers click through it, so they must run after
     * login.
     */
    private AppDriver app;

    /** Send with auto-print, the seat in use, print by hand, return a dish, send more to the sent order. */
    @Test
    public void sendOrderPrintItAndReturnADish() throws Exception {
        fx.start();
        // Points printing at AppFixture.HOST, so both the automatic print on send and the manual
        // print land in the file that printed() and printedSince() read.
        ShareUtils.getSP(RuntimeEnvironment.getApplication()).edit().putString("printerIp", AppFixture.HOST).commit();
        app = fx.login("1001", "123456");
        // Switches the auto-print setting on in the settings tab, then returns to the cashier tab
        // before the order is opened.
        app.click(fx.shown(R.id.setting_btn));
        app.click(fx.shown(R.id.btn_is_auto_print_add_bill));
        app.click(fx.shown(R.id.cashier_btn));
        openOrder("大厅1");
        dish("川菜", "宫保鸡丁");
        dish("川菜", "麻婆豆腐");
        // The 特辣 taste added here to the unsent dish is what the manual print further down must
        // contain.
        rowAction("麻婆豆腐", R.id.btn_edit_instance);
        View box = fx.box(R.id.btn_popup_finish);
        app.click(in(box, R.id.btn_select_taste));
        app.click(button(label(fx.box(R.id.taste_list), "特辣")));
        app.click(in(fx.box(R.id.taste_list), R.id.btn_confirm));
        app.click(in(box, R.id.btn_popup_finish));
        // File length before sending; the wait below passes only once the auto-print has appended
        // bytes.
        long printed = printed();
        ObjectNode order = send("t1");
        fx.waitUntil(() -> printed() > printed);
        assertEquals(1, order.path("status").asInt());
        assertEquals(2, sent(order).size());
        // 38 for 宫保鸡丁 plus 22 for 麻婆豆腐 gives the 60 checked here.
        assertEquals(60.0, bill(order).path("sourceAmount").asDouble(), 0.001);
        // "No." marks an order the server accepted; the failed-send test expects "L." instead.
        assertShows(R.id.txt_order_no_type, "No.");
        // 下单后的单号看板片刻后隐去, 露出账单上的单号
        assertShows(R.id.txt_order_no, order.path("code").asText());
        String text = printedSince(printed);
        assertTrue(text, text.contains("一品小馆") && text.contains("大厅1") && text.contains("宫保鸡丁") && text.contains("麻婆豆腐"));

        app.click(fx.shown(R.id.find_bill_btn));
        // The bill-finder tab shows the seat's head count and order count; the menu book tab is
        // reopened so the row actions below can find the bill.
        assertEquals("4", text(near(fx.label(R.id.seat_name, "大厅1"), R.id.txt_people_count)));
        assertEquals("1", text(near(fx.label(R.id.seat_name, "大厅1"), R.id.txt_order_num)));
        app.click(fx.shown(R.id.menu_book_btn));

        long before = printed();
        app.click(fx.shown(R.id.btn_print_order));
        fx.waitUntil(() -> printed() > before);
        assertTrue(printedSince(before).contains("一品小馆") && printedSince(before).contains("特辣"));

        // the whole of 宫保鸡丁 back, with a reason
        rowAction("宫保鸡丁", R.id.btn_cancel_instance);
        // The return popup is found by its reason button; the quantity is left as shown, so the
        // whole dish goes back.
        box = fx.box(R.id.btn_cancel_menu_reason);
        app.click(in(box, R.id.btn_cancel_menu_reason));
        app.click(button(fx.label(R.id.txt_reason_name, "点错菜")));
        app.click(in(box, R.id.btn_confirm));
        // Returning the 38 of 宫保鸡丁 leaves 60 − 38 = 22.
        assertShows(R.id.txt_total_fee, "22.00");
        assertEquals(22.0, bill(order).path("resultAmount").asDouble(), 0.001);
        // The returned dish keeps its row, now with status 3 and the chosen reason in memo.
        ObjectNode back = first("Instance", "menuId", "m1");
        assertEquals(3, back.path("status").asInt());
        assertEquals("点错菜", back.path("memo").asText());

        // more to the sent order: only the new dishes go, and only they are printed, a set meal's under it
        dish("川菜", "回锅肉");
        dish("套餐", "商务套餐");
        box = fx.box(R.id.suit_child_list);
        for (String choice : new String[] {"水煮牛肉", "拍黄瓜", "拍黄瓜"}) {
            app.click(near(label(box, choice), R.id.btn_plus));
        }
        // Sets two of the set meal before confirming, which is why the fixed 米饭 is checked for num
        // 2.
        fx.keys(in(box, R.id.num_setting_container), "2");
        app.click(in(box, R.id.btn_confirm));
        long beforeMore = printed();
        send("t1");
        // Sending and printing finish after the clicks return, so the test waits for both the six
        // status-2 rows and new printer bytes.
        fx.waitUntil(() -> sent(order).size() == 6 && printed() > beforeMore);
        assertEquals(174.0, bill(order).path("resultAmount").asDouble(), 0.001);
        // 两份套餐, 固定的米饭随之两碗
        assertEquals(2.0, first("Instance", "menuId", "m10").path("num").asDouble(), 0.001);
        // The seat's first Order row still has the first order's id, so adding dishes did not open
        // a second order.
        assertEquals(order.path("id").asText(), first("Order", "seatId", "t1").path("id").asText());
        text = printedSince(beforeMore);
        // Set-meal children print on their own line indented by two spaces; 麻婆豆腐 must be absent
        // because only the new dishes are printed.
        assertTrue(text, text.contains("回锅肉") && text.contains("\n  米饭") && text.contains("\n  拍黄瓜") && !text.contains("麻婆豆腐"));
        assertShows(R.id.txt_total_fee, "174.00");
    }

    /** A send the server never gets leaves the local order on the bill with a tip. */
    @Test
    public void failedSendKeepsTheLocalOrder() throws Exception {
        fx.start();
        app = fx.login("1001", "123456");
        openOrder("大厅2");
        dish("川菜", "宫保鸡丁");
        // Stopping the fixture before the confirm means the send cannot reach the server.
        fx.stop();
        app.click(fx.shown(R.id.btn_confirm_order));
        app.click(in(fx.box(R.id.msg_txt), R.id.confirm_btn));
        assertShows(R.id.txt_msg, app.top().getString(R.string.orderdeskh_failure_tip));
        assertEquals("L.", fx.text(R.id.txt_order_no_type));
        assertNotNull(fx.label(R.id.item_name_txt, "宫保鸡丁"));
    }

    /** Unsent dishes edited (a dish, a custom dish, a set meal's choices) and deleted, then sent. */
    @Test
    public void unsentDishesEditedAndDeleted() throws Exception {
        fx.start();
        app = fx.login("1001", "123456");
        openOrder("大厅3");
        dish("川菜", "宫保鸡丁");
        dish("川菜", "麻婆豆腐");
        app.click(fx.shown(R.id.btn_custom));
        View box = fx.box(R.id.input_name);
        app.click(in(box, R.id.input_name));
        View input = fx.box(R.id.txt_content);
        ((EditText) in(input, R.id.txt_content)).setText("长寿面");
        app.click(in(input, R.id.btn_confirm));
        fx.keys(in(box, R.id.price_setting_container), "8");
        app.click(in(box, R.id.btn_kindmenu_group));
        app.click(button(fx.label(R.id.txt_name, "主食")));
        app.click(in(box, R.id.btn_confirm));
        dish("套餐", "商务套餐");
        box = fx.box(R.id.suit_child_list);
        for (String choice : new String[] {"水煮牛肉", "拍黄瓜", "拍黄瓜"}) {
            app.click(near(label(box, choice), R.id.btn_plus));
        }
        app.click(near(label(box, "米饭"), R.id.btn_suit));
        app.click(near(label(box, "米饭"), R.id.btn_edit_child));
        // Raises the fixed 米饭 child to 2; the checks after sending expect that count.
        fx.keys(in(fx.box(R.id.num_container), R.id.num_container), "2");
        app.click(in(fx.box(R.id.num_container), R.id.btn_popup_finish));
        app.click(in(box, R.id.btn_confirm));
        assertShows(R.id.txt_total_fee, "126.00");

        rowAction("宫保鸡丁", R.id.btn_edit_instance);
        box = fx.box(R.id.btn_popup_finish);
        fx.keys(in(box, R.id.num_container), "2");
        app.click(in(box, R.id.btn_popup_finish));
        // A second 宫保鸡丁 adds 38: 126 + 38 = 164, and the row shows 2 × 38 = 76.0.
        assertShows(R.id.txt_total_fee, "164.00");
        assertEquals("76.0", text(near(fx.label(R.id.item_name_txt, "宫保鸡丁"), R.id.txt_price)));

        rowAction("长寿面", R.id.btn_edit_instance);
        box = fx.box(R.id.price_setting_container);
        fx.keys(in(box, R.id.num_setting_container), "3");
        app.click(in(box, R.id.btn_confirm));
        // The custom dish goes from 1 to 3 at 8 each: 164 + 16 = 180.
        assertShows(R.id.txt_total_fee, "180.00");
        assertEquals("3.0份", text(near(fx.label(R.id.item_name_txt, "长寿面"), R.id.txt_item_num)));

        // one 拍黄瓜 changed for 夫妻肺片 (5 more)
        rowAction("商务套餐", R.id.btn_edit_instance);
        box = fx.box(R.id.childInstance_container);
        app.click(near(label(box, "拍黄瓜"), R.id.btn_minus));
        app.click(near(label(box, "夫妻肺片"), R.id.btn_plus));
        app.click(in(box, R.id.btn_confirm));
        // 夫妻肺片 in place of one 拍黄瓜 adds 5: 180 + 5 = 185.
        assertShows(R.id.txt_total_fee, "185.00");

        rowAction("麻婆豆腐", R.id.btn_del_instance);
        assertNull(fx.label(R.id.item_name_txt, "麻婆豆腐"));
        // Deleting unsent 麻婆豆腐 takes off 22: 185 − 22 = 163.
        assertEquals("163.00", fx.text(R.id.txt_total_fee));

        ObjectNode order = send("t3");
        assertEquals(7, sent(order).size());
        // 套餐的子菜在服务器上仍挂在套餐下, 本机不再有临时订单
        assertEquals(first("Instance", "menuId", "m15").path("id").asText(),
                first("Instance", "menuId", "m8").path("parentId").asText());
        // After a successful send the order service holds no normal orders.
        assertTrue(fx.bean(IOrderService.class).getNormalOrders().isEmpty());
        assertEquals(2.0, first("Instance", "menuId", "m1").path("num").asDouble(), 0.001);
        assertEquals(1.0, first("Instance", "menuId", "m8").path("num").asDouble(), 0.001);
        assertEquals(2.0, first("Instance", "menuId", "m10").path("num").asDouble(), 0.001);
        assertEquals(163.0, bill(order).path("sourceAmount").asDouble(), 0.001);
    }

    /** The limited user urges, but a return, a reweigh and a reprice need another user's login. */
    @Test
    public void sentDishActionsBehindPermissions() throws Exception {
        fx.start();
        app = fx.login("1003", "222222");
        openOrder("大厅4");
        dish("川菜", "宫保鸡丁");
        dish("川菜", "宫保鸡丁");
        dish("川菜", "水煮牛肉");
        dish("海鲜", "清蒸鲈鱼");
        View box = fx.box(R.id.btn_popup_finish);
        fx.keys(in(box, R.id.weight_container), "2");
        app.click(in(box, R.id.btn_popup_finish));
        // Only three rows are sent because two taps on 宫保鸡丁 give one row with num 2; the return
        // below leaves it at 1.
        ObjectNode order = send("t4");
        assertEquals(3, sent(order).size());

        rowAction("宫保鸡丁", R.id.btn_urge_instance);
        assertShows(R.id.txt_msg, "催菜成功!");

        // his own login is refused; 王芳 may return dishes
        rowAction("宫保鸡丁", R.id.btn_cancel_instance);
        // The limited user's own login gives no_authority_warn and the return popup does not open.
        fx.authorise("1003", "222222");
        assertEquals(app.top().getString(R.string.no_authority_warn), fx.text(R.id.txt_msg));
        assertFalse(fx.isShown(R.id.btn_cancel_menu_reason));
        fx.authorise("1002", "111111");
        assertFalse(fx.isShown(R.id.custom_keyboard_container));
        box = fx.box(R.id.btn_cancel_menu_reason);
        fx.keys(in(box, R.id.num_container), "1");
        app.click(in(box, R.id.btn_confirm));
        // 38 + 58 + 2 jin × 68 = 232 after returning one 宫保鸡丁.
        assertShows(R.id.txt_total_fee, "232.00");
        assertEquals(1.0, first("Instance", "menuId", "m1").path("num").asDouble(), 0.001);
        assertEquals(38.0 + 58 + 136, bill(order).path("resultAmount").asDouble(), 0.001);

        // reweighed twice by 王芳: 68 a jin
        for (String weight : new String[] {"1.5", "3"}) {
            rowAction("清蒸鲈鱼", R.id.btn_edit_confirm_instance);
            fx.authorise("1002", "111111");
            box = fx.box(R.id.main_container);
            fx.keys(in(box, R.id.main_container), weight);
            app.click(in(box, R.id.btn_confirm));
            assertShows(R.id.txt_total_fee, weight.equals("3") ? "300.00" : "198.00");
        }
        // accountNum keeps the last weight, and fee is 3 × 68 = 204.
        assertEquals(3.0, first("Instance", "menuId", "m5").path("accountNum").asDouble(), 0.001);
        assertEquals(204.0, first("Instance", "menuId", "m5").path("fee").asDouble(), 0.001);

        // repriced by the manager
        rowAction("水煮牛肉", R.id.btn_change_price);
        fx.authorise("1001", "123456");
        box = fx.box(R.id.main_container);
        fx.keys(in(box, R.id.main_container), "50");
        app.click(in(box, R.id.btn_confirm));
        // The new price of 50 for 水煮牛肉 gives 38 + 50 + 204 = 292.
        assertShows(R.id.txt_total_fee, "292.00");
        assertEquals(38.0 + 50 + 204, bill(order).path("resultAmount").asDouble(), 0.001);
    }

    // ---- driving the screens

    /** On the cashier tab: new order, the seat of that name, finish. */
    private void openOrder(String seat) {
        // Uses btn_new_order when it is shown and otherwise btn_open_order3.
        app.click(fx.shown(fx.isShown(R.id.btn_new_order) ? R.id.btn_new_order : R.id.btn_open_order3));
        app.click(button(fx.label(R.id.seat_name, seat)));
        app.click(fx.shown(R.id.finish_new_order_btn));
    }

    /** A kind (opening 热菜 or going back to the top kinds to find it) and one of its dishes. */
    private void dish(String kind, String name) {
        // When the wanted kind is not shown, taps 川菜 if it is shown, then 热菜 if the kind is still
        // missing and 热菜 is shown; the kind is then tapped, and the test fails if it is still
        // missing.
        for (String step : new String[] {"川菜", "热菜"}) {
            if (fx.label(R.id.txt_kind_menu_name, kind) == null && fx.label(R.id.txt_kind_menu_name, step) != null) {
                app.click(button(fx.label(R.id.txt_kind_menu_name, step)));
            }
        }
        app.click(button(fx.label(R.id.txt_kind_menu_name, kind)));
        app.click(button(fx.label(R.id.menu_fullname_txt, name)));
    }

    /** 下单 and confirm the memo box; the seat's order on the stand-in, once the bill shows it sent. */
    private ObjectNode send(String seatId) {
        app.click(fx.shown(R.id.btn_confirm_order));
        app.click(in(fx.box(R.id.msg_txt), R.id.confirm_btn));
        // Waits for both the server row and the "No." prefix, then queries the row again so the
        // returned node reflects the finished send.
        fx.waitUntil(() -> first("Order", "seatId", seatId) != null && "No.".equals(fx.text(R.id.txt_order_no_type)));
        return first("Order", "seatId", seatId);
    }

    /** Selects the bill row of the dish and presses one of its buttons. */
    private void rowAction(String name, int id) {
        // The dish's label may be item_name_txt or, failing that, txt_item_name1 then
        // txt_item_name2; the first one found is kept.
        View row = fx.label(R.id.item_name_txt, name);
        for (int bar : new int[] {R.id.txt_item_name1, R.id.txt_item_name2}) {
            row = row != null ? row : fx.label(bar, name);
        }
        // The row must be selected with btn_instance before its action buttons can be pressed.
        app.click(near(row, R.id.btn_instance));
        app.click(near(row, id));
    }

    /** Waits for the view of this id to show the text, then checks it. */
    private void assertShows(int id, String expected) {
        // Polls for up to ten seconds, settling the app between reads; after the deadline
        // assertEquals reports the expected and shown text.
        long deadline = System.currentTimeMillis() + 10000;
        while (!expected.equals(fx.text(id))) {
            if (System.currentTimeMillis() > deadline) {
                assertEquals(expected, fx.text(id));
            }
            app.settle();
        }
    }

    // ---- the stand-ins

    private ObjectNode first(String table, String field, String value) {
        synchronized (fx.shop()) {
            return fx.shop().first(table, field, value);
        }
    }

    /** The order's sent dishes. */
    private List<ObjectNode> sent(ObjectNode order) {
        List<ObjectNode> rows = new ArrayList<>();
        synchronized (fx.shop()) {
            for (ObjectNode row : fx.shop().where("Instance", "orderId", order.path("id").asText())) {
                // Status 2 is what counts as sent here; returned rows (status 3) are left out.
                if (row.path("status").asInt() == 2) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private ObjectNode bill(ObjectNode order) {
        synchronized (fx.shop()) {
            // The bill is the TotalPay row named by the order's totalpayId.
            return fx.shop().get("TotalPay", order.path("totalpayId").asText());
        }
    }

    private long printed() {
        // The file length serves as a byte offset into the printer output.
        return fx.printerOut().toFile().length();
    }

    private String printedSince(long offset) throws Exception {
        byte[] bytes = Files.readAllBytes(fx.printerOut());
        // Decodes only the bytes from the offset on, so earlier prints do not match; the offset is
        // cast to int.
        return new String(bytes, (int) offset, bytes.length - (int) offset, Charset.forName("GBK"));
    }
}
