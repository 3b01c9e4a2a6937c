/*
 * Holds the owning entity id; volatile makes each write visible to other threads.
 */
package com.elnolin.eatery.helper;

/**
 * 主键生成器, 记录所属商户(实体)ID.
 */
public class UUIDGenerator {

    private volatile String entityId;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
