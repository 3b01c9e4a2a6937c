package com.elnolin.embed.service.share.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elnolin.embed.context.SyncedApp;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.share.R;
import com.elnolin.embed.vo.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceImplTest {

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
    public void loginChecksTheSyncedUsers() {
        ISystemService systemService = app.bean(ISystemService.class);
        assertEquals("u2", systemService.login("1002", "111111").getUser().getId());
        assertEquals("u3", systemService.loginByCard("8800000003").getUser().getId());

        LoginResult wrong = systemService.login("1002", "222222");
        assertFalse(wrong.isSussess());
        assertNull(wrong.getUser());
        assertEquals(text(R.string.login_fail_tip), wrong.getMessage());

        LoginResult noCard = systemService.loginByCard("8800000009");
        assertFalse(noCard.isSussess());
        assertEquals(text(R.string.orderdeskh_usernot_exists), noCard.getMessage());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
