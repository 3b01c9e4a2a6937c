/*
 * Mutable holder for the settle-and-print order preview: the order id, the print result of the
 * discount plan header image, the card detail after discount and the total fee after the discount
 * plan, as a string.
 */
package com.elnolin.eatery.vo;

/**
 * 结算并打印订单预览参数
 */
public class FinishPaidOrderDetail {

	/** 订单id */
	private String orderId;

	/** 优惠方案头寸图片打印结果 */
	private String headShotResult;

	/** 打折后 */
	private CardDetail cardDetail;

	/** 优惠方案后 */
	private String totalFeeStr;

	/**
	 * Every field is set here at once and none is checked, so a null argument comes back unchanged
	 * from its getter.
	 */
	public FinishPaidOrderDetail(String orderId, String headShotResult,
			CardDetail cardDetail, String totalFeeStr) {
		this.orderId = orderId;
		this.headShotResult = headShotResult;
		this.cardDetail = cardDetail;
		this.totalFeeStr = totalFeeStr;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getHeadShotResult() {
		return headShotResult;
	}

	public void setHeadShotResult(String headShotResult) {
		this.headShotResult = headShotResult;
	}

	public CardDetail getCardDetail() {
		return cardDetail;
	}

	public void setCardDetail(CardDetail cardDetail) {
		this.cardDetail = cardDetail;
	}

	public String getTotalFeeStr() {
		return totalFeeStr;
	}

	public void setTotalFeeStr(String totalFeeStr) {
		this.totalFeeStr = totalFeeStr;
	}

}
