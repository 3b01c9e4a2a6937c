/*
 * Builds three orders, each with an instance and a total pay. It adds a pay, its detail and two
 * notices for the paid order. It then runs ClearDAOImpl.clearHistory inside a database transaction
 * and lists the ids left in each table. Only the open, valid order survives, together with its
 * instance and total pay. The paid and void orders, the pay, its detail and the processed notice
 * are removed, while the unprocessed notice stays although its order is gone.
 */
package com.elnolin.embed.service.dao.impl;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.service.IBaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearDAOImplTest {

    @Rule
    public final AppFixture app = new AppFixture();

    private Platform platform;

    @Before
    public void setUp() throws Exception {
        app.start();
        platform = app.platform();
    }

    @Test
    public void clearHistoryKeepsWhatIsStillOpen() {
        // open is common and valid, paid has ended, and void is common but invalid; each order
        // gets its own i- and tp- rows.
        order("open", Order.STATUS_COMMON, Base.TRUE);
        order("paid", Order.STATUS_END, Base.TRUE);
        order("void", Order.STATUS_COMMON, Base.FALSE);
        Pay pay = new Pay();
        // The pay hangs on the paid order's total pay, and the detail hangs on the pay's saved id.
        pay.setTotalPayId("tp-paid");
        pay.save(platform);
        PayDetail payDetail = new PayDetail();
        payDetail.setPayId(pay.getId());
        payDetail.save(platform);
        // Both notices point at the paid order; only their status differs.
        notice("paid-done", "paid", MsgNotify.STATUS_PROCESSED);
        notice("paid-new", "paid", MsgNotify.STATUS_NOT_PROCESS);

        // 与 StartupActivity.clearDataBase 一样在事务中清理
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        // isSuccess stays false if clearHistory throws, so endTransaction is told the work failed.
        boolean isSuccess = false;
        db.beginTransaction();
        try {
            new ClearDAOImpl(platform).clearHistory();
            isSuccess = true;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
        }

        // Each table is compared as a sorted id list, so [] means the table was emptied.
        assertEquals("[open]", ids(Order.class));
        assertEquals("[i-open]", ids(Instance.class));
        assertEquals("[tp-open]", ids(TotalPay.class));
        assertEquals("[]", ids(Pay.class));
        assertEquals("[]", ids(PayDetail.class));
        assertEquals("[paid-new]", ids(MsgNotify.class));
    }

    /**
     * Rows are linked by derived ids. For example, order("open", ...) saves order open, instance
     * i-open and total pay tp-open. The order points at tp-open, and both children point back at
     * open.
     */
    private void order(String id, Short status, Short isValid) {
        Order order = new Order();
        order.setId(id);
        order.setStatus(status);
        order.setIsValid(isValid);
        order.setTotalpayId("tp-" + id);
        order.save(platform);
        Instance instance = new Instance();
        instance.setId("i-" + id);
        instance.setOrderId(id);
        instance.save(platform);
        TotalPay totalPay = new TotalPay();
        totalPay.setId("tp-" + id);
        totalPay.setOrderId(id);
        totalPay.save(platform);
    }

    private void notice(String id, String orderId, Short status) {
        MsgNotify notify = new MsgNotify();
        notify.setId(id);
        notify.setOrderId(orderId);
        notify.setStatus(status);
        notify.save(platform);
    }

    /**
     * Ids are sorted so the result does not depend on the order in which getAll returns rows.
     */
    private String ids(Class<? extends Base> clazz) {
        List<String> ids = new ArrayList<>();
        for (Base row : app.bean(IBaseService.class).getAll(clazz)) {
            ids.add(row.getId());
        }
        Collections.sort(ids);
        return ids.toString();
    }
}
