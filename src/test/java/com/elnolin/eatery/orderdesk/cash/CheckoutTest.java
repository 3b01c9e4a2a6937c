package com.elnolin.eatery.orderdesk.cash;

import static com.elnolin.eatery.orderdesk.AppFixture.button;
import static com.elnolin.eatery.orderdesk.AppFixture.label;
import static com.elnolin.eatery.orderdesk.AppFixture.near;
import static com.elnolin.eatery.orderdesk.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.elnolin.eatery.orderdesk.AppDriver;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.orderdesk.activityh.R;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checkout from the checkout tab of a logged-in MainActivity: an order of 宫保鸡丁 (38) and
 * 麻婆豆腐 (22) is sent, then the bill, discounts, member card and bill printing run through the
 * screens against the stand-ins. Users of the shop: 1001 may give any rate, 1002 down to 80, 1003 none.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Rule
    public final AppFixture fx = new AppFixture();

    private AppDriver app;

    /** The bill of a private room (10 % service) on the panel; 90 % by a user allowed to give it. */
    @Test
    public void checkoutShowsBillAndWholeDiscountChangesIt() throws Exception {
        checkout("1001", "123456", "牡丹厅");
        assertEquals("60.00", fx.text(R.id.txt_origin_amount));
        assertEquals("6.00", fx.text(R.id.txt_origin_service_charge));
        assertEquals("--", fx.text(R.id.txt_origin_least_amount));
        assertEquals("66.00", fx.text(R.id.txt_final_amount));
        assertEquals("66.00", fx.text(R.id.txt_fee));

        app.click(R.id.btn_discount);
        fx.type("90");
        pick(R.id.btn_select_discount_reason, "老客户");
        app.click(R.id.btn_reg_confirm);

        assertEquals("60.00", fx.text(R.id.txt_final_amount));
        assertEquals("54.00", fx.text(R.id.txt_total_fee));
        ObjectNode bill = bill();
        assertEquals(90, bill.path("ratio").asDouble(), 0);
        assertEquals("老客户", bill.path("discountReason").asText());
    }

    /** 70 % is below 1002's limit (80): refused for 1003 (no discount), given under 1001's login. */
    @Test
    public void rateBelowLimitNeedsAnotherUser() throws Exception {
        checkout("1002", "111111", "大厅1");
        app.click(R.id.btn_discount);
        fx.type("70");
        app.click(R.id.btn_reg_confirm);
        assertTrue(fx.isShown(R.id.btn_username));
        assertTrue(((Button) fx.shown(R.id.btn_password)).getTransformationMethod() instanceof PasswordTransformationMethod);

        fx.authorise("1003", "222222");
        assertEquals("您的折扣权限不足", fx.text(R.id.txt_msg));
        assertEquals("60.00", fx.text(R.id.txt_fee));

        fx.authorise("1001", "123456");
        assertEquals("42.00", fx.text(R.id.txt_final_amount));
        assertEquals("u1", bill().path("discountOperatorId").asText());
    }

    /**
     * For 1003, who may give no discount: a plan authorised by 1002's card, a part discount by
     * 1001's login (the fen of 38.36 dropped), then clearing.
     */
    @Test
    public void planAndPartDiscountByOthersThenClear() throws Exception {
        checkout("1003", "222222", "大厅1");
        app.click(R.id.btn_solution_discount);
        pick(R.id.btn_select_solution, "酒水九折热菜八八折");
        app.click(R.id.btn_reg_confirm);
        fx.swipe("8800000002");
        assertEquals("52.80", fx.text(R.id.txt_final_amount));

        app.click(R.id.btn_part_discount);
        app.click(fx.shown(R.id.btn_select_product));
        app.click(row("宫保鸡丁"));
        app.click(R.id.btn_reg_confirm);
        fx.type("50");
        app.click(R.id.btn_reg_confirm);
        fx.authorise("1001", "123456");
        assertEquals("0.06", fx.text(R.id.txt_origin_least_amount));
        assertEquals("38.30", fx.text(R.id.txt_final_amount));
        assertEquals("38.36", fx.text(R.id.txt_total_fee));

        app.click(R.id.btn_clear_ratio_info);
        app.click(fx.shown(R.id.confirm_btn));
        assertEquals("60.00", fx.text(R.id.txt_final_amount));
    }

    /** A swiped card finds its holder; a phone number with two cards offers a choice. */
    @Test
    public void memberCardFindsHolder() throws Exception {
        checkout("1001", "123456", "大厅1");
        app.click(R.id.btn_vip_discount);
        fx.swipe("8001");
        fx.waitUntil(() -> fx.isShown(R.id.container_card_detail));
        assertEquals("张伟", card(R.id.txt_name));
        assertEquals("金卡", card(R.id.txt_card_kind));
        assertEquals("88.0%", card(R.id.txt_ratio));
        assertEquals("500.0", card(R.id.txt_balance));
        assertEquals("1200", card(R.id.txt_point));
        assertEquals("一品小馆会员", card(R.id.txt_shop_member));

        app.click(fx.shown(R.id.btn_confirm3));
        assertEquals("张伟", fx.text(R.id.txt_member_name));
        assertEquals("No.8001", fx.text(R.id.txt_vip_card_num));
        assertEquals("60.00", fx.text(R.id.txt_final_amount));

        app.click(R.id.btn_vip_discount);
        cardNumber("13900000002");
        app.click(row("8003"));
        assertEquals("李娜", card(R.id.txt_name));
        assertEquals("8003", card(R.id.txt_detail_card_number));
    }

    /** The bill's text goes to the network printer and the bill is marked printed. */
    @Test
    public void printSendsBillToPrinter() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("printerIp", AppFixture.HOST).putString("printerPort", "9100").commit();
        checkout("1001", "123456", "大厅1");
        app.click(R.id.btn_print_customer);
        fx.waitUntil(() -> bill().path("printCount").asInt() == 1);

        String printed = new String(Files.readAllBytes(fx.printerOut()), Charset.forName("GBK"));
        assertTrue(printed, printed.contains("结账单"));
        assertTrue(printed, printed.contains("宫保鸡丁"));
        assertTrue(printed, printed.matches("(?s).*应付 +60\\.00.*"));
    }

    /** With the USB printer (no printer IP set) and none attached, MainActivity shows the failure. */
    @Test
    public void usbPrintFailureShownOnMain() throws Exception {
        checkout("1001", "123456", "大厅1");
        app.click(R.id.btn_print_customer);
        fx.waitUntil(() -> "打印出错".equals(fx.text(R.id.txt_msg)));
        assertEquals("操作失败", text(near(fx.shown(R.id.txt_msg), R.id.txt_title)));
        assertEquals(0, bill().path("printCount").asInt());
        assertEquals(0, Files.size(fx.printerOut()));
    }

    /** Logs in, opens an order on the seat, adds the two dishes, sends it and opens the checkout tab. */
    private void checkout(String user, String password, String seat) throws Exception {
        app = fx.start().login(user, password);
        app.click(fx.shown(fx.isShown(R.id.btn_new_order) ? R.id.btn_new_order : R.id.btn_open_order3));
        app.click(button(fx.label(R.id.seat_name, seat)));
        app.click(fx.shown(R.id.finish_new_order_btn));
        app.click(button(fx.label(R.id.txt_kind_menu_name, "川菜")));
        app.click(button(fx.label(R.id.menu_fullname_txt, "宫保鸡丁")));
        app.click(button(fx.label(R.id.menu_fullname_txt, "麻婆豆腐")));
        app.click(fx.shown(R.id.btn_confirm_order));
        app.click(near(fx.shown(R.id.msg_txt), R.id.confirm_btn));
        fx.waitUntil(() -> "No.".equals(fx.text(R.id.txt_order_no_type)));
        app.click(R.id.check_out_btn);
    }

    /** The stand-in's bill of the order sent. */
    private ObjectNode bill() {
        synchronized (fx.shop()) {
            ObjectNode order = fx.shop().first("Order", "status", "1");
            return fx.shop().get("TotalPay", order.path("totalpayId").asText());
        }
    }

    /** Opens a pick list from its button and picks the row with that text. */
    private void pick(int buttonId, String rowText) {
        app.click(fx.shown(buttonId));
        app.click(row(rowText));
    }

    /** The button of the shown pick list's row (sub-list or option box) labelled with that text. */
    private View row(String rowText) {
        return button(label(fx.shown(R.id.item_list), rowText));
    }

    /** The member card popup's own number pad, then search. */
    private void cardNumber(String number) throws Exception {
        fx.keys(fx.shown(R.id.num_input_container2), number);
        app.click(fx.shown(R.id.btn_confirm2));
        fx.waitUntil(() -> fx.isShown(R.id.container_card_detail) || fx.isShown(R.id.btn_background));
    }

    /** A field of the member card popup's detail view. */
    private String card(int id) {
        return text(fx.shown(R.id.container_card_detail), id);
    }
}
