package com.elnolin.embed.service.client;

import static org.junit.Assert.assertEquals;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstanceServiceClientTest {

    @Rule
    public final AppFixture app = new AppFixture();

    private ICacheService cacheService;

    @Before
    public void setUp() throws Exception {
        app.start();
        cacheService = app.bean(ICacheService.class);
    }

    @Test
    public void dishFeeFollowsSpecMakeAndWeight() {
        Order order = app.openOrder("t1", 2);
        // 鲜榨橙汁 18: 大杯 1.5 倍
        app.add(order, spec(app.dish("m14"), "sd3"));
        // 椒盐虾 88 两份, 干煸每单加 5 元
        Instance shrimp = make(app.dish("m6"), "mk3");
        shrimp.setNum(2);
        shrimp.setAccountNum(2);
        app.add(order, shrimp);

        List<Double> fees = new ArrayList<>();
        for (Instance instance : app.bean(IInstanceService.class).getInstances(order.getId(), Base.FALSE)) {
            fees.add(instance.getFee());
        }
        Collections.sort(fees);
        assertEquals("[27.0, 181.0]", fees.toString());
    }

    /** As InstanceBox.finishSetExtraInfo takes the chosen spec */
    private Instance spec(Instance instance, String specDetailId) {
        for (SpecDetailVO vo : cacheService.getSpecDetailVO(instance.getMenuId())) {
            if (specDetailId.equals(vo.getMenuSpecDetail().getSpecItemId())) {
                instance.setSpecDetailId(vo.getMenuSpecDetail().getSpecItemId());
                instance.setSpecDetailName(vo.getSpecDetail().getName());
                instance.setSpecDetailPrice(vo.getMenuSpecDetail().getPriceScale());
                instance.setSpecPriceMode(vo.getMenuSpecDetail().getPriceMode());
            }
        }
        return instance;
    }

    /** As InstanceBox.finishSetExtraInfo takes the chosen make */
    private Instance make(Instance instance, String makeId) {
        for (MakeVO vo : cacheService.getMakeVO(instance.getMenuId())) {
            if (makeId.equals(vo.getMenuMake().getMakeId())) {
                instance.setMakeId(vo.getMenuMake().getMakeId());
                instance.setMakeName(vo.getMake().getName());
                instance.setMakePrice(vo.getMenuMake().getMakePrice());
                instance.setMakePriceMode(vo.getMenuMake().getMakePriceMode());
            }
        }
        return instance;
    }
}
