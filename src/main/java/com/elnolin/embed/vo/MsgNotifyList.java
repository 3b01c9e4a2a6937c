/*
 * Plain holder for one batch of fetched service calls and notifications, filled through setters.
 */
package com.elnolin.embed.vo;

import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.eatery.work.bo.MsgNotify;
import java.util.List;

/**
 * 从收银服务器取到的新消息
 */
public class MsgNotifyList {

	/** 呼叫服务 */
	private List<ServiceCallVo> serviceCallVos;

	/** 消息提醒 */
	private List<MsgNotify> msgNotifys;

	/** 本次取到的最后时间 */
	private long lastTime;

	/**
	 * Both lists stay null, not empty, until set, so readers must check for null.
	 */
	public List<ServiceCallVo> getServiceCallVos() {
		return serviceCallVos;
	}

	public void setServiceCallVos(List<ServiceCallVo> serviceCallVos) {
		this.serviceCallVos = serviceCallVos;
	}

	public List<MsgNotify> getMsgNotifys() {
		return msgNotifys;
	}

	public void setMsgNotifys(List<MsgNotify> msgNotifys) {
		this.msgNotifys = msgNotifys;
	}

	/**
	 * Stays 0 when never set.
	 */
	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
