/*
 * Adds no checks or transactions around reads. Arguments pass through unchanged, and results,
 * including paged results and raw lists, return as the wrapped service produces them.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.bo.DataInit;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.SqlQueryBuilder;

import java.util.List;

/**
 * Registered in place of the base service; every call goes straight to the wrapped service.
 */
public class BaseServiceProxy implements IBaseService {
	/**
	 * The single delegate, set once in the constructor.
	 */
	private IBaseService baseService;

	public BaseServiceProxy(IBaseService baseService) {
		this.baseService = baseService;
	}

	@Override
	public <T> List<T> getAll(Class<T> clazz) {
		return baseService.getAll(clazz);
	}

	/**
	 * The create flag is passed on as given; what it changes is up to the wrapped service.
	 */
	@Override
	public <T> T get(Class<T> clazz, String id, boolean create) {
		return baseService.get(clazz, id, create);
	}

	@Override
	public <T> T get(Class<T> clazz, String id) {
		return baseService.get(clazz, id);
	}

	@Override
	public <T> List<T> query(Class<T> clazz, QueryBuilder queryBuilder) {
		return baseService.query(clazz, queryBuilder);
	}

	/**
	 * pageStart and pageSize go through unchanged. This overload and the Page-returning one below
	 * name their first paging argument differently, and neither is converted here.
	 */
	@Override
	public <T> List<T> queryForList(Class<T> clazz, QueryBuilder queryBuilder, int pageStart, int pageSize) {
		return baseService.queryForList(clazz, queryBuilder, pageStart, pageSize);
	}

	@Override
	public <T> int count(Class<T> clazz, QueryBuilder queryBuilder) {
		return baseService.count(clazz, queryBuilder);
	}

	@Override
	public <T> Page<T> query(Class<T> clazz, QueryBuilder queryBuilder, int pageNo, int pageSize) {
		return baseService.query(clazz, queryBuilder, pageNo, pageSize);
	}

	/**
	 * Returns a raw List whose element type is decided by the wrapped service.
	 */
	@Override
	public List selectList(Class<? extends DataInit> clazz, String fields, String[] values) {
		return baseService.selectList(clazz, fields, values);
	}

	/**
	 * The callback is handed on as given; this proxy never invokes it.
	 */
	@Override
	public <T> List<T> selectList(Class<T> clazz, String fields, String[] values, IExecuteCallback fun) {
		return baseService.selectList(clazz, fields, values, fun);
	}

	@Override
	public List selectList(Class<? extends DataInit> clazz, SqlQueryBuilder sql) {
		return baseService.selectList(clazz, sql);
	}

	@Override
	public <T> List<T> selectList(Class<T> clazz, SqlQueryBuilder sql, IExecuteCallback fun) {
		return baseService.selectList(clazz, sql, fun);
	}

	@Override
	public <T> T selectOne(Class<T> clazz, String fields, String[] values, IExecuteCallback fun) {
		return baseService.selectOne(clazz, fields, values, fun);
	}

	@Override
	public <T> T selectOne(Class<T> clazz, SqlQueryBuilder builder, IExecuteCallback fun) {
		return baseService.selectOne(clazz, builder, fun);
	}
}
