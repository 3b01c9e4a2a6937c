/*
 * Opens one SQLite file and keeps a table per entity class, shaped by EntityMapper. Every save,
 * delete, query and count first calls ensureTable, which creates or widens the table once and
 * records the class in readyClasses; that record is cleared whenever the connection is reopened or
 * the database reset. save stamps creation and operation times and then hands off to saveProtocol,
 * which writes with replace on the ID key. resetDB drops and rebuilds all tables in one
 * transaction, and the static endTransaction commits or rolls back and clears the cache on
 * rollback.
 */
package com.elnolin.eatery.helper;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnolin.bo.Base;
import com.elnolin.embed.cache.CacheHelper;
import com.elnolin.embed.regist.TableClassRegist;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地数据库: 打开或创建数据库文件, 每个实体类一张表(见 EntityMapper).
 */
public class DBHelper {
    /** 同步记录: 当前餐馆的实体ID */
    private static final String KEY_ENTITY_ID = "eId";

    private final File dbFile;
    private final TableClassRegist tableClassRegist = new TableClassRegist();
    private final Set<Class<?>> readyClasses = ConcurrentHashMap.newKeySet();
    private SQLiteDatabase database;

    /**
     * @param dbRoot 数据库文件目录, 不存在时创建
     * @param dbName 数据库文件名
     */
    public DBHelper(File dbRoot, String dbName) {
        if (!dbRoot.exists()) {
            dbRoot.mkdirs();
        }
        this.dbFile = new File(dbRoot, dbName);
        // Opening in the constructor creates every registered table before first use.
        SQLiteDatabase db = getDatabase();
        for (Class<? extends Base> clazz : tableClassRegist.getTableClasses()) {
            ensureTable(db, clazz);
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        // A closed or never-opened handle is replaced, and readyClasses is emptied so every table
        // is rechecked on the new connection.
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            readyClasses.clear();
        }
        return database;
    }

    /**
     * 建表(若不存在), 并补上类中新增字段的列.
     */
    public void ensureTable(Class<?> clazz) {
        if (!readyClasses.contains(clazz)) {
            ensureTable(getDatabase(), clazz);
        }
    }

