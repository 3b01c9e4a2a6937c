/*
 * Abstract root for persisted business objects: it carries the string primary key and sends each
 * save or delete first to the platform's database helper and then to its cache helper, so the
 * cache follows the table.
 */
package com.elnolin.bo;

import com.elnolin.eatery.Platform;

import java.util.UUID;

/**
 * 业务对象基类: 主键ID, 以及保存/删除到本地数据库.
 */
public abstract class Base extends DataInit {
    private static final long serialVersionUID = 1L;

    public static final Short TRUE = 1;
    public static final Short FALSE = 0;

    /** 主键 */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 保存本地修改: 没有ID时生成新ID; 同ID的记录被替换.
     */
    public void save(Platform platform) {
        if (id == null) {
            // A random UUID with its four dashes stripped gives a 32-character hex key.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        platform.getDbHelper().save(this);
        platform.getCacheHelper().put(this);
    }

    /**
     * 保存服务端传来的数据, 同ID的记录被替换.
     */
    public void saveProtocol(Platform platform) {
        // No id is generated here, so a row from the server keeps its own key, and
        // DBHelper.saveProtocol stamps no times.
        platform.getDbHelper().saveProtocol(this);
        platform.getCacheHelper().put(this);
    }

    public void delete(Platform platform) {
        platform.getDbHelper().delete(this);
        platform.getCacheHelper().remove(getClass(), id);
    }
}
