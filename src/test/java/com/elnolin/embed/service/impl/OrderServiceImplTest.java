/*
 * Checks that a newly opened order's local code continues from the highest code saved today,
 * ignoring orders from earlier days.
 */
package com.elnolin.embed.service.impl;

import static org.junit.Assert.assertEquals;

import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.util.DateUtils;

import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceImplTest {

    @Rule
    public final AppFixture app = new AppFixture();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @Test
    public void localCodesFollowTodaysLastOne() {
        long today = DateUtils.getDayStart(new Date()).getTime();
        // Code 50 opened an hour before today's start and code 7 a minute after it. The next code
        // is therefore 8, not 51, and the following open gets 9.
        saved(50, today - 3600000L);
        saved(7, today + 60000L);
        assertEquals(Integer.valueOf(8), app.openOrder("t1", 2).getCode());
        assertEquals(Integer.valueOf(9), app.openOrder("t2", 2).getCode());
    }

    /**
     * Saves an ended order with the given code and open time.
     */
    private void saved(int code, long openTime) {
        Order order = new Order();
        order.setCode(code);
        order.setOpenTime(openTime);
        order.setStatus(Order.STATUS_END);
        order.save(app.platform());
    }
}
