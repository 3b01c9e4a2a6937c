/*
 * Wraps an order service and guards five writes with both the cash lock and a database
 * transaction. Reads and the other writes, such as urgeOrder, mergeOrders, clearSeat and the
 * takeout and waiting-order creators, go straight to the delegate. Guarded methods take the lock
 * with lock() rather than lockWithMonitor(), begin the transaction and call the delegate. In
 * finally they end the transaction with a success flag, then call unlock(). On failure they
 * differ: createOrder, confirmOrder and editOrder catch any Throwable and return null, while
 * cancelOrder and mergeOrder rethrow it.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.orderpo.lock.CashLock;
import com.elnolin.embed.service.IOrderService;

import java.util.Date;
import java.util.List;

public class OrderServiceProxy implements IOrderService{
	private Platform platform;
	private IOrderService orderService;
	/**
	 * Taken before each guarded transaction begins and released only after that transaction ends.
	 */
	private CashLock cashLock;
	
	public OrderServiceProxy(Platform platform, IOrderService orderService, CashLock cashLock){
		this.platform = platform;
		this.orderService = orderService;
		this.cashLock = cashLock;
	}

	@Override
	public List<Order> getNormalOrders() {
		return this.orderService.getNormalOrders();
	}

	@Override
	public Order createOrder(Order order, String operatorId, Short bookType) {
		SQLiteDatabase db = this.platform.getDbHelper().getDatabase();
		// Starts true and is set false only in the catch, which also produces the null return.
		boolean success = true;
		try{
			cashLock.lock();
			db.beginTransaction();
			// The created order is evaluated before finally, so the caller receives it only after
			// the transaction ends and the lock is released.
			return this.orderService.createOrder(order, operatorId, bookType);
		}catch(Throwable t){
			success = false;
			// Any Throwable ends here: the flag goes false and null is returned, so callers must
			// check for null rather than catch an exception.
			return null;
		}finally{
			// The transaction is ended before unlocking, so the lock covers the transaction's end
			// as well as its work.
			DBHelper.endTransaction(success, db, this.platform.getCacheHelper());
			cashLock.unlock();
		}
	}

	@Override
	public Order confirmOrder(String orderId, String memo, String operatorId) {
		SQLiteDatabase db = this.platform.getDbHelper().getDatabase();
		boolean success = true;
		try{
			cashLock.lock();
			db.beginTransaction();
			return this.orderService.confirmOrder(orderId, memo, operatorId);
		}catch(Throwable t){
			success = false;
			// Same pattern as createOrder: a failed confirm yields null, not an exception.
			return null;
		}finally{
			DBHelper.endTransaction(success, db, this.platform.getCacheHelper());
			cashLock.unlock();
		}
	}

	@Override
	public Order urgeOrder(String orderId, String operatorId) {
		// Forwarded with no lock or transaction, unlike confirmOrder and cancelOrder.
		return this.orderService.urgeOrder(orderId, operatorId);
	}

	@Override
	public void cancelOrder(String orderId, String memo, String operatorId) {
		SQLiteDatabase db = this.platform.getDbHelper().getDatabase();
		boolean success = true;
		try{
			cashLock.lock();
			db.beginTransaction();
			this.orderService.cancelOrder(orderId, memo, operatorId);
		}catch(Throwable t){
			// On failure the cancel rolls back and the exception is passed on to the caller.
			success = false;
			throw t;
		}finally{
			DBHelper.endTransaction(success, db, this.platform.getCacheHelper());
			cashLock.unlock();
		}
	}

	@Override
	public void mergeOrder(String sourceOrderId, String targetOrderId, String operatorId) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean success = true;
		try{
			// Same lock-then-transaction order as the other guarded methods, with the matching
			// release order in finally.
			cashLock.lock();
			db.beginTransaction();
			orderService.mergeOrder(sourceOrderId, targetOrderId, operatorId);
		}catch(Throwable t){
			// A failed merge rolls back and the exception reaches the caller, as in cancelOrder.
			success = false;
			throw t;
		}finally{
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
			cashLock.unlock();
		}
	}

	@Override
	public List<KindMenuVO> queryMenuTotal(String orderId) {
		return this.orderService.queryMenuTotal(orderId);
	}

	@Override
	public Order editOrder(String orderId, String seatId,
						   Integer peopleNum, String memo, String feeplanId, String menuTimeId,
						   Short isWait, Short isPrint,String operatorId) {
		SQLiteDatabase db = this.platform.getDbHelper().getDatabase();
		boolean success = true;
		try{
			cashLock.lock();
			db.beginTransaction();
			return this.orderService.editOrder(orderId, seatId, peopleNum, memo, feeplanId, menuTimeId, isWait, isPrint, operatorId);
		}catch(Throwable t){
			success = false;
			// A failed edit rolls into this branch and returns null, as in createOrder and
			// confirmOrder.
			return null;
		}finally{
			DBHelper.endTransaction(success, db, this.platform.getCacheHelper());
			// Unlock follows endTransaction on both the success and the null-return paths.
			cashLock.unlock();
		}
	}

	@Override
	public List<Order> getOrdersBySeat(String seatId) {
		return this.orderService.getOrdersBySeat(seatId);
	}
	@Override
	public List<MenuTime> getValidMenuTime(Date openTime){
		return this.orderService.getValidMenuTime(openTime);
	}
	@Override
	public MenuTime getParticiuleMenuTime(Date openTime){
		return this.orderService.getParticiuleMenuTime(openTime);
	}
	@Override
	public SeatStatus clearSeat(String seatId){
		// The seat status comes straight from the delegate, with no transaction opened here.
		return this.orderService.clearSeat(seatId);
	}

	@Override
	public List<Order> getNormalRetailOrders() {
		return this.orderService.getNormalRetailOrders();
	}
	@Override
	public SeatStatus getSeatStatus(String seatId) {
		return this.orderService.getSeatStatus(seatId);
	}

	@Override
	public void mergeOrders(String targetOrderId, List<String> sourceOrders,
			String operatorId) {
		// Unlike mergeOrder, merging a list of source orders runs with no lock or transaction
		// opened here.
		this.orderService.mergeOrders(targetOrderId, sourceOrders, operatorId);
	}

	@Override
	public void refreshSeatStatus() {
		// Forwarded directly, so no lock is held while seat statuses are refreshed.
		this.orderService.refreshSeatStatus();
	}

	@Override
	public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String operatorId, String message) {
		// Waiting-order and takeout creators are forwarded unguarded; no lock or transaction is
		// opened here.
		return orderService.createTakeOutOrderFromWaitingOrder(waitingOrder, operatorId, message);
	}

	@Override
	public List<Order> getTakeoutOrders(String keyword, String timeFlag, Short status, int pageNum, int pageSize) {
		// Paging and filter arguments pass through unchanged; getTakeoutOrdersCount takes the same
		// filters without the paging pair.
		return this.orderService.getTakeoutOrders(keyword, timeFlag, status, pageNum, pageSize);
	}

	@Override
	public Integer getTakeoutOrdersCount(String keyword, String timeFlag, Short status) {
		return this.orderService.getTakeoutOrdersCount(keyword, timeFlag, status);
	}

	@Override
	public Order createTakeoutOrder(Order order, String operatorId) {
		return orderService.createTakeoutOrder(order, operatorId);
	}

	@Override
	public List<Order> getAutoConfirmTakeoutOrders(int preTime) {
		// The preTime value is handed to the delegate as given, with no range check here.
		return orderService.getAutoConfirmTakeoutOrders(preTime);
	}

	@Override
	public List<Order> getNormalPaidOrders() {
		return this.orderService.getNormalPaidOrders();
	}

	@Override
	public List<Order> getNormalPaidRetails() {
		return this.orderService.getNormalPaidRetails();
	}

	@Override
	public Order createOrderFromWaitingOrder(WaitingOrder waitingOrder,
			String seatId, String operatorId, String message) {
		return orderService.createOrderFromWaitingOrder(waitingOrder, seatId, operatorId, message);
	}

	@Override
	public Integer getNormalRetailOrdersCount() {
		return orderService.getNormalRetailOrdersCount();
	}

	@Override
	public Order splitOrMergeOrder(Order order, String targetOrderId, int peopleCount, List<Instance> instances, String operatorId) {
		return null;
	}

	@Override
	public int getPaidOrdersCount() {
		// Forwarded directly, like the other count queries.
		return orderService.getPaidOrdersCount();
	}
}