    private void ensureTable(SQLiteDatabase db, Class<?> clazz) {
        EntityMapper<?> mapper = EntityMapper.of(clazz);
        Set<String> existing = new HashSet<>();
        // table_info gives one row per column and none for a missing table, so an empty set below
        // means the table must be created.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + mapper.getTableName() + ")", null);
        try {
            while (cursor.moveToNext()) {
                // Upper-cased to match mapper columns, e.g. an existing menuId column counts as
                // MENUID.
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toUpperCase());
            }
        } finally {
            cursor.close();
        }
        boolean changed = false;
        if (existing.isEmpty()) {
            db.execSQL(mapper.getCreateSql());
            changed = true;
        } else {
            List<String> columns = mapper.getColumns();
            // Only absent columns are added; extra columns in the table and existing column types
            // are left unchanged.
            for (int i = 0; i < columns.size(); i++) {
                if (!existing.contains(columns.get(i))) {
                    db.execSQL("ALTER TABLE " + mapper.getTableName() + " ADD COLUMN " + mapper.getColumnDefine(i));
                    changed = true;
                }
            }
        }
        // 事务中建的表可能随回滚消失, 下次再检查
        if (!changed || !db.inTransaction()) {
            readyClasses.add(clazz);
        }
    }

    /**
     * 本地保存: 同ID的行被替换; 未设创建时间时记下 createTime, 每次保存记下 opTime(实体有此字段时).
     */
    public void save(Base entity) {
        EntityMapper<?> mapper = EntityMapper.of(entity.getClass());
        long now = System.currentTimeMillis();
        stampTime(mapper, entity, "CREATETIME", now, true);
        stampTime(mapper, entity, "OPTIME", now, false);
        saveProtocol(entity);
    }

    private static void stampTime(EntityMapper<?> mapper, Base entity, String column, long now, boolean onlyUnset) {
        Object old = mapper.getValue(entity, column);
        // Null or a boxed 0 counts as unset: a primitive createTime of 0 is stamped with now,
        // while any other value is kept.
        if (onlyUnset && old != null && !Long.valueOf(0).equals(old)) {
            return;
        }
        // A missing column gives a null type, and types other than long or Date get no stamp.
        Class<?> type = mapper.getType(column);
        if (type == Long.class || type == long.class) {
            mapper.setValue(entity, column, now);
        } else if (type == Date.class) {
            mapper.setValue(entity, column, new Date(now));
        }
    }

    /**
     * 按收到的内容保存一行, 同ID的行被替换.
     */
    public void saveProtocol(Base entity) {
        EntityMapper<?> mapper = EntityMapper.of(entity.getClass());
        ensureTable(entity.getClass());
        ContentValues values = mapper.toValues(entity);
        // Replace on the ID primary key overwrites the whole earlier row, null fields included,
        // instead of failing on a duplicate id.
        getDatabase().insertWithOnConflict(mapper.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(Base entity) {
        if (entity.getId() == null) {
            return;
        }
        EntityMapper<?> mapper = EntityMapper.of(entity.getClass());
        ensureTable(entity.getClass());
        getDatabase().delete(mapper.getTableName(), "ID=?", new String[]{entity.getId()});
    }

    /**
     * 查询实体列表, 游标用完即关闭.
     *
     * @param where   条件, 可为空
     * @param orderBy 排序, 可为空
     * @param limit   如 "10 OFFSET 20", 可为空
     */
    public <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy, String limit) {
        EntityMapper<T> mapper = EntityMapper.of(clazz);
        ensureTable(clazz);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(mapper.getTableName());
        // Where, orderBy and limit are appended verbatim, so they must use the mapped upper-case
        // column names, e.g. MENUID; values go in args.
        if (where != null && where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null && limit.length() > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return rawQuery(clazz, sql.toString(), args);
    }

    /**
     * 执行完整的查询语句, 每行按列名映射为实体.
     */
    public <T> List<T> rawQuery(Class<T> clazz, String sql, String[] args) {
        EntityMapper<T> mapper = EntityMapper.of(clazz);
        ensureTable(clazz);
        List<T> list = new ArrayList<>();
        // Rows are mapped by column name, so a projection fills only the fields whose columns it
        // returns.
        Cursor cursor = getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int count(Class<?> clazz, String where, String[] args) {
        EntityMapper<?> mapper = EntityMapper.of(clazz);
        ensureTable(clazz);
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(mapper.getTableName());
        if (where != null && where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        Cursor cursor = getDatabase().rawQuery(sql.toString(), args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 清空本地数据(更换服务器时), 并清除同步记录.
     */
    public synchronized void resetDB(SharedPreferences sp) {
        SQLiteDatabase db = getDatabase();
        List<String> tables = new ArrayList<>();
        // Every user table, leaving out SQLite's internal tables and Android's android_metadata.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // One transaction: an exception rolls back the drops and the old tables remain.
        db.beginTransaction();
        try {
            for (String table : tables) {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
            }
            // Cleared so the registered tables are recreated; since they change inside the
            // transaction, they stay out of readyClasses and are rechecked on next use.
            readyClasses.clear();
            for (Class<? extends Base> clazz : tableClassRegist.getTableClasses()) {
                ensureTable(db, clazz);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only when no exception left the block; commit() writes the preference
        // synchronously.
        sp.edit().remove(KEY_ENTITY_ID).commit();
    }

    /**
     * 结束事务: 成功则提交; 失败则回滚, 并清空实体缓存(缓存中可能有未提交的修改).
     */
    public static void endTransaction(boolean isSuccess, SQLiteDatabase db, CacheHelper cacheHelper) {
        // No database or no open transaction makes this a no-op, so it can sit in a finally block.
        if (db == null || !db.inTransaction()) {
            return;
        }
        if (isSuccess) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        // Cache clearing comes after the rollback and is skipped when no cache is given.
        if (!isSuccess && cacheHelper != null) {
            cacheHelper.clear();
        }
    }
}
