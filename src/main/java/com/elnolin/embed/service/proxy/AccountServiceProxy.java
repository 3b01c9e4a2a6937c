/*
 * Stands in for the account service by forwarding each call to the wrapped IAccountService with
 * the same arguments and returning its result unchanged. Unlike the instance and suit proxies, no
 * call here opens a database transaction or takes the cash lock, so how writes are grouped is left
 * to the wrapped service. Exceptions thrown by the wrapped service reach the caller as they are.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.List;

/**
 * 结账服务代理, 各方法直接委托.
 */
public class AccountServiceProxy implements IAccountService {
	/**
	 * The target of every call; the proxy holds no other state.
	 */
	private IAccountService accountService;

	/**
	 * Only the wrapped service is kept; the platform and exception handler arguments are not
	 * stored.
	 */
	public AccountServiceProxy(Platform platform, IAccountService accountService, IExceptionHandler exceptionHandler) {
		this.accountService = accountService;
	}

	@Override
	public void processServiceBill(ServiceBill serviceBill) {
		// Runs outside any transaction or lock opened by this class.
		accountService.processServiceBill(serviceBill);
	}

	@Override
	public List<Instance> getAccountInstances(String totalPayId) {
		return accountService.getAccountInstances(totalPayId);
	}

	@Override
	public ServiceBillVO getServiceBillVO(String totalPayId) {
		return accountService.getServiceBillVO(totalPayId);
	}

	@Override
	public ServiceBillVO getOrderBillByOrderId(String orderId) {
		return accountService.getOrderBillByOrderId(orderId);
	}

	/**
	 * Permission results come back exactly as the wrapped service builds them, for each of the
	 * card, user id and username-password overloads.
	 */
	@Override
	public CheckPermissionResult checkHasDiscountPlanPermissionByCard(String cardNo, String discountPlanId) {
		return accountService.checkHasDiscountPlanPermissionByCard(cardNo, discountPlanId);
	}

	@Override
	public CheckPermissionResult checkHasDiscountPlanPermission(String userId, String discountPlanId) {
		return accountService.checkHasDiscountPlanPermission(userId, discountPlanId);
	}

	@Override
	public CheckPermissionResult checkHasDiscountPlanPermission(String username, String password, String discountPlanId) {
		return accountService.checkHasDiscountPlanPermission(username, password, discountPlanId);
	}

	@Override
	public CheckPermissionResult checkHasRatioPermissionByCard(String cardNo, Boolean isSub, Double ratio) {
		return accountService.checkHasRatioPermissionByCard(cardNo, isSub, ratio);
	}

	@Override
	public CheckPermissionResult checkHasRatioPermission(String userId, String instanceIds, Boolean isSub, Double ratio) {
		return accountService.checkHasRatioPermission(userId, instanceIds, isSub, ratio);
	}

	/**
	 * A null Double from the wrapped service is returned as null; no default is applied here.
	 */
	@Override
	public Double getUserRatio(String userId) {
		return accountService.getUserRatio(userId);
	}

	@Override
	public Double getUserForceRatio(String userId) {
		return accountService.getUserForceRatio(userId);
	}

	/**
	 * Each calculate and clear call is forwarded on its own. Several such calls in a row are not
	 * grouped into one unit by this class.
	 */
	@Override
	public void calculateByDiscountPlan(String totalPayId, String discountPlanId, boolean isForce, String reason, String operatorId) {
		accountService.calculateByDiscountPlan(totalPayId, discountPlanId, isForce, reason, operatorId);
	}

	@Override
	public void calculateInstances(String totalPayId, String[] instanceIds, double ratio, boolean isForce, String reason, String operatorId) {
		accountService.calculateInstances(totalPayId, instanceIds, ratio, isForce, reason, operatorId);
	}

	@Override
	public void calculateAll(String totalPayId, double ratio, boolean isForce, String reason, String operatorId) {
		accountService.calculateAll(totalPayId, ratio, isForce, reason, operatorId);
	}

	@Override
	public void clearRatio(String totalPayId) {
		accountService.clearRatio(totalPayId);
	}

	@Override
	public void calculateByCard(String totalPayId, CardDetail card, String cardEntityId, String operatorId) {
		accountService.calculateByCard(totalPayId, card, cardEntityId, operatorId);
	}

	@Override
	public void calculateByCardWithoutCoverOriginal(String totalPayId, CardDetail card, String cardEntityId, String operatorId) {
		accountService.calculateByCardWithoutCoverOriginal(totalPayId, card, cardEntityId, operatorId);
	}

	@Override
	public void invoicing(String totalPayId, String shopId, String title, String taxNo) {
		accountService.invoicing(totalPayId, shopId, title, taxNo);
	}

	@Override
	public void invoicing(String totalPayId, String shopId, double amount) {
		accountService.invoicing(totalPayId, shopId, amount);
	}

	@Override
	public void calculateByMemberPrice(String totalPayId, String memberId, String projectId) {
		accountService.calculateByMemberPrice(totalPayId, memberId, projectId);
	}

	/**
	 * The boolean result is passed back untouched, and a null income is forwarded as null.
	 */
	@Override
	public boolean endPay(String totalPayId, Double income, String shopId, String image, String operatorId) {
		return accountService.endPay(totalPayId, income, shopId, image, operatorId);
	}

	/**
	 * Returns the primitive double straight from the wrapped call.
	 */
	@Override
	public double getPayedFee(String totalPayId) {
		return accountService.getPayedFee(totalPayId);
	}

	@Override
	public void cancelPay(String totalPayId, String payId, String shopId, String operatorId) {
		accountService.cancelPay(totalPayId, payId, shopId, operatorId);
	}

	/**
	 * Returns the wrapped service's boolean as it is.
	 */
	@Override
	public boolean clearPayById(String payId, String shopId) {
		return accountService.clearPayById(payId, shopId);
	}

	@Override
	public void clearPay(String totalPayId, String shopId) {
		accountService.clearPay(totalPayId, shopId);
	}

	/**
	 * The payment detail list is handed on as the same reference the caller passed in.
	 */
	@Override
	public Pay saveOrUpdatePay(String kindPayId, double fee, double charge, String totalPayId, List<PayDetailVO> payDetailVos, String operatorId, String image) {
		return accountService.saveOrUpdatePay(kindPayId, fee, charge, totalPayId, payDetailVos, operatorId, image);
	}

	@Override
	public Pay saveOrUpdateVipCardPay(String payId, String totalPayId, String cardId, double receivable, double received, String shopId, List<PayDetailVO> payDetailVos, String operatorId, String image) {
		return accountService.saveOrUpdateVipCardPay(payId, totalPayId, cardId, receivable, received, shopId, payDetailVos, operatorId, image);
	}

	@Override
	public Pay getPay(String totalPayId, String kindPayId) {
		return accountService.getPay(totalPayId, kindPayId);
	}

	@Override
	public void deletePayById(String payId) {
		accountService.deletePayById(payId);
	}

	@Override
	public List<PayDetail> getPayDetailsByPayId(String payId) {
		return accountService.getPayDetailsByPayId(payId);
	}

	@Override
	public PayDetail getPayDetail(String payId, String kindPayDetailId) {
		return accountService.getPayDetail(payId, kindPayDetailId);
	}

	/**
	 * Returns the wrapped service's list itself, with no filtering.
	 */
	@Override
	public List<Pay> getPays(String totalPayId) {
		return accountService.getPays(totalPayId);
	}
}
