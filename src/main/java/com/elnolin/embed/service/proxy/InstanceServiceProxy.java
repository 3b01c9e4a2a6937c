/*
 * A shared inTransaction helper gives each changing call the same sequence: take the cash lock,
 * begin a transaction on the platform's SQLite database, and run the call. In finally, it ends the
 * transaction with a success flag and then releases the lock. Void calls fit the helper by
 * returning null, and read calls bypass it, running with neither lock nor transaction.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.orderpo.lock.CashLock;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.List;
import java.util.function.Supplier;

/**
 * 菜品服务代理: 修改菜品的方法持收银锁, 在一个数据库事务中执行, 失败时回滚并抛出异常; 查询直接委托.
 */
public class InstanceServiceProxy implements IInstanceService {
	private Platform platform;
	private IInstanceService instanceService;
	/**
	 * A shared lock that every write in this class holds for the length of its transaction, so
	 * writes here run one at a time against other holders of the same lock.
	 */
	private CashLock cashLock;

	public InstanceServiceProxy(Platform platform, IInstanceService instanceService, IExceptionHandler exceptionHandler, CashLock cashLock) {
		this.platform = platform;
		this.instanceService = instanceService;
		this.cashLock = cashLock;
	}

	/**
	 * Returns whatever the work returns, after the transaction has ended and the lock has been
	 * released.
	 */
	private <T> T inTransaction(Supplier<T> work) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		// Starts true and turns false only when a RuntimeException leaves the work; this flag is
		// what endTransaction receives.
		boolean success = true;
		try {
			// The lock is taken before the transaction begins and released after it ends. A second
			// caller therefore cannot start its own transaction while this one is open.
			cashLock.lock();
			db.beginTransaction();
			return work.get();
		} catch (RuntimeException t) {
			success = false;
			// Rethrown unchanged after the flag is cleared, so callers see the original exception.
			throw t;
		} finally {
			// Runs on success and on failure alike. Ending the transaction comes before unlocking,
			// so the transaction is closed before another caller can take the lock.
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
			cashLock.unlock();
		}
	}

	@Override
	public List<Instance> getConfirmInstances(String orderId, Short includeCancel) {
		return instanceService.getConfirmInstances(orderId, includeCancel);
	}

	@Override
	public List<Instance> getInstances(String orderId, Short includeCancel) {
		return instanceService.getInstances(orderId, includeCancel);
	}

	@Override
	public void confirmInstances(final String[] instanceIds, final String operator) {
		// The lambda returns null only so that the void call fits Supplier.
		inTransaction(() -> {
			instanceService.confirmInstances(instanceIds, operator);
			return null;
		});
	}

	@Override
	public boolean confirmInstances(final Instance[] instances, final String operator) {
		// The boolean from the wrapped call is handed back once the finally block has ended the
		// transaction.
		return inTransaction(() -> instanceService.confirmInstances(instances, operator));
	}

	@Override
	public void urgeInstances(final String[] instanceIds, final String operator) {
		inTransaction(() -> {
			instanceService.urgeInstances(instanceIds, operator);
			return null;
		});
	}

	@Override
	public Instance urgeInstance(final String instanceId, final String operator) {
		return inTransaction(() -> instanceService.urgeInstance(instanceId, operator));
	}

	@Override
	public Instance addInstance(final Instance instance, final boolean hasChange, final String operator) {
		return inTransaction(() -> instanceService.addInstance(instance, hasChange, operator));
	}

	@Override
	public void affirmProcess(final String serviceBill, final List<Instance> instances, final String operator) {
		inTransaction(() -> {
			instanceService.affirmProcess(serviceBill, instances, operator);
			return null;
		});
	}

	@Override
	public boolean cancelInstance(final String instanceId, final Double num, final Double weight, final String reason, final String operator) {
		// If the cancel throws a runtime exception, endTransaction receives false and the
		// exception propagates.
		return inTransaction(() -> instanceService.cancelInstance(instanceId, num, weight, reason, operator));
	}

	@Override
	public boolean cancelInstances(final List<String> instanceIds, final List<Double> nums, final List<Double> weights, final String reason, final String operator) {
		return inTransaction(() -> instanceService.cancelInstances(instanceIds, nums, weights, reason, operator));
	}

	/**
	 * A lookup by id, made outside the lock.
	 */
	@Override
	public Instance getInstanceById(String instanceId) {
		return instanceService.getInstanceById(instanceId);
	}

	@Override
	public boolean isCanEditPrice(String userId) {
		return instanceService.isCanEditPrice(userId);
	}

	@Override
	public void updateInstanceWithDetail(final String instanceId, final Double num, final Double accountNum, final String makeId,
			final String makeName, final String specDetailId, final String taste, final boolean isPerfect, final boolean isGive,
			final String operator, final Short isWait) {
		// All detail edits for one instance happen inside a single transaction.
		inTransaction(() -> {
			instanceService.updateInstanceWithDetail(instanceId, num, accountNum, makeId, makeName, specDetailId, taste,
					isPerfect, isGive, operator, isWait);
			return null;
		});
	}

	@Override
	public void editInstaceNumber(final String instanceId, final Double num, final Double accountNum, final String operator) {
		inTransaction(() -> {
			instanceService.editInstaceNumber(instanceId, num, accountNum, operator);
			return null;
		});
	}

	@Override
	public void editInstancePrice(final String instanceId, final Double price, final String remark, final String operator) {
		inTransaction(() -> {
			instanceService.editInstancePrice(instanceId, price, remark, operator);
			return null;
		});
	}

	@Override
	public InstanceGetBill getInstanceGetBillByInstanceId(String instanceId) {
		return instanceService.getInstanceGetBillByInstanceId(instanceId);
	}

	@Override
	public Instance addSelfInstance(final String orderId, final String name, final Double num, final String numUnit, final Double weight,
			final String weightUnit, final Double price, final Short isRatio, final String kindMenuId, final String taste,
			final String memo, final String prodPlanId, final Short kind, final String operator, final String userId) {
		// The created instance is returned after the transaction has been ended and the lock
		// released.
		return inTransaction(() -> instanceService.addSelfInstance(orderId, name, num, numUnit, weight, weightUnit, price, isRatio,
				kindMenuId, taste, memo, prodPlanId, kind, operator, userId));
	}

	@Override
	public Instance updateSelfInstance(final String instanceId, final String name, final Double num, final String numUnit,
			final Double weight, final String weightUnit, final Double price, final Short isRatio, final String kindMenuId,
			final String taste, final String memo, final String prodPlanId, final Integer lastVer, final String operator,
			final String userId) {
		return inTransaction(() -> instanceService.updateSelfInstance(instanceId, name, num, numUnit, weight, weightUnit, price,
				isRatio, kindMenuId, taste, memo, prodPlanId, lastVer, operator, userId));
	}

	@Override
	public InstanceBill getInstanceBillByInstanceId(String instanceId) {
		return instanceService.getInstanceBillByInstanceId(instanceId);
	}

	@Override
	public Instance addGiveInstance(final Instance instance, final boolean isPaculiarPrice, final String operator) {
		// Follows the same sequence: lock, transaction, delegated call, then end and unlock.
		return inTransaction(() -> instanceService.addGiveInstance(instance, isPaculiarPrice, operator));
	}
}
