/*
 * Wraps another menu-balance service so that its bulk writes run inside a database transaction
 * from the platform's DB helper, while reads and saveOrUpdate go straight to the delegate. Each
 * wrapped method begins the transaction, calls the delegate, and in finally hands
 * DBHelper.endTransaction a success flag that is cleared only when a RuntimeException escapes.
 * reloadMenuBalances also holds the cash lock around its whole transaction and releases it with
 * the same flag.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.orderpo.lock.CashLock;
import com.elnolin.embed.service.IMenuBalanceService;

import java.util.List;

public class MenuBalanceServiceProxy implements IMenuBalanceService{
	private Platform platform;
	private IMenuBalanceService menuBalanceService;
	private IExceptionHandler exceptionHandler;
	/**
	 * Taken only by reloadMenuBalances, for the span of its transaction.
	 */
	private CashLock cashLock;
	
	public MenuBalanceServiceProxy(Platform platform, IMenuBalanceService menuBalanceService, IExceptionHandler exceptionHandler, CashLock cashLock) {
		this.platform = platform;
		this.menuBalanceService = menuBalanceService;
		this.exceptionHandler = exceptionHandler;
		this.cashLock = cashLock;
	}

	@Override
	public MenuBalance saveOrUpdate(String menuId, Double number, Short mode) {
		// Unlike clear, this write is forwarded with no transaction or lock opened here.
		return menuBalanceService.saveOrUpdate(menuId, number, mode);
	}

	@Override
	public void clear(String[] menuIds) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		// Starts true and is cleared only in the catch, so endTransaction learns whether the
		// delegate threw a RuntimeException; the exception is then rethrown unchanged.
		boolean isSuccess = true;
		try{
			db.beginTransaction();
			menuBalanceService.clear(menuIds);
		}catch(RuntimeException t){
			isSuccess = false;
			throw t;
		}finally{
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
	}

	@Override
	public void clearAll() {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try{
			db.beginTransaction();
			menuBalanceService.clearAll();
		}catch(RuntimeException t){
			isSuccess = false;
			throw t;
		}finally{
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
	}

	@Override
	public List<MenuBalance> getAllMenuBalances() {
		return menuBalanceService.getAllMenuBalances();
	}

	@Override
	public MenuBalance getMenuBalanceByMenuId(String menuId) {
		return menuBalanceService.getMenuBalanceByMenuId(menuId);
	}

	@Override
	public List<MenuBalance> reloadMenuBalances() {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try{
			// The lock is taken before the transaction begins, and in finally it is released only
			// after the transaction has ended, so it spans the whole transaction.
			cashLock.lockWithMonitor();
			db.beginTransaction();
			// The delegate's list is computed before finally runs, so the caller gets it only
			// after the transaction is ended and the lock released.
			return menuBalanceService.reloadMenuBalances();
		}catch(RuntimeException t){
			isSuccess = false;
			throw t;
		}finally{
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
			cashLock.unlockWithBroadcast(isSuccess);
		}
	}

}
