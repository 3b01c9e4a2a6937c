package com.elnolin.embed.service.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnolin.embed.context.SyncedApp;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.share.R;
import com.elnolin.embed.vo.CheckPermissionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigServiceImplTest {

    private final SyncedApp app = new SyncedApp();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void configValuesAndPermissionsComeFromTheSyncedTables() {
        IConfigService configService = app.bean(IConfigService.class);
        assertEquals("10", configService.getConfigByCode("MEMBER_CARD_LEN", null));
        assertEquals("8", configService.getConfigByCode("NO_SUCH_CODE", "8"));
        assertFalse(configService.getConfigBoolean("ONLINEPAY_ENABLE", true));
        // 启动时按 IS_PRINT_ORDER 设下的自动打印
        assertTrue(app.platform().getIsAutoPrintOrder());

        assertTrue(configService.isUserHasPermission("u1", "ORDERCANCEL"));
        assertFalse(configService.isUserHasPermission("u3", "ORDERCANCEL"));
        CheckPermissionResult refused = configService.checkPermission("1003", "222222", "ORDERCANCEL");
        assertFalse(refused.isSuccess());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_authority_warn), refused.getMessage());
        CheckPermissionResult byCard = configService.checkPermissionByCard("8800000001", "ORDERCANCEL");
        assertTrue(byCard.isSuccess());
        assertEquals("u1", byCard.getUserId());
    }
}
