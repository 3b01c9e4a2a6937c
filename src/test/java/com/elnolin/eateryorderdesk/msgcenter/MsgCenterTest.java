/*
 * Exercises the message centre. A customer request is posted to /customer/call or /customer/order;
 * the app picks it up after simulated poll time; the test acts on the request's panel and checks
 * the shop rows. login writes IS_URGENCY_REVIEW into Config before setupServer and opens the
 * message tab, so tests set up their orders first. receive advances the main looper until a
 * condition on the list holds. item, panel and rows read a list row, the operation panel under
 * menu_oper_container and its dish rows.
 */
package com.elnolin.eateryorderdesk.msgcenter;

import static com.elnolin.eatery.orderdesk.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elnolin.eatery.orderdesk.AppDriver;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre: customers' requests sent to the cash register stand-in, handled on the screens. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

    @Rule
    public final AppFixture fx = new AppFixture();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Only launches; the server and login are left to login() so each test can set the review
        // switch first.
        fx.launch();
    }

    @Test
    public void serviceCallIsApprovedAndTheDishUrgedOnTheServer() throws Exception {
        // An open order on t1 whose dish i1 is waiting.
        String orderId = openOrder("t1", "[{\"id\":\"i1\",\"menuId\":\"m2\",\"name\":\"麻婆豆腐\",\"num\":1,\"price\":22,\"isWait\":1}]");
        login(true);
        // A call with code 4 for instance i1 from registered customer cr1.
        fx.post("/customer/call", "seatCode", "A01", "code", "4", "instanceId", "i1", "customerRegisterId", "cr1");
        receive(() -> text(item(0), R.id.txt_kind).equals("呼叫服务"));

        assertEquals("消息(1)", text(app.find(R.id.nav_msg_center)));
        View ring = panel(R.id.btn_approve_urge);
        assertEquals("大厅1", text(ring, R.id.txt_seat));
        assertTrue(text(ring, R.id.txt_msg).endsWith("麻婆豆腐"));
        // The customer's details fill in after the panel shows, so they are waited for.
        fx.waitUntil(() -> text(ring, R.id.txt_name).equals("王芳"));
        assertEquals("13700000003", text(ring, R.id.txt_mobile));

        app.click(ring.findViewById(R.id.btn_approve_urge));
        fx.waitUntil(() -> !item(0).isShown());
        // Approving clears isWait on i1 and removes the count from the nav label.
        assertEquals(0, fx.shop().get("Instance", "i1").path("isWait").asInt());
        assertEquals("消息", text(app.find(R.id.nav_msg_center)));
        app.click(fx.shown(R.id.btn_processed));
        assertEquals("已处理(1)", fx.text(R.id.btn_processed));
        assertTrue(text(item(0), R.id.txt_info).contains("单号：" + fx.shop().get("Order", orderId).path("code").asInt()));
    }

    @Test
    public void addDishRequestIsApprovedAndItsDishesJoinTheOrder() throws Exception {
        String orderId = openOrder("t1", "[{\"id\":\"i1\",\"menuId\":\"m1\",\"name\":\"宫保鸡丁\",\"num\":1,\"price\":38}]");
        login(false);
        // Requests one m2 and two m4 on A01, which already has an open order.
        fx.post("/customer/order", "seatCode", "A01", "menus", "m2:1,m4:2", "customerRegisterId", "cr1");
        receive(() -> text(item(0), R.id.txt_kind).equals("加菜"));

        View bill = panel(R.id.btn_approve_add);
        fx.waitUntil(() -> rows(bill) == 2);
        // 94.00 is m2 at 22 plus two m4 at 36; the edit test's 130.00 bears out those prices.
        assertEquals("94.00", text(bill, R.id.txt_total_fee));

        app.click(bill.findViewById(R.id.btn_approve_add));
        fx.waitUntil(() -> !item(0).isShown());
        // The order's own i1 plus the two approved dishes.
        assertEquals(3, fx.shop().where("Instance", "orderId", orderId).size());
    }

    @Test
    public void seatRequestWithoutAnOrderOpensOneOnApproval() throws Exception {
        login(false);
        // A02 has no order yet, and the request carries a people count of 3.
        fx.post("/customer/order", "seatCode", "A02", "menus", "m2:1", "peopleCount", "3");
        receive(() -> text(item(0), R.id.txt_kind).equals("桌位点菜"));

        app.click(panel(R.id.btn_approve_add).findViewById(R.id.btn_approve_add));
        fx.waitUntil(() -> !item(0).isShown());
        // Approval opened a 3-person order on t2 with the requested m2.
        ObjectNode order = fx.shop().first("Order", "seatId", "t2");
        assertEquals(3, order.path("peopleCount").asInt());
        List<ObjectNode> dishes = fx.shop().where("Instance", "orderId", order.path("id").asText());
        assertEquals("m2", dishes.get(0).path("menuId").asText());
    }

    @Test
    public void requestedDishesAreEditedThenRejectedOneAndAll() throws Exception {
        login(false);
        fx.post("/customer/order", "seatCode", "A01", "menus", "m2:1,m4:2");
        receive(() -> text(item(0), R.id.txt_kind).equals("桌位点菜"));
        View bill = panel(R.id.btn_reject_add);
        fx.waitUntil(() -> rows(bill) == 2);

        // 编辑第一行(回锅肉)的数量
        View row = ((ViewGroup) bill.findViewById(R.id.instance_list)).getChildAt(0);
        app.click(row.findViewById(R.id.btn_instance));
        app.click(row.findViewById(R.id.btn_edit_instance));
        // The first row is m4. Setting it to 3 gives 22 + 3 × 36 = 130.00, and the waiting row is
        // updated to num 3.
        app.click(fx.shown(R.id.btn_3));
        app.click(fx.shown(R.id.btn_popup_finish));
        fx.waitUntil(() -> text(bill, R.id.txt_total_fee).equals("130.00"));
        assertEquals(3, fx.shop().first("WaitingInstance", "menuId", "m4").path("num").asInt());

        // 删除一行, 再拒绝其余的
        row = ((ViewGroup) bill.findViewById(R.id.instance_list)).getChildAt(0);
        app.click(row.findViewById(R.id.btn_instance));
        app.click(row.findViewById(R.id.btn_del_instance));
        // After the m4 row is deleted, only m2 at 22.00 is left.
        fx.waitUntil(() -> rows(bill) == 1 && text(bill, R.id.txt_total_fee).equals("22.00"));
        app.click(bill.findViewById(R.id.btn_reject_add));
        fx.waitUntil(() -> !item(0).isShown());
        assertTrue(fx.shop().table("WaitingInstance").isEmpty());
        // Rejecting the rest empties WaitingInstance and leaves the waiting order at status 3.
        assertEquals(3, fx.shop().table("WaitingOrder").get(0).path("status").asInt());
    }

    @Test
    public void withoutReviewUrgesAreDoneAtOnceAndCallsAwaitTheWaiter() throws Exception {
        String orderId = openOrder("t1", "[{\"id\":\"i1\",\"menuId\":\"m2\",\"name\":\"麻婆豆腐\",\"num\":1,\"price\":22,\"isWait\":1},"
                + "{\"id\":\"i2\",\"menuId\":\"m1\",\"name\":\"宫保鸡丁\",\"num\":1,\"price\":38,\"isWait\":1}]");
        // The order is marked waiting in the shop before the calls.
        fx.shop().get("Order", orderId).put("isWait", 1);
        login(false);
        fx.post("/customer/call", "seatCode", "A01", "code", "4", "instanceId", "i1");
        fx.post("/customer/call", "seatCode", "A01", "code", "5");
        // Three calls: code 4 for i1, code 5 without an instance, and code 1 with type 3.
        fx.post("/customer/call", "seatCode", "A01", "code", "1", "type", "3");
        receive(() -> text(item(0), R.id.txt_info).endsWith("加茶水"));

        // With review off, both the order and i2 lose isWait without anyone approving.
        assertEquals(0, fx.shop().get("Order", orderId).path("isWait").asInt());
        assertEquals(0, fx.shop().get("Instance", "i2").path("isWait").asInt());
        // Only the last call waits for the waiter. btn_known handles it, so 3 end up processed.
        assertEquals("未处理(1)", fx.text(R.id.btn_not_process));
        app.click(panel(R.id.btn_known).findViewById(R.id.btn_known));
        fx.waitUntil(() -> !item(0).isShown());
        app.click(fx.shown(R.id.btn_processed));
        assertEquals("已处理(3)", fx.text(R.id.btn_processed));
        app.click(fx.shown(R.id.btn_all));
        assertEquals("全部(3)", fx.text(R.id.btn_all));
    }

    @Test
    public void listShowsTenMessagesAPage() throws Exception {
        login(false);
        for (int i = 0; i < 12; i++) {
            // Twelve calls spread over seats A01 to A05 (i % 5 + 1).
            fx.post("/customer/call", "seatCode", "A0" + (i % 5 + 1), "code", "1", "type", "1");
        }
        receive(() -> "未处理(12)".equals(fx.text(R.id.btn_not_process)));
        // At ten per page the list has 2 pages; the second holds rows 0 and 1 only.
        assertEquals("1/2", fx.text(R.id.txt_page_num));
        assertTrue(item(9).isShown());
        app.click(fx.shown(R.id.btn_next_page));
        assertEquals("2/2", fx.text(R.id.txt_page_num));
        assertTrue(item(1).isShown());
        assertTrue(!item(2).isShown());
    }

    // ---- the screens and the stand-in

    private void login(boolean urgencyReview) {
        // The Config row is written before setupServer, as "1" or "0".
        fx.shop().first("Config", "code", "IS_URGENCY_REVIEW").put("val", urgencyReview ? "1" : "0");
        fx.setupServer();
        app = fx.login("1001", "123456");
        app.click(R.id.nav_msg_center);
    }

    /** An open order on the seat with the dishes sent, made on the cash register as its own desk would. */
    private String openOrder(String seatId, String instances) throws Exception {
        // The new order has 2 people on that seat. Its id is read from the JSON reply.
        String reply = fx.post("/elnolin/.cash_register?m=1304", "order", "{\"seatId\":\"" + seatId + "\",\"peopleCount\":2}",
                "instances", instances);
        return fx.shop().json.readTree(reply).path("id").asText();
    }

    /** Lets poll intervals pass, so the app fetches the new messages, until they show on the list. */
    private void receive(BooleanSupplier shown) {
        fx.waitUntil(() -> {
            // Each try moves the main looper on 10 simulated seconds and settles the app.
            // waitUntil repeats the try until the list shows the message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            app.settle();
            return shown.getAsBoolean();
        });
    }

    /** The row of the message list at that index. */
    private View item(int index) {
        // The row at that index of the shown promotion_list; getChildAt returns null past the last
        // row.
        return ((ViewGroup) fx.shown(R.id.promotion_list)).getChildAt(index);
    }

    /** The operation panel holding the view of that id. */
    private View panel(int id) {
        View view = fx.shown(id);
        // Climbs from the view until its parent is menu_oper_container, so the result is that
        // panel's direct child.
        while (((View) view.getParent()).getId() != R.id.menu_oper_container) {
            view = (View) view.getParent();
        }
        assertTrue(view.isShown());
        return view;
    }

    private int rows(View bill) {
        // Counts the dish rows in the panel's instance_list.
        return ((ViewGroup) bill.findViewById(R.id.instance_list)).getChildCount();
    }
}
