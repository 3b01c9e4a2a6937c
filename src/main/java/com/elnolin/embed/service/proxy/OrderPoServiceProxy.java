/*
 * Wraps an order and payment service and forwards every call unchanged except deleteInstance,
 * which it runs inside a database transaction from the platform's DB helper. No lock is taken
 * anywhere in this class. deleteInstance catches any Throwable, not only RuntimeException as the
 * menu-balance and message proxies do. It then clears its success flag and rethrows, and
 * DBHelper.endTransaction receives that flag in finally.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IOrderPoService;

import java.util.List;

public class OrderPoServiceProxy implements IOrderPoService{

	private Platform platform;

	/**
	 * Delegate that does the actual work; every method here ends in a call to it.
	 */
	private IOrderPoService orderPoService;

	private IExceptionHandler exceptionHandler;


	public OrderPoServiceProxy(Platform platform, IOrderPoService orderPoService ,IExceptionHandler exceptionHandler) {
		this.platform = platform;
		this.orderPoService = orderPoService;
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public List<Instance> getInstancesByOrderId(String orderId){
		return orderPoService.getInstancesByOrderId(orderId);
	}

	@Override
	public TotalPay getTotalPayById(String totalPayId){
		return orderPoService.getTotalPayById(totalPayId);
	}
	@Override
	public List<SeatStatus> getSeatStatus(){
		return orderPoService.getSeatStatus();
	}

	/**
	 * Reloads are forwarded directly, with no transaction or lock opened around them.
	 */
	@Override
	public boolean reloadTotalPay(String totalPayId){
		return orderPoService.reloadTotalPay(totalPayId);
	}
	@Override
	public boolean reloadInstances(String totalPayId){
		return orderPoService.reloadInstances(totalPayId);
	}

	@Override
	public Order getOrderByTotalPayId(String totalPayId) {
		return this.orderPoService.getOrderByTotalPayId(totalPayId);
	}
    @Override
    public Order getOrderById(String orderId){
    	return this.orderPoService.getOrderById(orderId);
    }

    /**
     * Creating an order from a reservation is forwarded unguarded, unlike deleteInstance.
     */
    @Override
    public Order createOrderFromReserve(Order order,String operatorId, Short bookType) {
    	return this.orderPoService.createOrderFromReserve(order, operatorId, bookType);
    }

    @Override
    public TbttServiceBill getTBServiceBill(String totalPayId){
    	return this.orderPoService.getTBServiceBill(totalPayId);
    }

	@Override
	public List<Order> getOrdersByIds(String[] orderIds) {
		return this.orderPoService.getOrdersByIds(orderIds);
	}

	@Override
	public Bitmap get2DCodeImg(String urlPath){
		return this.orderPoService.get2DCodeImg(urlPath);
	}
	@Override
	public Pay payByCard(String kindPayId, String cardEntityId, String entityId, String cardId, String cardPwd,
			String validatePassword,double payFee,double charge,String totalPayId,List<PayDetailVO> payDetailVOs,String operator,String OpUserId,String operatorName){
		// Card payment is forwarded with all its arguments unchanged and with no transaction
		// opened here.
		return this.orderPoService.payByCard(kindPayId, cardEntityId, entityId, cardId, cardPwd, validatePassword, payFee, charge, totalPayId, payDetailVOs,operator,OpUserId,operatorName);
	}

	@Override
	public void deleteInstance(Instance instance) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		// Stays true unless the delegate throws, and the finally block passes it to
		// endTransaction.
		boolean success = true;
		
		try{
			db.beginTransaction();
			orderPoService.deleteInstance(instance);
		}catch(Throwable t){
			// Any Throwable rolls the deletion back and is passed on to the caller.
			success = false;
			throw t;
		}finally{
			// Runs on both paths, so the transaction is ended before any rethrown exception
			// reaches the caller.
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
		}
	}
	
}
