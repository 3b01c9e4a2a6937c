package com.elnolin.eatery.orderdesk.cash;

import static com.elnolin.eatery.orderdesk.AppFixture.button;
import static com.elnolin.eatery.orderdesk.AppFixture.collect;
import static com.elnolin.eatery.orderdesk.AppFixture.in;
import static com.elnolin.eatery.orderdesk.AppFixture.label;
import static com.elnolin.eatery.orderdesk.AppFixture.near;
import static com.elnolin.eatery.orderdesk.AppFixture.scope;
import static com.elnolin.eatery.orderdesk.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnolin.eatery.orderdesk.AppDriver;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.orderdesk.activityh.R;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu, adding dishes and set meals, driven through the cashier's screens
 * from a logged-in start with an order open on a seat.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuBookTest {

    @Rule
    public final AppFixture fx = new AppFixture();

    private AppDriver app;

    /** Kinds and sub-kinds, the meal period's price, paging in both styles, search by spell or code. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuKindsPricesPagesAndSearch() throws Exception {
        fx.launch();
        // a meal period price for 麻婆豆腐, and enough cold dishes for two pages
        fx.shop().syncedTables().add("MenuTimePrice");
        ObjectNode timePrice = fx.shop().newRow().put("id", "mtp1").put("menuTimeId", "mt1").put("menuId", "m2").put("price", 19);
        fx.shop().table("MenuTimePrice").add(timePrice);
        for (int i = 1; i <= 30; i++) {
            ObjectNode menu = fx.shop().get("Menu", "m9").deepCopy();
            fx.shop().table("Menu").add(menu.put("id", "x" + i).put("name", "冷盘" + i).put("code", "9" + i).put("spell", "LP" + i));
        }
        fx.setupServer();
        openOrder("大厅1");

        // the first kind has sub-kinds: they show in its place
        assertTrue(fx.label(R.id.txt_kind_menu_name, "川菜") != null && fx.label(R.id.txt_kind_menu_name, "海鲜") != null);
        assertFalse("no page buttons before a page of dishes", fx.isShown(R.id.btn_next));
        kind("川菜");
        assertEquals("川菜", fx.text(R.id.txt_kind_menu_title));
        assertEquals("19.0元", cell("麻婆豆腐", R.id.menu_price_txt));
        assertEquals("38.0元", cell("宫保鸡丁", R.id.menu_price_txt));
        assertNotNull("parent kinds are back", fx.label(R.id.txt_kind_menu_name, "凉菜"));
        dish("麻婆豆腐");
        assertEquals("19.0", billFee("麻婆豆腐"));

        // 33 cold dishes: 24 a page in the grid, 16 in the list
        kind("凉菜");
        assertEquals("1/2", fx.text(R.id.txt_page_no));
        app.click(R.id.btn_next);
        assertEquals("2/2", fx.text(R.id.txt_page_no));
        assertNotNull(fx.label(R.id.menu_fullname_txt, "冷盘30"));
        app.click(R.id.btn_switch_style);
        assertEquals("1/3", fx.text(R.id.txt_page_no));
        app.click(R.id.btn_next);
        app.click(R.id.btn_next);
        assertEquals("3/3", fx.text(R.id.txt_page_no));
        assertNotNull(fx.label(R.id.menu_fullname_txt, "冷盘30"));
        app.click(R.id.btn_switch_style);

        app.click(R.id.btn_search_scan);
        View search = scope(fx.shown(R.id.keyword_container), R.id.btn_return);
        for (int id : new int[] {R.id.btn_0, R.id.btn_p, R.id.btn_backspace, R.id.btn_confirm}) {
            Rect key = new Rect();
            assertTrue("a whole key", in(search, id).getGlobalVisibleRect(key) && key.width() == in(search, id).getWidth());
        }
        fx.keys(search, "SZ");
        assertNotNull(fx.label(R.id.menu_fullname_txt, "水煮牛肉"));
        app.click(in(search, R.id.btn_clear));
        fx.keys(search, "202");
        assertNotNull(fx.label(R.id.menu_fullname_txt, "椒盐虾"));
        app.click(in(search, R.id.btn_return));
        assertEquals("凉菜", fx.text(R.id.txt_kind_menu_title));
    }

    /** Sold-out marks: set by hand, reached on the server, and gone again when the dish is back. */
    @Test
    public void soldOutMarksFollowTheServer() throws Exception {
        fx.start();
        openOrder("大厅4");

        kind("海鲜");
        assertEquals(View.VISIBLE, cellView("椒盐虾", R.id.menu_sold_txt).getVisibility());
        dish("椒盐虾");
        assertEquals(app.top().getString(R.string.soldout_warn), fx.text(R.id.txt_msg));
        assertFalse(fx.isShown(R.id.item_name_txt));

        // 水煮牛肉 runs out and 椒盐虾 is back; the menu learns it at the next minute's reload
        fx.shop().get("MenuBalance", "mb2").put("balanceNum", 0);
        fx.shop().get("MenuBalance", "mb1").put("balanceMode", 1).put("balanceNum", 3);
        kind("热菜");
        kind("川菜");
        assertEquals(View.INVISIBLE, cellView("水煮牛肉", R.id.menu_sold_txt).getVisibility());
        nextBalanceReload();
        assertEquals(View.VISIBLE, cellView("水煮牛肉", R.id.menu_sold_txt).getVisibility());

        // the last sold-out dish comes back
        fx.shop().get("MenuBalance", "mb2").put("balanceNum", 4);
        nextBalanceReload();
        assertEquals(View.INVISIBLE, cellView("水煮牛肉", R.id.menu_sold_txt).getVisibility());
        dish("水煮牛肉");
        assertEquals("58.0", billFee("水煮牛肉"));
    }

    /** Specs added or by ratio and a taste, makes per jin or per order, a plain dish twice, a custom dish. */
    @Test
    public void dishesWithSpecWeightMakeAndCustom() throws Exception {
        fx.launch();
        fx.shop().get("MenuBalance", "mb1").put("balanceMode", 1).put("balanceNum", 3);
        fx.setupServer();
        openOrder("大厅2");

        kind("川菜");
        kind("主食饮品");
        kind("饮品");
        dish("鲜榨橙汁");
        View box = fx.box(R.id.btn_select_spec);
        app.click(in(box, R.id.btn_select_spec));
        pick(fx.box(R.id.item_list), "中杯");
        app.click(in(box, R.id.btn_select_taste));
        View tastes = fx.box(R.id.taste_list);
        pick(tastes, "加冰");
        app.click(in(tastes, R.id.input_taste));
        type("少油,去冰块");
        app.click(in(tastes, R.id.btn_confirm));
        // opened again, the taste keeps its free text as it was
        app.click(in(box, R.id.btn_select_taste));
        app.click(in(fx.box(R.id.taste_list), R.id.btn_confirm));
        assertEquals("加冰,少油,去冰块", text(in(box, R.id.txt_taste_name)));
        app.click(in(box, R.id.btn_popup_finish));
        assertEquals("22.0", billFee("鲜榨橙汁"));
        // 大杯按 1.5 倍: 27
        dish("鲜榨橙汁");
        app.click(in(box, R.id.btn_select_spec));
        pick(fx.box(R.id.item_list), "大杯");
        app.click(in(box, R.id.btn_popup_finish));
        assertEquals("49.00", fx.text(R.id.txt_total_fee));

        // 清蒸鲈鱼 is sold by the piece and paid by weight: 68 x 2.5 jin, 红烧 adds 3 a jin
        kind("热菜");
        kind("海鲜");
        dish("清蒸鲈鱼");
        box = fx.box(R.id.btn_select_make);
        fx.keys(in(box, R.id.weight_container), "2.5");
        app.click(in(box, R.id.btn_select_make));
        pick(fx.box(R.id.item_list), "红烧");
        app.click(in(box, R.id.btn_popup_finish));
        assertEquals("177.5", billFee("清蒸鲈鱼"));
        // 椒盐虾 88 两份, 干煸每单加 5 元
        dish("椒盐虾");
        fx.keys(in(box, R.id.num_container), "2");
        app.click(in(box, R.id.btn_select_make));
        pick(fx.box(R.id.item_list), "干煸");
        app.click(in(box, R.id.btn_popup_finish));
        assertEquals("181.0", billFee("椒盐虾"));

        kind("热菜");
        kind("川菜");
        dish("麻婆豆腐");
        dish("麻婆豆腐");
        assertEquals("44.0", billFee("麻婆豆腐"));
        assertEquals("2", cell("麻婆豆腐", R.id.menu_order_num));

        app.click(R.id.btn_custom);
        box = fx.box(R.id.input_name);
        app.click(in(box, R.id.input_name));
        type("长寿面");
        fx.keys(in(box, R.id.price_setting_container), "8");
        app.click(in(box, R.id.btn_kindmenu_group));
        pick(fx.box(R.id.item_list), "主食");
        assertEquals("热菜厨房", text(in(box, R.id.txt_produce_plan)));
        app.click(in(box, R.id.btn_confirm));
        assertEquals("8.0", billFee("长寿面"));

        assertEquals("459.50", fx.text(R.id.txt_total_fee));
        assertEquals("5", text(near(fx.label(R.id.txt_kind_menu_name, "热菜"), R.id.txt_kind_menu_order_num)));
    }

    /** A set meal: its fixed child, two choice categories that must reach their count, change, edit, delete, cancel. */
    @Test
    public void setMealWithChoices() throws Exception {
        fx.launch();
        // the fixed rice may be changed for fried rice
        fx.shop().get("SuitMenuDetail", "smd1").put("isChange", 1);
        fx.shop().table("SuitMenuChange").add(fx.shop().newRow().put("id", "smc7").put("suitMenuDetailId", "smd1").put("menuId", "m11").put("price", 0));
        fx.setupServer();
        openOrder("大厅3");

        kind("川菜");
        kind("套餐");
        dish("商务套餐");
        View box = fx.box(R.id.suit_child_list);
        app.click(in(box, R.id.btn_confirm));
        assertEquals("所选数量不正确", fx.text(R.id.txt_msg));
        app.click(near(label(box, "水煮牛肉"), R.id.btn_plus));
        assertEquals("58.00", text(in(box, R.id.txt_total_fee)));
        assertEquals("2", text(in(box, R.id.txt_total_num)));
        app.click(near(label(box, "拍黄瓜"), R.id.btn_plus));
        app.click(near(label(box, "拍黄瓜"), R.id.btn_plus));
        app.click(near(label(box, "皮蛋豆腐"), R.id.btn_plus));
        app.click(in(box, R.id.btn_confirm));
        assertTrue("3 of 2 refused", box.isShown());
        app.click(near(label(box, "皮蛋豆腐"), R.id.btn_minus));

        // the fixed child: change it, edit its count, and delete it
        app.click(near(label(box, "米饭"), R.id.btn_suit));
        app.click(near(label(box, "米饭"), R.id.btn_change_child));
        pick(fx.box(R.id.suit_select_list), "扬州炒饭");
        assertNotNull(label(box, "扬州炒饭"));
        app.click(near(label(box, "扬州炒饭"), R.id.btn_suit));
        app.click(near(label(box, "扬州炒饭"), R.id.btn_edit_child));
        View edit = fx.box(R.id.btn_popup_finish);
        fx.keys(in(edit, R.id.num_container), "2");
        app.click(in(edit, R.id.btn_popup_finish));
        assertEquals("2.0", text(near(label(box, "扬州炒饭"), R.id.txt_menu_num)));
        app.click(near(label(box, "扬州炒饭"), R.id.btn_suit));
        app.click(near(label(box, "扬州炒饭"), R.id.btn_del_child));
        assertNull(label(box, "扬州炒饭"));

        app.click(near(label(box, "水煮牛肉"), R.id.btn_plus));
        app.click(near(label(box, "拍黄瓜"), R.id.btn_plus));
        app.click(near(label(box, "拍黄瓜"), R.id.btn_plus));
        app.click(in(box, R.id.btn_confirm));
        assertFalse(box.isShown());
        assertEquals("58.0", billFee("商务套餐"));

        // a second one, cancelled, leaves the bill as it was
        dish("商务套餐");
        app.click(in(fx.box(R.id.suit_child_list), R.id.btn_cancel));
        assertEquals(1, collect(fx.root(), v -> v.getId() == R.id.item_name_txt && v.isShown() && "商务套餐".equals(text(v))).size());
        assertEquals("58.00", fx.text(R.id.txt_total_fee));
    }

    // ---- driving the screens

    /** On the cashier tab: new order, the seat of that name, finish. */
    private void openOrder(String seat) {
        app = fx.login("1001", "123456");
        app.click(R.id.btn_new_order);
        tap(fx.label(R.id.seat_name, seat));
        app.click(R.id.finish_new_order_btn);
    }

    /** The fee shown on the bill row of this dish. */
    private String billFee(String name) {
        return text(near(fx.label(R.id.item_name_txt, name), R.id.txt_price));
    }

    /** Types into the text input box and confirms it. */
    private void type(String text) {
        View input = fx.box(R.id.txt_content);
        ((EditText) in(input, R.id.txt_content)).setText(text);
        app.click(in(input, R.id.btn_confirm));
    }

    /** Runs the main looper a minute on, so the menu balance timer reloads from the server. */
    private void nextBalanceReload() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        app.settle();
    }

    private void kind(String name) {
        tap(fx.label(R.id.txt_kind_menu_name, name));
    }

    private void dish(String name) {
        tap(fx.label(R.id.menu_fullname_txt, name));
    }

    /** Clicks the row of this text in the popup. */
    private void pick(View box, String text) {
        tap(label(box, text));
    }

    /** Clicks the button of the row or cell of this label. */
    private void tap(View label) {
        app.click(button(label));
    }

    private View cellView(String dish, int id) {
        return near(fx.label(R.id.menu_fullname_txt, dish), id);
    }

    private String cell(String dish, int id) {
        return text(cellView(dish, id));
    }
}
