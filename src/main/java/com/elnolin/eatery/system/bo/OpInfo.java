/*
 * Defines the numeric codes that classify a logged operation. The KIND_ constants name the object
 * acted on, and the ACTION_ constants name the action, grouped under their kind; other operation
 * fields come from BaseOpInfo. An action's tens digit follows its kind's number: instance 1 has
 * 11–12, order 2 has 20–24, account 3 has 30–39, ratio 4 has 41–45 and check 5 has 51. Codes
 * repeat between the two groups, for example KIND_UNKNOW and ACTION_INSTANCE_EDIT_NUM are both 11,
 * so read kind and action as separate fields. The constants are boxed Short objects, so compare
 * them with equals.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.eatery.system.bo.base.BaseOpInfo;

/**
 * 操作基础信息，包括名称，对象类型，动作
 */
public class OpInfo extends BaseOpInfo{

	/**
	 * A fixed serialization version; changing it makes objects serialized with the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**********************  操作对象  *********************/
	/**  实例  **/
	public static final Short KIND_INSTANCE = (short)1;
	/**  订单  **/
	public static final Short KIND_ORDER = (short)2;
	/**  账单  **/
	public static final Short KIND_ACCOUNT = (short)3;
	/**  加减比例  **/
	public static final Short KIND_RATIO = (short)4;
	/**  结算单  **/
	public static final Short KIND_CHECK = (short)5;
	/**  未知  **/
	public static final Short KIND_UNKNOW = (short)11;

	/**********************  实例对应的操作  *********************/
	/**  加减数量  **/
	public static final Short ACTION_INSTANCE_EDIT_NUM = (short)11;
	/**  修改时价  **/
	public static final Short ACTION_INSTANCE_EDIT_PRICE = (short)12;

	/**********************  订单对应的操作  *********************/
	/**  加单  */
	public static final Short ACTION_CREATE_ORDER = (short) 20;
	/**  并单  **/
	public static final Short ACTION_ORDER_MERGE = (short)21;
	/**  整单退菜  **/
	public static final Short ACTION_ORDER_CANCEL = (short)22;
	/**  转台  **/
	public static final Short ACTION_ORDER_TRANCE = (short)23;
	/**  并台  **/
	public static final Short ACTION_ORDER_CHANGESEAT = (short)24;

	/**********************  账单对应的操作  *********************/
	/**  挂帐  **/
	public static final Short ACTION_ACCOUNT_END = (short)30;
	/**  结帐  **/
	public static final Short ACTION_ACCOUNT_EDIT = (short)31;
	/**  取消结帐  **/
	public static final Short ACTION_ACCOUNT_CANCEL = (short)32;
	/**  打印帐单（财务联 **/
	public static final Short ACTION_ACCOUNT_PRINT_FILANCE = (short)33;
	/**  打印帐单（客人联 **/
	public static final Short ACTION_ACCOUNT_PRINT_CUSTOMER = (short)34;
	/**  打印账单历史帐单（在历史页面的动作 财务联  */
	public static final Short ACTION_HISTORY_PRINT_FILANCE = (short)35;
	/**  打印账单历史帐单（在历史页面的动作  客人联**/
	public static final Short ACTION_HISTORY_PRINT_CUSTOMER =(short)36;
	/**  打印未结账单（财务联  */
	public static final Short ACTION_PRINT_FILANCE =(short)37;
	/**  打印未结账单（客人联  */
	public static final Short ACTION_PRINT_CUSTOMER =(short)38;
	/**  打发票  */
	public static final Short ACTION_ACCOUNT_PRINT_INVOICE =(short)39;

	/**********************  加减对应的操作  *********************/
	/**  整单加减  **/
	public static final Short ACTION_RATIO_ALL =  (short)41;
	/**  部分加减  **/
	public static final Short ACTION_RATIO_PART = (short)42;
	/**  优惠方案  **/
	public static final Short ACTION_RATIO_DISCOUNT_PLAN = (short)43;
	/**  会员卡打折 **/
	public static final Short ACTION_RATIO_CARD = (short)44;
	/**  种类加减  **/
	public static final Short ACTION_RATIO_KIND = (short)45;

	/**********************  打印对应的操作  *********************/
	/** 打印结算单*/
	public static final Short ACTION_PRINT_CHECK = (short)51;
}
