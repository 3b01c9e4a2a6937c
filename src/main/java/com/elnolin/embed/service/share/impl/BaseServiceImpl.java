/*
 * Reads entities from the local database through DBHelper. Lookups by id check the platform's
 * cache helper first, and a row found in the database is put into that cache when it is a Base.
 * List queries pass the where clause, arguments and order of a QueryBuilder straight to DBHelper.
 * Paged queries count first, turn the page number into a row offset, and then fetch that slice.
 * The selectList and selectOne variants either build an equality where clause from comma-separated
 * field names or run the raw SQL of a SqlQueryBuilder, then optionally hand each row to a
 * callback.
 */
package com.elnolin.embed.service.share.impl;

import com.elnolin.bo.Base;
import com.elnolin.bo.DataInit;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.SqlQueryBuilder;

import java.util.List;

/**
 * 本地数据库的通用存取: 按ID取(先查实体缓存), 按 QueryBuilder 查询, 计数和分页.
 */
public class BaseServiceImpl implements IBaseService {
    private Platform platform;
    private DBHelper dbHelper;

    public BaseServiceImpl(Platform platform, DBHelper dbHelper, TableClassRegist tableClassRegist) {
        this.platform = platform;
        this.dbHelper = dbHelper;
    }

    @Override
    public <T> List<T> getAll(Class<T> clazz) {
        return dbHelper.query(clazz, null, null, null, null);
    }

    @Override
    public <T> T get(Class<T> clazz, String id, boolean create) {
        T entity = get(clazz, id);
        if (entity == null && create) {
            try {
                entity = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A class without an accessible no-argument constructor ends here as an unchecked
                // exception that carries the reflective cause.
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            if (entity instanceof Base) {
                ((Base) entity).setId(id);
            }
        }
        return entity;
    }

    @Override
    public <T> T get(Class<T> clazz, String id) {
        if (id == null) {
            return null;
        }
        // The cache is consulted before the database, so an object cached earlier is returned even
        // if the row has since changed in the database.
        T entity = platform.getCacheHelper().get(clazz, id);
        if (entity != null) {
            return entity;
        }
        // If several rows share the id, the first one DBHelper returns is used.
        List<T> list = dbHelper.query(clazz, "ID=?", new String[]{id}, null, null);
        if (list.isEmpty()) {
            return null;
        }
        entity = list.get(0);
        // Only Base instances are cached, because the cache's put takes a Base; other types are
        // read from the database on every call.
        if (entity instanceof Base) {
            platform.getCacheHelper().put((Base) entity);
        }
        return entity;
    }

    @Override
    public <T> List<T> query(Class<T> clazz, QueryBuilder queryBuilder) {
        return dbHelper.query(clazz, queryBuilder.getWhere(), queryBuilder.getArgs(), queryBuilder.getOrderBy(), null);
    }

    /**
     * 从第 pageStart 行(从 0 开始)起取 pageSize 行.
     */
    @Override
    public <T> List<T> queryForList(Class<T> clazz, QueryBuilder queryBuilder, int pageStart, int pageSize) {
        // The last argument carries the row slice as text. For example, pageSize 20 and pageStart
        // 40 give "20 OFFSET 40", and a negative pageStart is clamped to 0.
        return dbHelper.query(clazz, queryBuilder.getWhere(), queryBuilder.getArgs(), queryBuilder.getOrderBy(),
                pageSize + " OFFSET " + Math.max(pageStart, 0));
    }

    @Override
    public <T> int count(Class<T> clazz, QueryBuilder queryBuilder) {
        return dbHelper.count(clazz, queryBuilder.getWhere(), queryBuilder.getArgs());
    }

    /**
     * 调用方按 (页号, 每页条数) 传参, 页号从 1 开始.
     */
    @Override
    public <T> Page<T> query(Class<T> clazz, QueryBuilder queryBuilder, int pageNo, int pageSize) {
        // The total comes from a separate count query run before the page fetch, so it reflects
        // all matching rows, not just this page.
        int totalCount = count(clazz, queryBuilder);
        // Converts a page number to a row offset. For example, pageNo 3 and pageSize 20 give start
        // 40, and a pageNo of 0 or less is treated as page 1.
        int start = (Math.max(pageNo, 1) - 1) * pageSize;
        List<T> records = queryForList(clazz, queryBuilder, start, pageSize);
        return new Page<>(records, totalCount, pageSize);
    }

    /**
     * fields 为逗号分隔的列名, 与 values 一一对应按相等查询.
     */
    @Override
    public List selectList(Class<? extends DataInit> clazz, String fields, String[] values) {
        // Returns a raw List, so callers cast the elements themselves.
        return selectByFields(clazz, fields, values);
    }

    @Override
    public <T> List<T> selectList(Class<T> clazz, String fields, String[] values, IExecuteCallback fun) {
        return callback(selectByFields(clazz, fields, values), fun);
    }

    @Override
    public List selectList(Class<? extends DataInit> clazz, SqlQueryBuilder sql) {
        // The SQL runs with null arguments, so the builder's text must be complete, with no ?
        // placeholders left to bind.
        return dbHelper.rawQuery(clazz, sql.getSql(), null);
    }

    @Override
    public <T> List<T> selectList(Class<T> clazz, SqlQueryBuilder sql, IExecuteCallback fun) {
        return callback(dbHelper.rawQuery(clazz, sql.getSql(), null), fun);
    }

    @Override
    public <T> T selectOne(Class<T> clazz, String fields, String[] values, IExecuteCallback fun) {
        List<T> list = selectList(clazz, fields, values, fun);
        // Loads every matching row and runs the callback on each of them before taking the first,
        // or returns null when nothing matches.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> T selectOne(Class<T> clazz, SqlQueryBuilder builder, IExecuteCallback fun) {
        List<T> list = selectList(clazz, builder, fun);
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> selectByFields(Class<T> clazz, String fields, String[] values) {
        // For example, fields "shopId, code" become "shopId=? and code=?". Each name is trimmed,
        // and values must give one entry per name in the same order.
        StringBuilder where = new StringBuilder();
        if (fields != null && fields.trim().length() > 0) {
            for (String field : fields.split(",")) {
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append(field.trim()).append("=?");
            }
        }
        // When fields is null or blank, the where text passed on is empty.
        return dbHelper.query(clazz, where.toString(), values, null, null);
    }

    /**
     * 对每条结果调用回调.
     */
    private <T> List<T> callback(List<T> list, IExecuteCallback fun) {
        // A null callback leaves the list untouched; otherwise the callback sees the rows in list
        // order, and the same list is returned.
        if (fun != null) {
            for (T t : list) {
                fun.execute(t);
            }
        }
        return list;
    }
}
