/*
 * Shared compile-time settings: page and search sizes for bills, menus, seats and reservations, a
 * pool size, fling thresholds, two message levels, the application name, a database path and a key
 * string.
 */
package com.elnolin.eatery.orderdesk;

public class Constants {
    public static final int BILL_DATA_NUM_ROW = 5;
    
    public static final int BILL_DATA_NUM_PER_PAGE = 25;

    public static final int MENU_NUM_PER_SEARCH = 8;

    public static final int MENU_NUM_PER_PAGE = 16;

    /**
     * 座位搜索一页记录数
     */
    public static final int SEAT_NUM_PER_SEARCH = 10;

    /**
     * 打印缓存对象池实例数
     */
    public static final int INSTANCE_POOL_NUM = 10;

    /**
     * Minimum distance and speed a fling gesture must reach; the units are whatever the gesture
     * code compares them with.
     */
    public static final int FLING_MIN_DISTANCE = 100;

    public static final int FLING_MIN_VELOCITY = 100;

    public static final String APP_NAME = "CashDesk";

    /**
     * The two message levels are boxed Short values rather than primitives.
     */
    public static final Short INFO_LEVEL = 0;

    public static final Short ALERT_LEVEL = 1;

    /**
     * 预订状态未签到一页显示数目
     */
    public static final int RESERVE_UNCHECK_NUM_PER_PAGE = 30;

    
    /**
     * Absolute path; it is not resolved against the app's own data directory.
     */
    public final static String SOURCE_DB = "/data/Eatery.db";
    
    /**
     * A key name string, not an address.
     */
    public final static String SERVER_IP = "server_ip";
    

}
