/*
 * Lists the entity classes synced from the server and maps a table name back to its class.
 */
package com.elnolin.embed.regist;

import com.elnolin.bo.Base;

import java.util.List;

/**
 * 从服务端同步到本地的类; 同步的表名为类名.
 */
public interface ISyncRegist {
    public List<Class<? extends Base>> getSyncClasses();

    /**
     * 表名(类名)对应的类, 不同步的表为 null.
     */
    public Class<? extends Base> getSyncClass(String tableName);
}
