/*
 * One order line, which kind marks as a regular dish, a set meal, a dish inside a set or a
 * hand-entered dish, while status marks it as waiting to be sent, sent or returned. Most members
 * are plain accessors. The pricing logic lives in updateFee, which derives fee and ratioFee from
 * price, the spec price and its mode, num or accountNum, and the make surcharge and its mode, then
 * writes both results back. The setters never refresh fee or ratioFee, so callers must set all
 * inputs, including ratio if it is not 100, and then call updateFee.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 菜品实例（订单中的一行）：普通菜、套餐及其子菜、自定义菜
 * 金额 = 单价（含规格价格）× 数量（双单位菜按结账数量）+ 做法加价，折后金额 = 金额 × 折扣率 / 100
 */
public class Instance extends Base {

	/** 待发送 */
	public static final Short STATUS_WAIT_SEND = (short) 1;
	/** 已发送 */
	public static final Short STATUS_NORMAL = (short) 2;
	/** 已退 */
	public static final Short STATUS_CANCEL = (short) 3;

	/** 普通菜 */
	public static final Short KIND_NORMAL = (short) 1;
	/** 套餐 */
	public static final Short KIND_SUIT = (short) 2;
	/** 自定义菜 */
	public static final Short KIND_SELF = (short) 3;
	/** 套餐中的自定义菜 */
	public static final Short KIND_SELF_SUIT = (short) 4;

	/** 订单id */
	private String orderId;

	/** 所属套餐实例id */
	private String parentId;

	/** 套餐明细id */
	private String childId;

	/** 菜品id */
	private String menuId;

	/** 菜类id */
	private String kindMenuId;

	/** 名称 */
	private String name;

	/** 点菜数量 */
	private double num;

	/** 结账数量 */
	private double accountNum;

	/** 点菜单位 */
	private String unit;

	/** 结账单位 */
	private String accountUnit;

	/** 单价 */
	private double price;

	/** 会员价 */
	private Double memberPrice;

	/** 金额 */
	private double fee;

	/** 折扣率 */
	private double ratio;

	/** 折后金额 */
	private double ratioFee;

	/** 是否允许打折 */
	private Short isRatio;

	/** 是否暂不发送 */
	private Short isWait;

	/** 状态 */
	private short status;

	/** 类别 */
	private short kind;

	/** 口味 */
	private String taste;

	/** 备注（退菜原因） */
	private String memo;

	/** 做法id */
	private String makeId;

	/** 做法名称 */
	private String makeName;

	/** 做法加价 */
	private Double makePrice;

	/** 做法加价方式 */
	private Short makePriceMode;

	/** 规格id */
	private String specDetailId;

	/** 规格名称 */
	private String specDetailName;

	/** 规格价格 */
	private Double specDetailPrice;

	/** 规格价格方式 */
	private Short specPriceMode;

	/** 出品方案id */
	private String prodPlanId;

	/** 版本号 */
	private Integer lastVer;

	/** 未确认的子菜数 */
	private int notConfirmCount;

	/** 操作员id */
	private String opUserId;

	/** 点菜时间 */
	private long createTime;

