/*
 * Wraps the suit instance service so that each changing call runs inside one SQLite transaction on
 * the platform's database. Lookups such as getInstanceDetails, getSuitMenuById, getSuitMenuDetail
 * and querySuitTotal go straight through. The inTransaction helper matches the one in the instance
 * service proxy, except that it takes no cash lock, so this class does not serialize its writes
 * against lock holders. Void calls fit the helper by returning null.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ISuitInstanceService;

import java.util.List;
import java.util.function.Supplier;

/**
 * 套餐服务代理: 修改套餐的方法在一个数据库事务中执行, 失败时回滚并抛出异常; 查询直接委托.
 */
public class SuitInstanceServiceProxy implements ISuitInstanceService {
	private Platform platform;
	/**
	 * The wrapped service that every method forwards to.
	 */
	private ISuitInstanceService suitInstanceService;

	public SuitInstanceServiceProxy(Platform platform, ISuitInstanceService suitInstanceService, IExceptionHandler exceptionHandler) {
		this.platform = platform;
		this.suitInstanceService = suitInstanceService;
	}

	/**
	 * Begins the transaction, runs the work and returns its result. The finally block ends the
	 * transaction on every path out of the work.
	 */
	private <T> T inTransaction(Supplier<T> work) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		// Stays true unless a RuntimeException leaves the work.
		boolean success = true;
		try {
			db.beginTransaction();
			return work.get();
		} catch (RuntimeException t) {
			// The flag is cleared before rethrowing, so the ending step learns of the failure.
			success = false;
			throw t;
		} finally {
			// Passes the platform's cache helper to DBHelper.endTransaction along with the flag,
			// on success and on failure alike.
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
		}
	}

	@Override
	public Instance addChildInstance(final String suitInstanceId, final String menuId, final String suitMenuDetailId, final Double num,
			final Double accountNum, final String taste, final String makeId, final String makeName, final String specDetailId,
			final boolean noPrint, final String operator, final String userId) {
		// Adding a child to a suit is one transaction, and the created instance is returned after
		// it ends.
		return inTransaction(() -> suitInstanceService.addChildInstance(suitInstanceId, menuId, suitMenuDetailId, num, accountNum,
				taste, makeId, makeName, specDetailId, noPrint, operator, userId));
	}

	@Override
	public Instance addMainInstance(final String orderId, final Instance instance, final String operator) {
		// The given instance is passed to the wrapped call as the same reference.
		return inTransaction(() -> suitInstanceService.addMainInstance(orderId, instance, operator));
	}

	@Override
	public Instance addSuit(final String orderId, final String menuId, final Double num, final String taste, final boolean temp,
			final boolean noPrint, final String operator, final String userId) {
		// Adding a whole suit, with everything the wrapped call writes, runs in one transaction.
		return inTransaction(() -> suitInstanceService.addSuit(orderId, menuId, num, taste, temp, noPrint, operator, userId));
	}

	@Override
	public Instance updateChildInstance(final String childInstanceId, final Double num, final Double accountNum, final String taste,
			final String makeId, final String makeName, final String specDetailId, final boolean noPrint, final String operator) {
		return inTransaction(() -> suitInstanceService.updateChildInstance(childInstanceId, num, accountNum, taste, makeId, makeName,
				specDetailId, noPrint, operator));
	}

	@Override
	public Instance addParentSuit(final String orderId, final String suitMenuId, final Double num, final String operator,
			final boolean newParent, final boolean determine, final String taste, final String userId) {
		// newParent and determine are forwarded unchanged; this proxy does not branch on them.
		return inTransaction(() -> suitInstanceService.addParentSuit(orderId, suitMenuId, num, operator, newParent, determine, taste,
				userId));
	}

	@Override
	public Instance changeChildInstance(final String childInstanceId, final String menuId, final Double num, final Double accountNum,
			final String taste, final String makeId, final String makeName, final String specDetailId, final boolean noPrint,
			final String operator, final String userId) {
		return inTransaction(() -> suitInstanceService.changeChildInstance(childInstanceId, menuId, num, accountNum, taste, makeId,
				makeName, specDetailId, noPrint, operator, userId));
	}

	@Override
	public Instance updateSuit(final String suitInstanceId, final Double num, final String taste, final String memo,
			final boolean determine, final Instance[] children, final String operator, final String userId) {
		// The children array is handed over as it is, inside the same transaction as the suit
		// update.
		return inTransaction(() -> suitInstanceService.updateSuit(suitInstanceId, num, taste, memo, determine, children, operator,
				userId));
	}

	@Override
	public Instance[] getInstanceDetails(String orderId, String suitInstanceId) {
		// Reads run outside any transaction.
		return suitInstanceService.getInstanceDetails(orderId, suitInstanceId);
	}

	@Override
	public SuitMenuProp getSuitMenuById(String suitMenuId) {
		return suitInstanceService.getSuitMenuById(suitMenuId);
	}

	@Override
	public SuitMenuDetail getSuitMenuDetail(String suitMenuDetailId) {
		return suitInstanceService.getSuitMenuDetail(suitMenuDetailId);
	}

	@Override
	public Instance updateSelfChildInstance(final String orderId, final String suitInstanceId, final Double price, final String name,
			final Double amount, final String unit, final String remark, final String suitMenuIds, final String operatorId,
			final String menuId, final Integer waitStatus, final String orderKey, final String refOrderKey) {
		// All thirteen arguments are forwarded in the same order; waitStatus is a boxed Integer
		// and is passed on even when null.
		return inTransaction(() -> suitInstanceService.updateSelfChildInstance(orderId, suitInstanceId, price, name, amount, unit,
				remark, suitMenuIds, operatorId, menuId, waitStatus, orderKey, refOrderKey));
	}

	@Override
	public Instance addSelfChildInstance(final String parentId, final String suitId, final Double price, final String name,
			final Double amount, final String unit, final String remark, final String suitMenuIds, final String orderId,
			final String operatorId, final String orderKey, final String refOrderKey) {
		// The parameter order here differs from updateSelfChildInstance: orderId comes after
		// suitMenuIds rather than first.
		return inTransaction(() -> suitInstanceService.addSelfChildInstance(parentId, suitId, price, name, amount, unit, remark,
				suitMenuIds, orderId, operatorId, orderKey, refOrderKey));
	}

	@Override
	public Instance updateSelfChildInstanceWithPrice(final String childInstanceId, final String name, final Double num,
			final String numUnit, final Double weight, final String weightUnit, final Double price, final String kindMenuId,
			final String taste, final String memo, final String prodPlanId, final Integer lastVer, final String operator,
			final String userId) {
		return inTransaction(() -> suitInstanceService.updateSelfChildInstanceWithPrice(childInstanceId, name, num, numUnit, weight,
				weightUnit, price, kindMenuId, taste, memo, prodPlanId, lastVer, operator, userId));
	}

	@Override
	public Instance addSelfChildInstanceWithPrice(final String suitInstanceId, final String name, final Double num,
			final String numUnit, final Double weight, final String weightUnit, final Double price, final String kindMenuId,
			final String taste, final String memo, final String prodPlanId, final String operator, final String userId) {
		return inTransaction(() -> suitInstanceService.addSelfChildInstanceWithPrice(suitInstanceId, name, num, numUnit, weight,
				weightUnit, price, kindMenuId, taste, memo, prodPlanId, operator, userId));
	}

	@Override
	public void removeChildInstance(final String childInstanceId, final Double accountNum, final Double num, final String operator) {
		// The void removal fits the helper by returning null.
		inTransaction(() -> {
			suitInstanceService.removeChildInstance(childInstanceId, accountNum, num, operator);
			return null;
		});
	}

	@Override
	public Instance updateSuitWithName(final String orderId, final String suitInstanceId, final Double amount, final Double price,
			final String name, final String unit, final boolean noPrint, final Instance[] children, final String orderKey,
			final String refOrderKey) {
		return inTransaction(() -> suitInstanceService.updateSuitWithName(orderId, suitInstanceId, amount, price, name, unit, noPrint,
				children, orderKey, refOrderKey));
	}

	@Override
	public KindMenuVO[] querySuitTotal(String orderId) {
		// Returns the totals array straight from the wrapped service, outside a transaction.
		return suitInstanceService.querySuitTotal(orderId);
	}

	@Override
	public Instance updateMaterial(final String orderId, final List<Instance> instances, final String userId) {
		// The list of instances is passed through inside one transaction.
		return inTransaction(() -> suitInstanceService.updateMaterial(orderId, instances, userId));
	}
}
