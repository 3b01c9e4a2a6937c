/*
 * Looks up services by interface, creates business services after data sync, reloads registered
 * beans and exposes the table and sync registries.
 */
package com.elnolin.eatery;

import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.regist.TableClassRegist;

/**
 * Bean工厂: 服务按接口注册和查找.
 */
public interface BeanFactory {

	/**
	 * 按接口取得服务
	 */
	public <T> T getBean(Class<T> clazz);

	/**
	 * 初始化业务服务(同步数据之后)
	 */
	public void initAdvanceBeans();

	/**
	 * 重新加载所有可重载的服务
	 */
	public void reload();

	public <T> T addReload(T bean);

	public TableClassRegist getTableClassRegist();

	public ISyncRegist getSyncRegist();
}
