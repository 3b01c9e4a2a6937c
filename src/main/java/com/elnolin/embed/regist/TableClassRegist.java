/*
 * Builds, once at class load, the fixed list of entity classes that get local tables. The
 * synchronized base-data classes from OrderpoSyncRegist come first, followed by the business
 * classes produced on this device. The combined list is made read-only and held in a static field,
 * so every instance shares it.
 */
package com.elnolin.embed.regist;

import com.elnolin.bo.Base;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.CustomerRegister;
import com.elnolin.card.bo.KindCard;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.protocol.bo.WaitFileListBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 本地数据库中的表: 每个类一张表, 表名为类名大写.
 * 包括同步的基础数据(OrderpoSyncRegist)和本地的营业数据.
 */
public class TableClassRegist {
    /**
     * Business tables created on this device; this list is appended after the synchronized
     * classes, so its order follows theirs.
     */
    private static final List<Class<? extends Base>> WORK_CLASSES = Arrays.<Class<? extends Base>>asList(
            Order.class, Instance.class, TotalPay.class, Pay.class, PayDetail.class, SeatStatus.class,
            InstanceBill.class, InstanceGetBill.class, PrintBill.class, OrderOperInfo.class, MsgNotify.class,
            WaitingOrder.class, WaitingInstance.class, WaitingMessage.class,
            Card.class, KindCard.class, Customer.class, CustomerRegister.class,
            Reserve.class, ReserveInstance.class, WaitFileListBack.class);

    /**
     * Read-only union of the sync classes and WORK_CLASSES, filled in the static block below.
     */
    private static final List<Class<? extends Base>> TABLE_CLASSES;

    static {
        // The sync list is copied into a fresh ArrayList so that addAll does not change the list
        // that getSyncClasses returned. Duplicates are not removed, so a class in both lists
        // appears twice.
        List<Class<? extends Base>> classes = new ArrayList<>(new OrderpoSyncRegist().getSyncClasses());
        classes.addAll(WORK_CLASSES);
        // Callers that try to add or remove entries get UnsupportedOperationException.
        TABLE_CLASSES = Collections.unmodifiableList(classes);
    }

    /**
     * Returns the same shared list object on every call.
     */
    public List<Class<? extends Base>> getTableClasses() {
        return TABLE_CLASSES;
    }
}
