/*
 * Wraps a message-notify service so that each write runs under the cash lock and inside a database
 * transaction, while paging, counting and getMsgNotifyList pass straight through. For
 * createMsgNotifys, processMsgNotify, removeMsgNotify and saveServiceCallVos the order is: lock,
 * begin transaction, delegate, end transaction with a success flag, optionally notify, unlock. The
 * object-changed registry comes from the platform at construction. filterMessage is called on it
 * only after a successful transaction has ended and before the lock is released. createMsgNotifys
 * sends no such message.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.orderpo.lock.CashLock;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.vo.MsgNotifyList;

import java.util.List;

public class MsgNotifyServiceProxy implements IMsgNotifyService{
	private IMsgNotifyService msgNotifyService;
	/**
	 * Set from platform.getSimpleObjectChangedRegist() in the constructor and used only after
	 * successful writes.
	 */
	private SimpleObjectChangedRegist changedRegist = null;
	private Platform platform;
	private CashLock cashLock;
	
	public MsgNotifyServiceProxy(IMsgNotifyService msgNotifyService, Platform platform, CashLock cashLock, ListenerRegister listenerRegister){
		this.msgNotifyService = msgNotifyService;
		this.platform = platform;
		this.cashLock = cashLock;
		this.changedRegist = platform.getSimpleObjectChangedRegist();
	}
	
	@Override
	public List<MsgNotify> getMsgNotifys(Short status, int pageNum, int pageSize) {
		return this.msgNotifyService.getMsgNotifys(status, pageNum, pageSize);
	}

	@Override
	public int getMsgNotifysCount(Short status) {
		return this.msgNotifyService.getMsgNotifysCount(status);
	}

	@Override
	public MsgNotify createMsgNotifys(Short opType, Short orderFrom,
			Short Kind, String waitingOrderId, String orderId, String seatId,
			String customerRegisterId, String memo, String opUserId) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		// Cleared only in the catch, so endTransaction and unlockWithBroadcast both receive false
		// when the delegate throws a RuntimeException.
		boolean success = true;
		try{
			cashLock.lockWithMonitor();
			db.beginTransaction();
			// The created notify is evaluated before finally, so it reaches the caller only after
			// the transaction ends and the lock is released.
			return this.msgNotifyService.createMsgNotifys(opType, orderFrom, Kind, waitingOrderId, orderId, seatId, customerRegisterId, memo, opUserId);
		} catch(RuntimeException t) {
			success = false;
			throw t;
		}finally{
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
			// Unlocking comes last, after the transaction has ended, and the broadcast is told
			// whether the call succeeded.
			cashLock.unlockWithBroadcast(success);
		}
	}

	@Override
	public void processMsgNotify(MsgNotify msgNotify) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean success = true;
		try{
			cashLock.lockWithMonitor();
			db.beginTransaction();
			this.msgNotifyService.processMsgNotify(msgNotify);
		} catch(RuntimeException t){
			success = false;
			throw t;
		} finally{
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
			// The registry is told only on success and only after the transaction has ended, so
			// nothing is sent for a failed call. The same code 71 is used by removeMsgNotify.
			if(success){
				changedRegist.filterMessage(71);
			}
			cashLock.unlockWithBroadcast(success);
		}
	}

	@Override
	public void removeMsgNotify(MsgNotify msgNotify) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean success = true;
		try{
			cashLock.lockWithMonitor();
			db.beginTransaction();
			this.msgNotifyService.removeMsgNotify(msgNotify);
		}catch(RuntimeException t){
			success = false;
			throw t;
		}finally{
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
			if(success){
				// Same notification rule as processMsgNotify: sent only when the removal did not
				// throw.
				changedRegist.filterMessage(71);
			}
			cashLock.unlockWithBroadcast(success);
		}
	}

	@Override
	public MsgNotifyList getMsgNotifyList(String lastTime) {
		return this.msgNotifyService.getMsgNotifyList(lastTime);
	}
	
	@Override
	public List<WaitingMessage> saveServiceCallVos(ServiceCallVo[] serviceCallVos) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean success = true;
		try{
			cashLock.lockWithMonitor();
			db.beginTransaction();
			// The returned list is computed before finally, so the notification and unlock happen
			// before the caller receives it.
			return msgNotifyService.saveServiceCallVos(serviceCallVos);
		}catch(RuntimeException t){
			success = false;
			throw t;
		}finally{
			DBHelper.endTransaction(success, db, platform.getCacheHelper());
			if(success){
				// Two codes are passed here, unlike the single code used by processMsgNotify and
				// removeMsgNotify.
				changedRegist.filterMessage(31, 32);
			}
			cashLock.unlockWithBroadcast(success);
		}
	}
	
}
