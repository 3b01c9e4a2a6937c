package com.elnolin.embed.vo;

/**
 * 已结账单
 */
public class BillDetail {

	/** 账单id */
	private String totalPayId;

	/** 订单号 */
	private Integer code;

	/** 座位 */
	private String seatName;

	/** 金额 */
	private Double fee;

	/** 实收 */
	private Double payFee;

	/** 付款方式 */
	private String kindPayName;

	/** 结账时间 */
	private long endTime;

	public String getTotalPayId() {
		return totalPayId;
	}

	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Double getPayFee() {
		return payFee;
	}

	public void setPayFee(Double payFee) {
		this.payFee = payFee;
	}

	public String getKindPayName() {
		return kindPayName;
	}

	public void setKindPayName(String kindPayName) {
		this.kindPayName = kindPayName;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
