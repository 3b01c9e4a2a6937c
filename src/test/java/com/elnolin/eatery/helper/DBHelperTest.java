package com.elnolin.eatery.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IMenuBalanceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local database under the services: rows written and read back through the generic mapping,
 * QueryBuilder's conditions, counts and pages, and the sold-out band of the menu balances.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Rule
    public final AppFixture app = new AppFixture();

    private IBaseService baseService;

    @Before
    public void setUp() throws Exception {
        app.start();
        baseService = app.bean(IBaseService.class);
    }

    @Test
    public void savedRowReadsBackAndServerRowReplacesIt() {
        Order order = new Order();
        order.setSeatId("t2");
        order.setPeopleCount(3);
        order.setMemo("靠窗");
        order.setIsWait(Base.TRUE);
        order.setStatus(Order.STATUS_COMMON);
        order.setOpenTime(1700000000123L);
        order.save(app.platform());
        app.platform().getCacheHelper().clear();

        Order back = baseService.get(Order.class, order.getId());
        assertNotSame(order, back);
        assertEquals("t2", back.getSeatId());
        assertEquals(3, back.getPeopleCount());
        assertEquals("靠窗", back.getMemo());
        assertEquals(Base.TRUE, back.getIsWait());
        assertEquals((short) Order.STATUS_COMMON, back.getStatus());
        assertEquals(1700000000123L, back.getOpenTime());
        assertNull(back.getTotalpayId());

        // 服务器传来的行整行替换同ID的行, 没带的字段变为空
        User user = new User();
        user.setId("u2");
        user.setUsername("1002");
        user.setName("王芳芳");
        user.saveProtocol(app.platform());
        List<User> users = baseService.query(User.class, QueryBuilder.newInstance().eq("USERNAME", "1002"));
        assertEquals(1, users.size());
        assertEquals("王芳芳", users.get(0).getName());
        assertNull(users.get(0).getPwd());
        assertEquals(3, baseService.getAll(User.class).size());
    }

    @Test
    public void queryCountAndPageFollowTheBuilder() {
        QueryBuilder hot = QueryBuilder.newInstance().eq("KINDMENUID", "k11").orderByDesc("CODE");
        assertEquals("[104, 103, 102, 101]", codes(baseService.query(Menu.class, hot)));
        assertEquals(4, baseService.count(Menu.class, hot));
        // 数值列与参数按数值比较
        assertEquals(7, baseService.count(Menu.class, QueryBuilder.newInstance().le("PRICE", 20d)));

        // 调用方按 (页号, 每页条数) 传参
        QueryBuilder all = QueryBuilder.newInstance().orderByAsc("CODE");
        Page<Menu> page = baseService.query(Menu.class, all, 2, 4);
        assertEquals("[201, 202, 301, 302]", codes(page.getRecords()));
        assertEquals(15, page.getTotalCount());
        assertEquals(4, page.getPageCount());
        assertEquals("[303, 401]", codes(baseService.queryForList(Menu.class, all, 8, 2)));
    }

    @Test
    public void soldOutBandTakesHandSetAndZeroBalances() {
        IMenuBalanceService menuBalanceService = app.bean(IMenuBalanceService.class);
        // 同步来的: m6 手动沽清, m3 还剩 5
        assertEquals("[m6]", menuIds(menuBalanceService.getAllMenuBalances()));

        balance("m1", 0.000004);
        balance("m2", 0.0001);
        balance("m4", -0.000004);
        assertEquals("[m1, m4, m6]", menuIds(menuBalanceService.getAllMenuBalances()));
    }

    private void balance(String menuId, double num) {
        MenuBalance balance = new MenuBalance();
        balance.setId("b-" + menuId);
        balance.setMenuId(menuId);
        balance.setBalanceNum(num);
        balance.setBalanceMode(MenuBalance.BALANCE_MODE_BY_AUTO);
        balance.saveProtocol(app.platform());
    }

    private static String codes(List<Menu> menus) {
        List<String> codes = new ArrayList<>();
        for (Menu menu : menus) {
            codes.add(menu.getCode());
        }
        return codes.toString();
    }

    private static String menuIds(List<MenuBalance> balances) {
        assertNotNull(balances);
        List<String> ids = new ArrayList<>();
        for (MenuBalance balance : balances) {
            ids.add(balance.getMenuId());
        }
        Collections.sort(ids);
        return ids.toString();
    }
}
