/*
 * Pairs a service call with a waiting message so both travel as one value; it only holds the two
 * references.
 */
package com.elnolin.docking.bo;

/**
 * 呼叫服务与对应的等待消息
 */
public class ServiceCallVo {

	/** 呼叫服务 */
	private ServiceCall serviceCall;

	/** 等待消息 */
	private WaitingMessage waitingMessage;

	public ServiceCall getServiceCall() {
		return serviceCall;
	}

	public void setServiceCall(ServiceCall serviceCall) {
		this.serviceCall = serviceCall;
	}

	public WaitingMessage getWaitingMessage() {
		return waitingMessage;
	}

	public void setWaitingMessage(WaitingMessage waitingMessage) {
		this.waitingMessage = waitingMessage;
	}
}
