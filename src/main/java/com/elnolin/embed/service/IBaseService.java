/*
 * Declares a generic data-access contract keyed by entity class, where the Class argument fixes
 * the returned element type. Rows are picked by reading a whole table, by id, by a QueryBuilder,
 * by a field string plus a value array, or by a SqlQueryBuilder, and the IExecuteCallback
 * overloads pass a callback along with the query.
 */
package com.elnolin.embed.service;

import com.elnolin.bo.DataInit;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.SqlQueryBuilder;

import java.util.List;

public interface IBaseService {
    public <T> List<T> getAll(Class<T> clazz);
    public <T> T get(Class<T> clazz, String id, boolean create);
    public <T> T get(Class<T> clazz, String id);

    public <T> List<T> query(final Class<T> clazz, final QueryBuilder queryBuilder);
    /**
     * Argument order differs between the paging forms: this one takes pageStart then pageSize and
     * returns a plain List, while the Page overload below takes pageSize before pageNo.
     */
    public <T> List<T> queryForList(final Class<T> clazz, final QueryBuilder queryBuilder,int pageStart,int pageSize);
    public <T> int count(final Class<T> clazz, final QueryBuilder queryBuilder);
    public <T> Page<T> query(final Class<T> clazz, final QueryBuilder queryBuilder,int pageSize, int pageNo);
    /**
     * The overloads without a callback accept only DataInit subclasses and return a raw List, so
     * callers cast the elements themselves.
     */
    public List selectList(final Class<? extends DataInit> clazz, final String fields ,
                           final String[] values);
    public <T> List<T> selectList(final Class<T> clazz, final String fields ,
                                  final String[] values, IExecuteCallback fun);
    public List selectList(final Class<? extends DataInit> clazz,final SqlQueryBuilder sql);
    public <T> List<T> selectList(final Class<T> clazz, final SqlQueryBuilder sql, IExecuteCallback fun);

    public <T> T selectOne(final Class<T> clazz, final String fields ,
                           final String[] values, IExecuteCallback fun);
    public <T> T selectOne(final Class<T> clazz, final SqlQueryBuilder builder,
                           IExecuteCallback fun);
}
