package com.elnolin.eatery.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.orderdesk.AppFixture;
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
 * The local database under the services: the sold-out band of the menu balances.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Rule
    public final AppFixture app = new AppFixture();

    @Before
    public void setUp() throws Exception {
        app.start();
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