	/**
	 * Defaults the discount rate to 100, meaning no discount; left at the primitive default of 0,
	 * updateFee would compute a discounted amount of 0.
	 */
	public Instance() {
		this.ratio = 100d;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public double getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(double accountNum) {
		this.accountNum = accountNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public void setAccountUnit(String accountUnit) {
		this.accountUnit = accountUnit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Double getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(Double memberPrice) {
		this.memberPrice = memberPrice;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public double getRatioFee() {
		return ratioFee;
	}

	public void setRatioFee(double ratioFee) {
		this.ratioFee = ratioFee;
	}

	/**
	 * updateFee does not read this flag and applies ratio in every case.
	 */
	public Short getIsRatio() {
		return isRatio;
	}

	public void setIsRatio(Short isRatio) {
		this.isRatio = isRatio;
	}

	public Short getIsWait() {
		return isWait;
	}

	public void setIsWait(Short isWait) {
		this.isWait = isWait;
	}

	public short getStatus() {
		return status;
	}

	/**
	 * status is a primitive short while the STATUS_ constants are boxed Short; comparing them with
	 * == unboxes the constant and compares values.
	 */
	public void setStatus(short status) {
		this.status = status;
	}

	public short getKind() {
		return kind;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMakeId() {
		return makeId;
	}

	public void setMakeId(String makeId) {
		this.makeId = makeId;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public Double getMakePrice() {
		return makePrice;
	}

	public void setMakePrice(Double makePrice) {
		this.makePrice = makePrice;
	}

	public Short getMakePriceMode() {
		return makePriceMode;
	}

	public void setMakePriceMode(Short makePriceMode) {
		this.makePriceMode = makePriceMode;
	}

	public String getSpecDetailId() {
		return specDetailId;
	}

	public void setSpecDetailId(String specDetailId) {
		this.specDetailId = specDetailId;
	}

	public String getSpecDetailName() {
		return specDetailName;
	}

	public void setSpecDetailName(String specDetailName) {
		this.specDetailName = specDetailName;
	}

	public Double getSpecDetailPrice() {
		return specDetailPrice;
	}

	public void setSpecDetailPrice(Double specDetailPrice) {
		this.specDetailPrice = specDetailPrice;
	}

	public Short getSpecPriceMode() {
		return specPriceMode;
	}

	public void setSpecPriceMode(Short specPriceMode) {
		this.specPriceMode = specPriceMode;
	}

	public String getProdPlanId() {
		return prodPlanId;
	}

	public void setProdPlanId(String prodPlanId) {
		this.prodPlanId = prodPlanId;
	}

	public Integer getLastVer() {
		return lastVer;
	}

	public void setLastVer(Integer lastVer) {
		this.lastVer = lastVer;
	}

	public int getNotConfirmCount() {
		return notConfirmCount;
	}

	public void setNotConfirmCount(int notConfirmCount) {
		this.notConfirmCount = notConfirmCount;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 结账单位与点菜单位不同即为双单位菜
	 */
	@JsonIgnore
	public boolean isTwoAccount() {
		// A null accountUnit always means a single-unit dish, while any other difference from
		// unit, including a null unit, makes it two-unit. @JsonIgnore keeps this derived flag out
		// of Jackson output.
		return accountUnit != null && !accountUnit.equals(unit);
	}

	/**
	 * 点菜菜类，即kindMenuId
	 */
	@JsonIgnore
	public void setKindBookMenuId(String kindBookMenuId) {
		// Alias that writes kindMenuId, so whichever of the two setters runs last wins;
		// @JsonIgnore stops Jackson from treating it as a separate property.
		this.kindMenuId = kindBookMenuId;
	}

	/**
	 * 按单价、数量、规格与做法重算金额与折后金额
	 */
	public void updateFee() {
		double unitPrice = price;
		if (specDetailPrice != null) {
			// The ratio mode multiplies: price 20 with spec 1.5 gives 30. Any other mode,
			// including a null specPriceMode, adds: 20 + 5 = 25. With no specDetailPrice, the mode
			// is ignored.
			if (MenuSpecDetail.PRICE_MODE_RATIO.equals(specPriceMode)) {
				unitPrice = price * specDetailPrice;
			} else {
				unitPrice = price + specDetailPrice;
			}
		}
		// For example, unitPrice 30 with num 1 and accountNum 2.5 gives 75 when the units differ
		// and 30 when they match.
		double total = unitPrice * (isTwoAccount() ? accountNum : num);
		// The surcharge is added only when both the amount and the mode are set, and a mode
		// matching none of the three branches adds nothing.
		if (makePrice != null && makePriceMode != null) {
			short mode = makePriceMode;
			// The surcharge sits outside the unit price, so the spec ratio never scales it. With
			// makePrice 2, num 3 and accountNum 1.5, the three branches add 2 (once), 6 (times
			// num) and 3 (times accountNum).
			if (mode == MenuMake.MAKEPRICE_TOTAL) {
				total += makePrice;
			} else if (mode == MenuMake.MAKEPRICE_PERBUYACCOUNT) {
				total += makePrice * num;
			} else if (mode == MenuMake.MAKEPRICE_PERUNIT) {
				total += makePrice * accountNum;
			}
		}
		// fee is rounded to cents before the discount is taken, so ratioFee derives from the
		// rounded figure.
		this.fee = round2(total);
		// ratio is a percentage: fee 75.00 at ratio 88 gives 66.00, which is then rounded again.
		this.ratioFee = round2(this.fee * ratio / 100d);
	}

	/**
	 * Rounds to cents with Math.round on value × 100, so halves go up: 0.125 → 12.5 → 13 → 0.13,
	 * and -0.125 → -12.5 → -12 → -0.12.
	 */
	private static double round2(double value) {
		return Math.round(value * 100d) / 100d;
	}
}
