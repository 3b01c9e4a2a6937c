/*
 * Declares operations on the instances of a bill: fetching by bill and bill type, confirming,
 * urging, adding, cancelling, and editing quantity, price and details. Most changing methods take
 * an operator or userId string for the acting person. Confirm, urge and cancel each have a single
 * and a batch form.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.List;

public interface IInstanceService {
    public List<Instance> getConfirmInstances(String billId, Short billType);
    public List<Instance> getInstances(String billId, Short billType);
    /**
     * The id-array form returns nothing, while the Instance-array overload below reports a boolean
     * result.
     */
    public void confirmInstances(String[] instanceIds, String operator);
    public boolean confirmInstances(Instance[] instances, String operator);
    /**
     * Batch urging returns nothing; the single form below returns the urged Instance.
     */
    public void urgeInstances(String[] instanceId, String operator);
    public Instance urgeInstance(String instanceId, String operator);
    /**
     * Takes the instance to add with a hasChange flag and returns an Instance.
     */
    public Instance addInstance(Instance instance, boolean hasChange,
                                String operator);
    public void affirmProcess(String serviceBill, List<Instance> instances, String operator);
    public boolean cancelInstance(String instanceId,Double number,Double weight,String remark,String operator);
    /**
     * Batch cancel takes separate lists of ids, numbers and weights, matched by position, and one
     * remark for the whole batch.
     */
    public boolean cancelInstances(List<String> instanceIds,List<Double> numbers,List<Double> weights,String remark,String operator);
    public Instance getInstanceById(String instanceId) ;
    public boolean isCanEditPrice(String userId);
    /**
     * 修改实例：主要针对deliveryEnable类型标识的实例
     * @param instanceId
     * @param number
     * @param weight
     * @param name
     * @param remark
     * @param unit
     * @param styleId
     * @param isPaculiarPrice 0 不变，1变换
     */
    public void updateInstanceWithDetail(String instanceId, Double number, Double weight,
                                         String name, String remark, String unit, String styleId,
                                         boolean isPerfect, boolean isPaculiarPrice ,String userId, Short type);
    /**
     * Changes only number and weight; price changes go through editInstancePrice, which also takes
     * a remark.
     */
    public void editInstaceNumber(String instanceId, Double number, Double weight, String operator);
    public void editInstancePrice(String instanceId, Double price, String remark, String userId);
    public InstanceGetBill getInstanceGetBillByInstanceId(String instanceId);

    /**
     * addSelfInstance and updateSelfInstance share the same field list up to the end: add takes a
     * Short svcChargeOperNo and a billId, update takes an Integer svcChargeOperNo and an
     * instanceId. Make method and taste ids each arrive as one string.
     */
    public  Instance addSelfInstance(String trayName,String currencyId,Double price,String unitId,Double quantity,String instanceMemo,Double weight,
                                     Short trayType,String makeMethodIds,String tasteIds,String specId,String printerId,Short svcChargeOperNo,
                                     String billId,String userId);

    public  Instance updateSelfInstance(String trayName,String currencyId,Double price,String unitId,Double quantity,String instanceMemo,Double weight,
                                        Short trayType,String makeMethodIds,String tasteIds,String specId,String printerId,Integer svcChargeOperNo,
                                        String instanceId,String userId);
    /**
     * Like getInstanceGetBillByInstanceId, this looks up a bill record by instance id, but returns
     * an InstanceBill.
     */
    public InstanceBill getInstanceBillByInstanceId(String instanceId);
    /**
     * 新增实例：用于修改翻台，转台，拆单等
     * @param instance
     * @param isPaculiarPrice false 不变 true变换
     * @param operator
     */
    Instance addGiveInstance(final Instance instance, boolean isPaculiarPrice, final String operator);
}
