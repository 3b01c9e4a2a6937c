/*
 * Drives the cashier tab of a logged-in MainActivity with AppDriver clicks, then checks the result
 * on screen and in the Order rows of fx.shop(). setUp launches the fixture and adds two seats
 * copied from t5 before setupServer and login run, so the board has seven 大厅 seats. Orders from
 * other tablets come from send, which posts them and returns their shop row. openOrder reads back
 * the single open order of a seat. The seat, billOrderNo and billPeople helpers find views on the
 * shown screen by label or container.
 */
package com.elnolin.eatery.orderdesk.cash;

import static com.elnolin.eatery.orderdesk.AppFixture.collect;
import static com.elnolin.eatery.orderdesk.AppFixture.near;
import static com.elnolin.eatery.orderdesk.AppFixture.scope;
import static com.elnolin.eatery.orderdesk.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.elnolin.eatery.orderdesk.AppDriver;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.IOrderPoService;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The seat board, opening an order and editing it, from the cashier tab of a logged-in
 * MainActivity, against the cash register stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatBookTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppFixture,
     * and the rule wraps every test.
     */
    @Rule
    public final AppFixture fx = new AppFixture();

    /**
     * Set by login in setUp; every click in the tests goes through it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Launching first and calling setupServer last puts the two extra seat rows into the shop
        // tables before the server is set up and the user logs in.
        fx.launch();
        // 大厅 fills the 7 columns of a 1280 wide board
        for (int i = 6; i <= 7; i++) {
            // deepCopy leaves t5 unchanged. Each copy gets its own id (t16, t17), name (大厅6, 大厅7)
            // and sortCode (6, 7), and keeps the rest of t5's fields.
            fx.shop().table("Seat").add(fx.shop().get("Seat", "t5").deepCopy().put("id", "t1" + i).put("name", "大厅" + i).put("sortCode", i));
        }
        app = fx.setupServer().login("1001", "123456");
    }

    /** A seat taken elsewhere shows in use; an order opened on a free seat reaches the stand-in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openOrderOnFreeSeat() throws Exception {
        // Another tablet opens a 3-person order on t2 before the board is shown, so 大厅2 is the
        // taken seat and 大厅1 stays free.
        send("{\"seatId\":\"t2\",\"peopleCount\":3,\"isPrint\":1,\"isWait\":0}");
        app.click(R.id.find_bill_btn);
        assertEquals("3", text(seat("大厅2"), R.id.txt_people_count));
        assertEquals("1", text(seat("大厅2"), R.id.txt_order_num));
        // whole compares the visible width of the last seat with its full width; this test runs
        // with native graphics.
        assertTrue("the 7th column is not cut", whole(seat("大厅7")));

        app.click(seat("大厅1").findViewById(R.id.seat_btn));
        // Opening a new order offers 4 people on the number pad.
        app.click(fx.shown(R.id.btn_open_order1));
        assertEquals("大厅1", fx.text(R.id.selected_seat_name));
        assertEquals("4", text(fx.shown(R.id.num_input_container), R.id.txt_num));
        app.click(fx.shown(R.id.btn_2));
        // Typing 2, clicking the seat again and then typing 4 must leave the pad at 4, not 24.
        app.click(seat("大厅1").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.btn_4));
        assertEquals("4", text(fx.shown(R.id.num_input_container), R.id.txt_num));
        // The two tastes are picked in this order and come back later as the memo "打包,不要辣".
        app.click(fx.shown(R.id.btn_taste_setting));
        app.click(near(fx.label(R.id.txt_name, "打包"), R.id.btn_mult));
        app.click(near(fx.label(R.id.txt_name, "不要辣"), R.id.btn_mult));
        // Marks the order as waiting; the sent order later has isWait 1.
        app.click(fx.shown(R.id.waiting_btn));
        app.click(fx.shown(R.id.finish_new_order_btn));
        assertEquals("大厅1", fx.text(R.id.txt_seat));
        // A local order shows the L. prefix; a seat holding a server order shows No., as
        // editServerOrder checks.
        assertEquals("L.", fx.text(R.id.txt_order_no_type));

        app.click(R.id.find_bill_btn);
        app.click(fx.shown(R.id.btn_unconfirm_order));
        // The unconfirmed list shows the tablet's own numbering, L.1 for the first local order.
        assertEquals("L.1", fx.text(R.id.txt_local_code));
        app.click(fx.shown(R.id.temp_order_btn));
        app.click(R.id.menu_book_btn);
        app.click(fx.shown(R.id.btn_confirm_order));
        // The final confirm sends the order. openOrder("t1") then also asserts it is the only open
        // order on 大厅1's seat.
        app.click(fx.shown(R.id.confirm_btn));
        ObjectNode order = openOrder("t1");
        assertEquals(4, order.path("peopleCount").asInt());
        assertEquals("mt1", order.path("menuTimeId").asText());
        assertEquals("打包,不要辣", order.path("memo").asText());
        assertEquals(1, order.path("isWait").asInt());
        app.click(R.id.find_bill_btn);
        // The confirm button has no id of its own on this row, so it is found through the parent
        // it shares with btn_unconfirm_order.
        app.click(((View) fx.shown(R.id.btn_unconfirm_order).getParent()).findViewById(R.id.btn_confirm_order));
        assertEquals("4", text(seat("大厅1"), R.id.txt_people_count));
    }

    /** On a server order: seat change and people, merge into the order of a taken seat, urge, cancel. */
    @Test
    public void editServerOrder() throws Exception {
        // Two server orders: t1 with 2 people, and t2 with 3 people and isWait 1. t3 stays free as
        // the target of the move.
        send("{\"seatId\":\"t1\",\"peopleCount\":2,\"isPrint\":1,\"isWait\":0}");
        send("{\"seatId\":\"t2\",\"peopleCount\":3,\"isPrint\":1,\"isWait\":1}");
        app.click(R.id.find_bill_btn);
        app.click(seat("大厅1").findViewById(R.id.seat_btn));
        assertEquals("No.", fx.text(R.id.txt_order_no_type));

        app.click(fx.shown(R.id.btn_edit_order));
        app.click(seat("大厅1").findViewById(R.id.seat_btn));
        // While editing, clicking the order's own seat must not offer a move or merge.
        assertFalse("its own seat offers no merge", app.find(R.id.btn_move_order).isShown());
        app.click(seat("大厅3").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.btn_5));
        // The seat change and the new count of 5 are sent together; the order now sits on t3.
        app.click(fx.shown(R.id.finish_edit_order_btn));
        ObjectNode moved = openOrder("t3");
        assertEquals(5, moved.path("peopleCount").asInt());
        assertEquals("大厅3", fx.text(R.id.txt_seat));

        app.click(fx.shown(R.id.btn_edit_order));
        app.click(fx.shown(R.id.btn_6));
        app.click(fx.shown(R.id.finish_edit_order_btn));
        // Changing only the people count works the same way: 6 on t3.
        assertEquals(6, openOrder("t3").path("peopleCount").asInt());

        app.click(fx.shown(R.id.btn_edit_order));
        app.click(seat("大厅2").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.btn_merge_order));
        app.click(fx.shown(R.id.confirm_btn));
        // Moving onto taken 大厅2 merges the orders. asInt(1) treats a missing isValid as 1, so only
        // an explicit 0 passes.
        assertEquals(0, fx.shop().get("Order", moved.path("id").asText()).path("isValid").asInt(1));
        ObjectNode target = openOrder("t2");
        // 9 is the moved order's 6 plus the 3 already on t2.
        assertEquals(9, target.path("peopleCount").asInt());
        assertEquals(target.path("code").asText(), billOrderNo());
        assertEquals("9", billPeople());

        app.click(fx.shown(R.id.btn_edit_order));
        app.click(fx.shown(R.id.btn_clear));
        app.click(fx.shown(R.id.finish_edit_order_btn));
        // Clearing the count and finishing shows the people-count prompt. Dismissing it leaves the
        // sent count at 9.
        assertEquals(app.top().getString(R.string.orderdeskh_input_peoplenum), fx.text(R.id.msg_txt));
        app.click(fx.shown(R.id.confirm_btn));
        assertEquals(9, openOrder("t2").path("peopleCount").asInt());

        app.click(fx.shown(R.id.btn_urge_order));
        // target is not fetched again; the check reads the same node openOrder returned, which was
        // sent with isWait 1.
        assertEquals(0, target.path("isWait").asInt());
        app.click(fx.shown(R.id.delete_order_btn));
        app.click(fx.shown(R.id.confirm_btn));
        assertEquals(3, target.path("status").asInt());
    }

    /** On local orders: moving an order to the seat of another merges them on the tablet. */
    @Test
    public void mergeLocalOrders() throws Exception {
        // With no order shown, btn_open_order3 starts a local order; two are opened, on 大厅1 and
        // 大厅2.
        app.click(fx.shown(R.id.btn_open_order3));
        app.click(seat("大厅1").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.finish_new_order_btn));
        app.click(fx.shown(R.id.btn_new_order));
        app.click(seat("大厅2").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.finish_new_order_btn));
        app.click(fx.shown(R.id.btn_prev_bill));
        // btn_prev_bill moves back to the first of the two local orders.
        assertEquals("1/2", fx.text(R.id.order_sequence_txt));

        app.click(fx.shown(R.id.btn_edit_order));
        app.click(seat("大厅2").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.btn_merge_order));
        app.click(fx.shown(R.id.confirm_btn));
        assertEquals("1/1", fx.text(R.id.order_sequence_txt));
        assertEquals("大厅2", fx.text(R.id.txt_seat));
        // 8 matches two orders of 4, the count the pad offered in openOrderOnFreeSeat.
        assertEquals("8", fx.text(R.id.txt_people_count));
        // Neither local order was sent, so the merge leaves no row on the server side.
        assertTrue(fx.shop().table("Order").isEmpty());
    }

    /** The retail list, a seat found by its code, several orders on it merged in OrderOperBox. */
    @Test
    public void findBySeatCodeAndMerge() throws Exception {
        // A seatless order, two orders on t6 (6 and 4 people), and one on t3. The t3 order's
        // status is set to 2 directly on the returned shop row.
        send("{\"peopleCount\":1,\"isPrint\":1,\"isWait\":0}");
        send("{\"seatId\":\"t6\",\"peopleCount\":6,\"isPrint\":1,\"isWait\":0}");
        send("{\"seatId\":\"t6\",\"peopleCount\":4,\"isPrint\":1,\"isWait\":0}");
        send("{\"seatId\":\"t3\",\"peopleCount\":2,\"isPrint\":1,\"isWait\":0}").put("status", 2);
        app.click(R.id.find_bill_btn);
        assertEquals("1", fx.text(R.id.txt_order_code));
        app.click(seat("大厅3").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.btn_clear_seat));
        // Clearing the seat hides its order (isHide 1) rather than removing the row.
        assertEquals(1, fx.shop().first("Order", "seatId", "t3").path("isHide").asInt());

        app.click(fx.shown(R.id.btn_search));
        fx.type("B01");
        // Searching B01 narrows the board to 牡丹厅, whose count of 2 shows both t6 orders.
        assertEquals("2", text(seat("牡丹厅"), R.id.txt_order_num));
        app.click(seat("牡丹厅").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.btn_merge_order));
        // Clicks every shown order row in the merge dialog, so all orders on the seat are
        // selected.
        for (View row : collect(fx.root(), v -> v.getId() == R.id.btn_order && v.isShown())) {
            app.click(row);
        }
        app.click(fx.shown(R.id.btn_confirm_merge));
        app.click(fx.shown(R.id.confirm_btn));
        ObjectNode merged = openOrder("t6");
        // 10 is the 6 and the 4 of the two t6 orders.
        assertEquals(10, merged.path("peopleCount").asInt());
        assertEquals(merged.path("code").asText(), billOrderNo());
        assertEquals("10", billPeople());
    }

    /** A server order with a dish not yet sent is listed as unsent, alone on the list, and opens from it; ten fill a row of 9 and the next. */
    @Test
    public void unsentServerOrder() throws Exception {
        // The returned row is kept so its code can be compared with the lists and the bill.
        ObjectNode order = send("{\"seatId\":\"t2\",\"peopleCount\":3,\"isPrint\":1,\"isWait\":0}");
        app.click(R.id.find_bill_btn);
        app.click(seat("大厅2").findViewById(R.id.seat_btn));
        app.click(R.id.menu_book_btn);
        app.click(near(fx.label(R.id.txt_kind_menu_name, "川菜"), R.id.btn_kind_menu));
        // Adds a dish without sending it, which leaves the server order with an unsent dish.
        app.click(near(fx.label(R.id.menu_fullname_txt, "麻婆豆腐"), R.id.btn_menu));

        app.click(R.id.find_bill_btn);
        app.click(seat("大厅1").findViewById(R.id.seat_btn));
        // After moving to another seat, the unconfirmed list shows the server order by its remote
        // code.
        app.click(fx.shown(R.id.btn_unconfirm_order));
        assertEquals(order.path("code").asText(), fx.text(R.id.txt_remote_code));
        app.click(fx.shown(R.id.temp_order_btn));
        assertEquals(order.path("code").asText(), billOrderNo());

        List<String> codes = new ArrayList<>(List.of(order.path("code").asText()));
        for (int i = 0; i < 9; i++) {
            // Nine seatless server orders are each loaded through IOrderPoService and registered
            // with addOrderOperInfo. With the first order that makes ten codes, more than a row of
            // 9.
            Order other = fx.bean(IOrderPoService.class).getOrderById(send("{\"peopleCount\":1,\"isPrint\":1,\"isWait\":0}").path("id").asText());
            fx.bean(IOrderOperInfoService.class).addOrderOperInfo(other);
            codes.add(String.valueOf(other.getCode()));
        }
        app.click(R.id.find_bill_btn);
        app.click(fx.shown(R.id.btn_unconfirm_order));
        List<String> listed = new ArrayList<>();
        for (View code : collect(fx.root(), v -> v.getId() == R.id.txt_remote_code && v.isShown())) {
            listed.add(text(code));
        }
        Collections.sort(codes);
        Collections.sort(listed);
        // Both lists are sorted, so only the set of codes is compared and not their order on
        // screen.
        assertEquals(codes, listed);
    }

    /** Quick billing from the empty bill, then while a server order is shown: a local order without a seat, 1 person. */
    @Test
    public void quickBillingAfterServerOrder() throws Exception {
        // Quick billing is switched on before any click, so btn_open_order3 opens a local order at
        // once.
        fx.platform().setIsQuickBilling(true);
        app.click(fx.shown(R.id.btn_open_order3));
        assertEquals("L.", fx.text(R.id.txt_order_no_type));
        send("{\"seatId\":\"t2\",\"peopleCount\":3,\"isPrint\":1,\"isWait\":0}");
        app.click(R.id.find_bill_btn);
        app.click(seat("大厅2").findViewById(R.id.seat_btn));
        app.click(fx.shown(R.id.btn_new_order));
        assertEquals("L.", fx.text(R.id.txt_order_no_type));
        assertEquals("", fx.text(R.id.txt_seat));
        assertEquals("1", fx.text(R.id.txt_people_count));
        // The new order has no seat and 1 person, and is second after the server order shown.
        assertEquals("2/2", fx.text(R.id.order_sequence_txt));
    }

    // ---- the stand-in

    /** Sends a new order to the stand-in as another tablet would (1304); its row there. */
    private ObjectNode send(String order) throws Exception {
        // Posts the order with an empty instance list and operator u1, reads the new id from the
        // JSON reply, and returns that shop row, so callers can change it.
        String reply = fx.post("/elnolin/.cash_register?m=1304", "order", order, "instances", "[]", "operatorId", "u1");
        return fx.shop().get("Order", fx.shop().json.readTree(reply).path("id").asText());
    }

    /** The open orders of a seat on the stand-in; fails unless there is exactly one. */
    private ObjectNode openOrder(String seatId) {
        // Open means status 1 and isValid not 0; a missing isValid counts as valid.
        List<ObjectNode> open = new ArrayList<>();
        for (ObjectNode o : fx.shop().where("Order", "seatId", seatId)) {
            if (o.path("status").asInt() == 1 && o.path("isValid").asInt(1) == 1) {
                open.add(o);
            }
        }
        // The seat id is the failure message, so a test failing here names the seat.
        assertEquals(seatId, 1, open.size());
        return open.get(0);
    }

    // ---- the screen

    /** The seat cell of that name on the board shown. */
    private View seat(String name) {
        // Starts from the label showing that name and passes R.id.seat_btn to scope. Callers look
        // inside the result for the button or the counts.
        return scope(fx.label(R.id.seat_name, name), R.id.seat_btn);
    }

    /** The order number on the bill (the order number board may still show over it). */
    private String billOrderNo() {
        // Reading within the shown order_bill_container avoids picking up a txt_order_no from
        // another view.
        return text(fx.shown(R.id.order_bill_container), R.id.txt_order_no);
    }

    /** The people count on the bill. */
    private String billPeople() {
        // The people count is read from the view that holds the bill's txt_seat.
        return text((View) fx.shown(R.id.txt_seat).getParent(), R.id.txt_people_count);
    }

    /** Nothing of the view is cut off by the views around it. */
    private static boolean whole(View v) {
        // getGlobalVisibleRect returns false when no part is visible. Only the width is compared:
        // a 160-wide cell with 40 cut off gives r.width() 120 and fails.
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && r.width() == v.getWidth();
    }
}
