/*
 * Checks the sync path against the fixture's shop. After start, the platform's entity id must
 * equal the shop's entityId setting, and each synced table must hold as many local rows as the
 * shop has. The class for each table comes from the sync registry. With the fixture stopped, a
 * full sync must fail with a BizException that is not a RemoteException and carries the
 * server-down string.
 */
package com.elnolin.embed.service.client.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.remote.R;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.client.RemoteException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceClientTest {

    @Rule
    public final AppFixture app = new AppFixture();

    private IBaseService baseService;

    private ISyncService syncService;

    @Before
    public void setUp() throws Exception {
        app.start();
        baseService = app.bean(IBaseService.class);
        syncService = app.bean(ISyncService.class);
    }

    @Test
    public void syncFillsEveryTableAndLeavesItWithoutAServer() {
        // 启动时的同步
        assertEquals(app.shop().setting("entityId"), app.platform().getEntityId());
        for (String table : app.shop().syncedTables()) {
            // The sync registry maps each table name to its Base class, so baseService can count
            // the local rows of that table.
            Class<? extends Base> clazz = app.platform().getBeanFactory().getSyncRegist().getSyncClass(table);
            // The table name is the assertion message, so a count mismatch names the table that
            // failed.
            assertEquals(table, app.shop().table(table).size(), baseService.getAll(clazz).size());
        }

        // Stopping the fixture leaves syncAll with no server to answer it.
        app.stop();
        try {
            syncService.syncAll(null);
            fail("synced without a server");
        } catch (BizException e) {
            // The refusal must not be reported as a RemoteException; only its message, resolved
            // from the application's resources, is compared.
            assertFalse(e instanceof RemoteException);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mobilecore_server_down), e.getMessage());
        }
        // 同步失败时本地数据不动
        assertEquals(3, baseService.getAll(User.class).size());
    }
}
