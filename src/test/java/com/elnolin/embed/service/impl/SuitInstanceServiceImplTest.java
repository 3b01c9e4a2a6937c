package com.elnolin.embed.service.impl;

import static org.junit.Assert.assertEquals;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.ISuitInstanceService;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuitInstanceServiceImplTest {

    @Rule
    public final AppFixture app = new AppFixture();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @Test
    public void setMealHoldsItsFixedChildAndTheChosenOnes() {
        ISuitInstanceService suitService = app.bean(ISuitInstanceService.class);
        Order order = app.openOrder("t1", 2);
        // 商务套餐: 固定的米饭一碗, 任选热菜一份, 任选小菜两份
        Instance suit = suitService.addSuit(order.getId(), "m15", 2d, null, false, false, AppFixture.OPERATOR,
                AppFixture.OPERATOR);
        assertEquals("{smd1=m10 x2.0}", children(suitService, order, suit));

        // 编辑窗口选中的子菜, 套餐改为一份
        Instance[] chosen = {choice(suit, "smd2", "m3"), choice(suit, "smd3", "m7"), choice(suit, "smd3", "m9")};
        suitService.updateSuit(suit.getId(), 1d, null, null, false, chosen, AppFixture.OPERATOR, AppFixture.OPERATOR);
        assertEquals("{smd1=m10 x1.0, smd2=m3 x1.0, smd3=m7 x1.0 m9 x1.0}", children(suitService, order, suit));
        double smd3 = 0;
        for (Instance child : suitService.getInstanceDetails(order.getId(), suit.getId())) {
            if ("smd3".equals(child.getChildId())) {
                smd3 += child.getNum();
            }
        }
        assertEquals(suitService.getSuitMenuDetail("smd3").getNum(), smd3, 0.00001);

        // 账单上只有套餐本身, 带着未发送的子菜数
        List<Instance> bill = app.bean(IInstanceService.class).getInstances(order.getId(), Base.FALSE);
        assertEquals(1, bill.size());
        assertEquals(48d, bill.get(0).getFee(), 0.00001);
        assertEquals(4, bill.get(0).getNotConfirmCount());
    }

    /** As SuitSelectChildItem builds a chosen child */
    private Instance choice(Instance suit, String suitMenuDetailId, String menuId) {
        Instance child = app.dish(menuId);
        child.setParentId(suit.getId());
        child.setChildId(suitMenuDetailId);
        child.updateFee();
        return child;
    }

    private static String children(ISuitInstanceService suitService, Order order, Instance suit) {
        Map<String, String> byDetail = new TreeMap<>();
        for (Instance child : suitService.getInstanceDetails(order.getId(), suit.getId())) {
            String text = child.getMenuId() + " x" + child.getNum();
            String old = byDetail.get(child.getChildId());
            byDetail.put(child.getChildId(), old == null ? text : old.compareTo(text) < 0 ? old + " " + text : text + " " + old);
        }
        return byDetail.toString();
    }
}
