package com.elnolin.embed.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.context.SyncedApp;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.util.DateUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceImplTest {

    private final SyncedApp app = new SyncedApp();

    private IOrderService orderService;

    private IBaseService baseService;

    @Before
    public void setUp() throws Exception {
        app.start();
        orderService = app.bean(IOrderService.class);
        baseService = app.bean(IBaseService.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void localCodesFollowTodaysLastOne() {
        long today = DateUtils.getDayStart(new Date()).getTime();
        saved(50, today - 3600000L);
        saved(7, today + 60000L);
        assertEquals(Integer.valueOf(8), app.openOrder("t1", 2).getCode());
        assertEquals(Integer.valueOf(9), app.openOrder("t2", 2).getCode());
    }

    @Test
    public void sendingALocalOrderMovesItWithItsDishesToTheCashServer() {
        Order local = app.openOrder("t1", 3);
        Instance chicken = app.dish("m1");
        chicken.setNum(2);
        chicken.setAccountNum(2);
        app.add(local, chicken);
        app.add(local, app.dish("m7"));
        Instance suit = app.bean(ISuitInstanceService.class).addSuit(local.getId(), "m15", 1d, null, false, false,
                SyncedApp.OPERATOR, SyncedApp.OPERATOR);

        Order sent = orderService.confirmOrder(local.getId(), "少辣", SyncedApp.OPERATOR);
        assertNotEquals(local.getId(), sent.getId());
        assertEquals("少辣", sent.getMemo());

        // 服务器上: 已发送的菜, 套餐的子菜仍挂在套餐下
        Map<String, String> dishes = new TreeMap<>();
        for (ObjectNode row : app.shop().where("Instance", "orderId", sent.getId())) {
            dishes.put(row.path("menuId").asText(), row.path("num").asDouble() + "/" + row.path("status").asInt()
                    + (row.hasNonNull("parentId") ? "<" + row.path("parentId").asText() : ""));
        }
        assertEquals("{m1=2.0/2, m10=1.0/2<" + suit.getId() + ", m15=1.0/2, m7=1.0/2}", dishes.toString());
        assertEquals(sent.getId(), orderService.getOrdersBySeat("t1").get(0).getId());
        assertEquals(3, orderService.getOrdersBySeat("t1").get(0).getPeopleCount());
        // 账单: 38 x 2 + 12 + 48, 子菜不计
        assertEquals(136d, app.bean(IAccountService.class).getServiceBillVO(sent.getTotalpayId()).getOriginAmount(), 0.001);

        // 本机不再有临时订单和它的菜
        assertNull(baseService.get(Order.class, local.getId()));
        assertTrue(orderService.getNormalOrders().isEmpty());
        assertEquals(0, baseService.count(Instance.class, QueryBuilder.newInstance().eq("ORDERID", local.getId())));
    }

    private void saved(int code, long openTime) {
        Order order = new Order();
        order.setCode(code);
        order.setOpenTime(openTime);
        order.setStatus(Order.STATUS_END);
        order.save(app.platform());
    }
}
