/*
 * User record that also serves as the platform's IUser, holding the login name, display name,
 * password, staff card number, permission codes and the lowest allowed discount ratio. The setters
 * store values as given, so keeping permissions comma-separated and discountRatio within 0 to 100
 * is left to callers.
 */
package com.elnolin.eatery.security.bo;

import com.elnolin.bo.Base;
import com.elnolin.eatery.IUser;

/**
 * 用户：权限为逗号分隔的权限编码，最低折扣率为0-100
 */
public class User extends Base implements IUser {

	/** 登录名 */
	private String username;

	/** 姓名 */
	private String name;

	/** 密码 */
	private String pwd;

	/** 员工卡号 */
	private String cardNo;

	/** 权限编码，逗号分隔 */
	private String permissions;

	/** 最低折扣率 */
	private Double discountRatio;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public Double getDiscountRatio() {
		return discountRatio;
	}

	public void setDiscountRatio(Double discountRatio) {
		this.discountRatio = discountRatio;
	}
}
