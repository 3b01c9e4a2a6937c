/*
 * Holds the version name, the version code and the current order ID. Only currentOrderId is
 * volatile, so it alone is guaranteed visible across threads once it is set.
 */
package com.elnolin.embed.orderpo;

/**
 * 点菜端运行信息: 程序版本和当前账单.
 */
public class OrderPoPlatform {

    /** 版本名 */
    private String versionName;

    /** 版本号 */
    private int versionCode;

    /** 当前账单ID */
    private volatile String currentOrderId;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getCurrentOrderId() {
        return currentOrderId;
    }

    public void setCurrentOrderId(String currentOrderId) {
        this.currentOrderId = currentOrderId;
    }
}
