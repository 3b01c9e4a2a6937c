/*
 * Sets up the platform's entity cache and tears it down. buildConfig creates one CacheManager over
 * twelve business types, gives five of them explicit capacities, and passes the configured manager
 * to the platform's cache helper. destroyConfig asks that same helper to destroy it. The public
 * endpoint constants are declared here for other code and are not read in this class.
 */
package com.elnolin.embed.service.config;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.cache.CacheManager;
import com.elnolin.kitchen.bo.InstanceGetBill;

public class OrderPoConfig {
    private Platform platform;
    public static final String ZM4_ROOT = "http://app.vendor.example/v4";
    public static final String CLUSTER_ROOT = "http://cluster.vendor.example";
    public static final String MESSAGE_ROOT = "http://cluster.vendor.example";
    public static final String CLOUD_MESSAGE_SERVER = "cluster.vendor.example";
    public static final int CLOUD_MESSAGE_PORT = 9999;

    public OrderPoConfig(Platform platform) {
        this.platform = platform;
    }

    public void buildConfig() {
        CacheManager cacheManager = new CacheManager(Order.class, TotalPay.class, Instance.class, InstanceGetBill.class,
                MenuBalance.class, Pay.class, KindPay.class, SeatStatus.class, FeePlan.class, DiscountPlan.class,
                SuitMenuProp.class, SuitMenuDetail.class);
        // Only Instance, InstanceGetBill, SeatStatus, SuitMenuProp and SuitMenuDetail get explicit
        // limits. The other seven registered types keep whatever capacity CacheManager gives them
        // by default.
        cacheManager.setCapacity(Instance.class, 200);
        cacheManager.setCapacity(InstanceGetBill.class, 200);
        cacheManager.setCapacity(SeatStatus.class, 100);
        cacheManager.setCapacity(SuitMenuProp.class, 100);
        cacheManager.setCapacity(SuitMenuDetail.class, 100);
        // Every capacity is set before the manager is handed over, so the helper receives it fully
        // configured.
        platform.getCacheHelper().initCacheManager(cacheManager);

    }

    /**
     * This goes through the same platform cache helper that buildConfig initialised with the
     * manager.
     */
    public void destroyConfig() {
        platform.getCacheHelper().destroy();
    }
}
