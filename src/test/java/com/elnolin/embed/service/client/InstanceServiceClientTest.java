package com.elnolin.embed.service.client;

import static org.junit.Assert.assertEquals;

import com.elnolin.bo.Base;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.context.SyncedApp;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstanceServiceClientTest {

    private final SyncedApp app = new SyncedApp();

    private ICacheService cacheService;

    @Before
    public void setUp() throws Exception {
        app.start();
        cacheService = app.bean(ICacheService.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void dishFeeFollowsSpecMakeAndWeight() {
        Order order = app.openOrder("t1", 2);
        // 鲜榨橙汁 18: 中杯加 4 元, 两杯; 大杯 1.5 倍
        app.add(order, spec(app.dish("m14"), "sd2", 2));
        app.add(order, spec(app.dish("m14"), "sd3", 1));
        // 椒盐虾 88 两份, 干煸每单加 5 元
        Instance shrimp = make(app.dish("m6"), "mk3");
        shrimp.setNum(2);
        shrimp.setAccountNum(2);
        app.add(order, shrimp);
        // 清蒸鲈鱼 68 元一斤, 一条 1.5 斤, 红烧每斤加 3 元
        Instance fish = make(app.dish("m5"), "mk2");
        fish.setAccountNum(1.5);
        app.add(order, fish);

        List<Double> fees = new ArrayList<>();
        for (Instance instance : app.bean(IInstanceService.class).getInstances(order.getId(), Base.FALSE)) {
            fees.add(instance.getFee());
        }
        Collections.sort(fees);
        assertEquals("[27.0, 44.0, 106.5, 181.0]", fees.toString());
    }

    /** As InstanceBox.finishSetExtraInfo takes the chosen spec */
    private Instance spec(Instance instance, String specDetailId, double num) {
        for (SpecDetailVO vo : cacheService.getSpecDetailVO(instance.getMenuId())) {
            if (specDetailId.equals(vo.getMenuSpecDetail().getSpecItemId())) {
                instance.setSpecDetailId(vo.getMenuSpecDetail().getSpecItemId());
                instance.setSpecDetailName(vo.getSpecDetail().getName());
                instance.setSpecDetailPrice(vo.getMenuSpecDetail().getPriceScale());
                instance.setSpecPriceMode(vo.getMenuSpecDetail().getPriceMode());
            }
        }
        instance.setNum(num);
        instance.setAccountNum(num);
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
