/*
 * Holds the entity ID and MAC that MyHttpSender adds to each crash report. The fields are
 * volatile, so values set on one thread are seen by the sending thread. Either may be null, and
 * then that field is left out.
 */
package com.elnolin.embed.core.acra;

/**
 * 设备标识, 随崩溃报告一起发送: 商户(实体)ID 和 MAC 地址.
 */
public class SystemSign {

    private volatile String entityId;

    private volatile String mac;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
