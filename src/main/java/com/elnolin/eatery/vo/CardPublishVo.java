package com.elnolin.eatery.vo;

/**
 * 发卡信息
 */
public class CardPublishVo {

	/** 卡类型id */
	private String kindCardId;

	/** 卡号 */
	private String code;

	/** 卡内码 */
	private String innerCode;

	/** 会员姓名 */
	private String customerName;

	/** 手机号 */
	private String mobile;

	/** 性别 */
	private Short sex;

	/** 密码 */
	private String password;

	public String getKindCardId() {
		return kindCardId;
	}

	public void setKindCardId(String kindCardId) {
		this.kindCardId = kindCardId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInnerCode() {
		return innerCode;
	}

	public void setInnerCode(String innerCode) {
		this.innerCode = innerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Short getSex() {
		return sex;
	}

	public void setSex(Short sex) {
		this.sex = sex;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
