package com.elnolin.embed.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.context.SyncedApp;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.orderpo.R;
import com.elnolin.embed.vo.CheckPermissionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceClientTest {

    private final SyncedApp app = new SyncedApp();

    private IAccountService accountService;

    @Before
    public void setUp() throws Exception {
        app.start();
        accountService = app.bean(IAccountService.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void wholeBillDiscountAndPlanRecomputeTheBill() {
        // 宫保鸡丁 38 (川菜), 椒盐虾 88 (不打折), 鲜榨橙汁 18 (饮品), 拍黄瓜 12 (凉菜)
        Order order = app.sendOrder("t1", "m1", "m6", "m14", "m7");
        String totalPayId = order.getTotalpayId();

        // 整单八折: 椒盐虾不打折
        accountService.calculateAll(totalPayId, 80, false, "老客", SyncedApp.OPERATOR);
        assertEquals(13.6, accountService.getServiceBillVO(totalPayId).getDiscountAmount(), 0.001);
        assertEquals(142.4, app.bean(IBaseService.class).get(TotalPay.class, totalPayId).getResultAmount(), 0.001);

        // 方案: 川菜按上级热菜八八折, 饮品九折, 凉菜按方案不打折
        accountService.calculateByDiscountPlan(totalPayId, "dp1", false, "方案", SyncedApp.OPERATOR);
        assertEquals(6.36, accountService.getServiceBillVO(totalPayId).getDiscountAmount(), 0.001);
        assertEquals(149.64, app.bean(IBaseService.class).get(TotalPay.class, totalPayId).getResultAmount(), 0.001);
    }

    @Test
    public void userBelowHisDiscountLimitIsRefused() {
        // AbstractDiscount.confirmDiscount: 折扣率低于本人下限时须他人授权
        assertEquals(80d, accountService.getUserRatio("u2"), 0.001);
        assertEquals(0d, accountService.getUserRatio("u1"), 0.001);
        assertEquals(100d, accountService.getUserForceRatio("u3"), 0.001);

        // WinSolutionDiscount: 不能打折的用户不能用折扣方案, 授权用户可以
        CheckPermissionResult refused = accountService.checkHasDiscountPlanPermission("u3", "dp1");
        assertFalse(refused.isSuccess());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.orderpo_havenoration_power), refused.getMessage());
        CheckPermissionResult granted = accountService.checkHasDiscountPlanPermission("1002", "111111", "dp1");
        assertTrue(granted.isSuccess());
        assertEquals("u2", granted.getUserId());
    }
}
