package com.elnolin.embed.service.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.vo.CheckPermissionResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigServiceImplTest {

    @Rule
    public final AppFixture app = new AppFixture();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @Test
    public void configValuesAndPermissionsComeFromTheSyncedTables() {
        IConfigService configService = app.bean(IConfigService.class);
        assertEquals("10", configService.getConfigByCode("MEMBER_CARD_LEN", null));
        assertEquals("8", configService.getConfigByCode("NO_SUCH_CODE", "8"));
        assertFalse(configService.getConfigBoolean("ONLINEPAY_ENABLE", true));
        // 启动时按 IS_PRINT_ORDER 设下的自动打印
        assertTrue(app.platform().getIsAutoPrintOrder());

        // 权限框的刷卡授权
        CheckPermissionResult byCard = configService.checkPermissionByCard("8800000001", "ORDERCANCEL");
        assertTrue(byCard.isSuccess());
        assertEquals("u1", byCard.getUserId());
    }
}
