/*
 * Splits each dish operation by status. Items still in STATUS_WAIT_SEND exist only in the local
 * store and are changed there through IInstanceInternalService. Other items are changed by posting
 * a coded request to the cashier server and writing the returned data back locally.
 * confirmInstances is the hand-over point: it posts pending items to the server and deletes their
 * local copies only after the reply parses. Reply parse failures become exceptions through
 * RemoteExceptionHandler, and most lookups read the local store through IBaseService.
 */
package com.elnolin.embed.service.client;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.kitchen.bo.InstanceGetBill;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品服务: 待发送的菜品只在本机修改; 已发送的菜品(退菜、催菜、称重、改价)调用收银服务器.
 */
public class InstanceServiceClient implements IInstanceService {
    /**
     * Passed to RemoteExceptionHandler when a reply fails to parse.
     */
    private Application application;
    private Platform platform;
    private IRemoteCall remoteCall;
    private IBaseService baseService;
    private ICacheService cacheService;
    /**
     * Local list, save, delete and detail-applying operations for items on this device.
     */
    private IInstanceInternalService instanceInternalService;
    /**
     * Used only to detect orders not yet placed before items are sent.
     */
    private IOrderInternalService orderInternalService;
    private ObjectMapper objectMapper;

    public InstanceServiceClient(Application application, Platform platform, IRemoteCall remoteCall, IBaseService baseService,
                                 ICacheService cacheService, IInstanceChangeService instanceChangeService,
                                 IInstanceInternalService instanceInternalService, IOrderInternalService orderInternalService,
                                 ObjectMapper objectMapper, IOrderOperInfoService orderOperInfoService) {
        this.application = application;
        this.platform = platform;
        this.remoteCall = remoteCall;
        this.baseService = baseService;
        this.cacheService = cacheService;
        this.instanceInternalService = instanceInternalService;
        this.orderInternalService = orderInternalService;
        this.objectMapper = objectMapper;
    }

    /**
     * 已发送的菜品(含子菜); includeCancel为FALSE时不含已退的
     */
    @Override
    public List<Instance> getConfirmInstances(String orderId, Short includeCancel) {
        // Pending items are always skipped. Cancelled items are skipped only when includeCancel
        // equals Base.FALSE, so a null includeCancel keeps them.
        List<Instance> instances = new ArrayList<Instance>();
        for (Instance instance : instanceInternalService.getInstancesByOrderId(orderId)) {
            if (Instance.STATUS_WAIT_SEND.equals(instance.getStatus())
                    || (Base.FALSE.equals(includeCancel) && Instance.STATUS_CANCEL.equals(instance.getStatus()))) {
                continue;
            }
            instances.add(instance);
        }
        return instances;
    }

    /**
     * 账单上的菜品(不含套餐子菜), 套餐带上未发送的子菜数; includeCancel为FALSE时不含已退的
     */
    @Override
    public List<Instance> getInstances(String orderId, Short includeCancel) {
        // Top-level items only: any item with a parent id is a set-meal child and is left out.
        List<Instance> all = instanceInternalService.getInstancesByOrderId(orderId);
        List<Instance> instances = new ArrayList<Instance>();
        for (Instance instance : all) {
            if (StringUtils.isNotBlank(instance.getParentId())
                    || (Base.FALSE.equals(includeCancel) && Instance.STATUS_CANCEL.equals(instance.getStatus()))) {
                continue;
            }
            // Example: a set meal with three children, two of them pending, gets notConfirmCount
            // 2. The inner loop rescans the whole list for every set meal, and the count is
            // written onto the listed object itself.
            if (Instance.KIND_SUIT.equals(instance.getKind())) {
                int count = 0;
                for (Instance child : all) {
                    if (instance.getId().equals(child.getParentId()) && Instance.STATUS_WAIT_SEND.equals(child.getStatus())) {
                        count++;
                    }
                }
                instance.setNotConfirmCount(count);
            }
            instances.add(instance);
        }
        return instances;
    }

    /**
     * Ids not found locally are dropped silently. If none are found, the array overload returns
     * false without a server call.
     */
    @Override
    public void confirmInstances(String[] instanceIds, String operator) {
        List<Instance> instances = new ArrayList<Instance>();
        for (String instanceId : instanceIds) {
            Instance instance = baseService.get(Instance.class, instanceId);
            if (instance != null) {
                instances.add(instance);
            }
        }
        confirmInstances(instances.toArray(new Instance[0]), operator);
    }

    /**
     * 把服务器订单上待发送的菜品发到收银服务器, 本机的待发送记录随后删除
     */
    @Override
    public boolean confirmInstances(Instance[] instances, String operator) {
        // An empty or null array returns false without contacting the server.
        if (instances == null || instances.length == 0) {
            return false;
        }
        // The order id comes from the first item, so every item passed must belong to that order.
        String orderId = instances[0].getOrderId();
        // A temporary order must be placed first; otherwise a BizValidateException is thrown and
        // nothing is sent.
        if (orderInternalService.getTempOrder(orderId) != null) {
            throw new BizValidateException("临时订单请先下单");
        }
        String str = remoteCall.callParamsByPost("1304", new Param("orderId", orderId), new Param("instances", instances),
                new Param("operatorId", operator));
        try {
            // The parsed Order is discarded; parsing only turns an error reply into an exception.
            objectMapper.readValue(str, Order.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, application);
        }
        // Local pending copies are deleted only after a successful parse, so a failed send leaves
        // them pending.
        for (Instance instance : instances) {
            instance.delete(platform);
        }
        return true;
    }

    @Override
    public void urgeInstances(String[] instanceIds, String operator) {
        // Each id is handled on its own. An exception stops the remaining ids.
        for (String instanceId : instanceIds) {
            urgeInstance(instanceId, operator);
        }
    }

    /**
     * 待发送的菜品去掉暂不发送标记; 其它(含本机没有的)由收银服务器催菜
     */
    @Override
    public Instance urgeInstance(String instanceId, String operator) {
        // A local pending item only has its hold flag cleared and is saved; there is no server
        // call.
        Instance instance = baseService.get(Instance.class, instanceId);
        if (instance != null && Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
            instance.setIsWait(Base.FALSE);
            instance.save(platform);
            return instance;
        }
        // Covers sent items and ids unknown on this device alike.
        return saveRemoteInstance(remoteCall.callParamsByPost("1319", new Param("instanceId", instanceId),
                new Param("operatorId", operator)));
    }

    /**
     * 与订单中一样的待发送普通菜(无规格、做法、口味)合并数量, 返回合并后的菜品
     */
    @Override
    public Instance addInstance(Instance instance, boolean hasChange, String operator) {
        // Example: a pending item of the same dish with num 2, plus a new num of 1, becomes num 3,
        // with accountNum summed too. The passed instance itself is not saved.
        Instance same = getMergeableInstance(instance);
        if (same != null) {
            same.setNum(same.getNum() + instance.getNum());
            same.setAccountNum(same.getAccountNum() + instance.getAccountNum());
            return instanceInternalService.saveInstance(same, operator);
        }
        // A kind of 0 is treated as unset and defaults to a normal dish.
        if (instance.getKind() == 0) {
            instance.setKind(Instance.KIND_NORMAL);
        }
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        if (instance.getIsWait() == null) {
            instance.setIsWait(Base.FALSE);
        }
        // Takes the discount flag from the cached menu. It falls back to Base.TRUE when the menu
        // or its flag is missing.
        if (instance.getIsRatio() == null) {
            Menu menu = cacheService.getMenuById(instance.getMenuId());
            instance.setIsRatio(menu != null && menu.getIsRatio() != null ? menu.getIsRatio() : Base.TRUE);
        }
        return instanceInternalService.saveInstance(instance, operator);
    }

    /**
     * New items that are two-account, or carry a spec, make or taste, never merge.
     */
    private Instance getMergeableInstance(Instance instance) {
        if (instance.isTwoAccount() || StringUtils.isNotBlank(instance.getSpecDetailId())
                || StringUtils.isNotBlank(instance.getMakeId()) || StringUtils.isNotBlank(instance.getTaste())) {
            return null;
        }
        for (Instance old : instanceInternalService.getInstancesByOrderId(instance.getOrderId())) {
            // The existing item must be pending, normal, top-level, the same dish, free of spec,
            // make, taste and memo, not on hold (and neither may the new item), and carry the same
            // ratio.
            if (Instance.STATUS_WAIT_SEND.equals(old.getStatus()) && Instance.KIND_NORMAL.equals(old.getKind())
                    && StringUtils.isBlank(old.getParentId()) && StringUtils.equals(old.getMenuId(), instance.getMenuId())
                    && StringUtils.isBlank(old.getSpecDetailId()) && StringUtils.isBlank(old.getMakeId())
                    && StringUtils.isBlank(old.getTaste()) && StringUtils.isBlank(old.getMemo())
                    && Base.FALSE.equals(old.getIsWait()) && Base.FALSE.equals(instance.getIsWait())
                    && old.getRatio() == instance.getRatio()) {
                return old;
            }
        }
        return null;
    }

    @Override
    public void affirmProcess(String serviceBill, List<Instance> instances, String operator) {
        // Delegates to the array overload.
        confirmInstances(instances.toArray(new Instance[0]), operator);
    }

    /**
     * 待发送的菜品直接删除(或减少数量); 已发送的菜品由收银服务器退菜, 再取回订单的已发送菜品
     */
    @Override
    public boolean cancelInstance(String instanceId, Double number, Double weight, String reason, String operator) {
        // A missing or already cancelled item returns false.
        Instance instance = baseService.get(Instance.class, instanceId);
        if (instance == null || Instance.STATUS_CANCEL.equals(instance.getStatus())) {
            return false;
        }
        // A null number means the whole quantity, and a null weight means the same as num.
        // Example: num 5, number 2, weight null gives accountNum 2.
        double num = number == null ? instance.getNum() : number;
        double accountNum = weight == null ? num : weight;
        if (Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
            // The 0.00001 tolerance treats 1.999995 out of 2 as everything. Non-normal kinds are
            // deleted whole, whatever number is asked.
            if (num >= instance.getNum() - 0.00001 || !Instance.KIND_NORMAL.equals(instance.getKind())) {
                instanceInternalService.deleteInstance(instance);
            } else {
                // Partial cancel of a pending item reduces both quantity and account quantity.
                instance.setNum(instance.getNum() - num);
                instance.setAccountNum(instance.getAccountNum() - accountNum);
                instanceInternalService.saveInstance(instance, operator);
            }
            return true;
        }
        // A sent item is cancelled by the server; a null reason goes out as an empty string.
        String str = remoteCall.callParamsByPost("1318", new Param("instanceId", instanceId), new Param("num", num),
                new Param("accountNum", accountNum), new Param("reason", StringUtils.defaultString(reason)),
                new Param("operatorId", operator));
        try {
            // The reply holds the order's sent items, which replace the local ones.
            Instance[] instances = objectMapper.readValue(str, Instance[].class);
            instanceInternalService.replaceConfirmInstances(instance.getOrderId(), instances);
            return true;
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, application);
        }
    }

    @Override
    public boolean cancelInstances(List<String> instanceIds, List<Double> numbers, List<Double> weights, String remark,
                                   String operator) {
        boolean result = true;
        for (int i = 0; i < instanceIds.size(); i++) {
            // The cancel call comes first in the expression, so every item is attempted even after
            // a false. The three lists are read by the same index.
            result = cancelInstance(instanceIds.get(i), numbers.get(i), weights.get(i), remark, operator) && result;
        }
        return result;
    }

    @Override
    public Instance getInstanceById(String instanceId) {
        return baseService.get(Instance.class, instanceId);
    }

    @Override
    public boolean isCanEditPrice(String userId) {
        User user = cacheService.getUserById(userId);
        if (user != null && user.getPermissions() != null) {
            // The permission string is comma-separated and each code is trimmed. Example: "A,
            // INSTANCECHANGEPRICE" gives true.
            for (String code : user.getPermissions().split(",")) {
                if ("INSTANCECHANGEPRICE".equals(code.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateInstanceWithDetail(String instanceId, Double num, Double accountNum, String makeId, String makeName,
                                         String specDetailId, String taste, boolean isPerfect, boolean isGive,
                                         String operator, Short isWait) {
        Instance instance = baseService.get(Instance.class, instanceId);
        // Changes the stored item whatever its status, and does so locally only.
        instance.setNum(num);
        // A null accountNum defaults to num.
        instance.setAccountNum(accountNum == null ? num : accountNum);
        instanceInternalService.applyMake(instance, makeId, makeName);
        instanceInternalService.applySpec(instance, specDetailId);
        instance.setTaste(taste);
        instance.setIsWait(isWait);
        // 赠送: 折扣率为0, 折后金额为0
        instance.setRatio(isGive ? 0d : 100d);
        instanceInternalService.saveInstance(instance, operator);
    }

    /**
     * 待发送的菜品在本机改数量; 已发送的由收银服务器称重
     */
    @Override
    public void editInstaceNumber(String instanceId, Double num, Double accountNum, String operator) {
        // Pending items change locally and the method returns without a server call.
        Instance instance = baseService.get(Instance.class, instanceId);
        if (instance != null && Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
            instance.setNum(num);
            instance.setAccountNum(accountNum);
            instanceInternalService.saveInstance(instance, operator);
            return;
        }
        // Sent items, and ids not found locally, go to the server for weighing.
        saveRemoteInstance(remoteCall.callParamsByPost("1320", new Param("instanceId", instanceId), new Param("num", num),
                new Param("accountNum", accountNum), new Param("operatorId", operator)));
    }

    /**
     * 待发送的菜品在本机改价; 已发送的由收银服务器改价
     */
    @Override
    public void editInstancePrice(String instanceId, Double price, String remark, String operator) {
        // Only the price changes on a local pending item.
        Instance instance = baseService.get(Instance.class, instanceId);
        if (instance != null && Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
            instance.setPrice(price);
            instanceInternalService.saveInstance(instance, operator);
            return;
        }
        // A null remark goes out as an empty memo.
        saveRemoteInstance(remoteCall.callParamsByPost("1321", new Param("instanceId", instanceId), new Param("price", price),
                new Param("memo", StringUtils.defaultString(remark)), new Param("operatorId", operator)));
    }

    @Override
    public InstanceGetBill getInstanceGetBillByInstanceId(String instanceId) {
        // First InstanceGetBill row whose INSTANCEID matches.
        return baseService.selectOne(InstanceGetBill.class, "INSTANCEID", new String[]{instanceId}, null);
    }

    /**
     * 自定义菜: 有重量单位时按重量结账
     */
    @Override
    public Instance addSelfInstance(String orderId, String name, Double num, String numUnit, Double weight,
                                    String weightUnit, Double price, Short isRatio, String kindMenuId, String taste,
                                    String memo, String prodPlanId, Short kind, String operator, String userId) {
        // A new custom item starts pending and not on hold; applySelfInfo fills in its
        // description, amounts and units.
        Instance instance = new Instance();
        instance.setOrderId(orderId);
        instance.setKind(kind);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        instance.setIsWait(Base.FALSE);
        instanceInternalService.applySelfInfo(instance, name, num, numUnit, weight, weightUnit, price, kindMenuId, taste,
                memo, prodPlanId);
        // Set after applySelfInfo, so the caller's flag wins.
        instance.setIsRatio(isRatio);
        return instanceInternalService.saveInstance(instance, operator);
    }

    @Override
    public Instance updateSelfInstance(String instanceId, String name, Double num, String numUnit, Double weight,
                                       String weightUnit, Double price, Short isRatio, String kindMenuId, String taste,
                                       String memo, String prodPlanId, Integer lastVer, String operator, String userId) {
        Instance instance = baseService.get(Instance.class, instanceId);
        // Version check: a mismatch throws. A null on either side skips the check.
        if (lastVer != null && instance.getLastVer() != null && !lastVer.equals(instance.getLastVer())) {
            throw new BizValidateException("菜品已被修改, 请刷新后再试");
        }
        instanceInternalService.applySelfInfo(instance, name, num, numUnit, weight, weightUnit, price, kindMenuId, taste,
                memo, prodPlanId);
        instance.setIsRatio(isRatio);
        return instanceInternalService.saveInstance(instance, operator);
    }

    @Override
    public InstanceBill getInstanceBillByInstanceId(String instanceId) {
        // First InstanceBill row whose INSTANCEID matches.
        return baseService.selectOne(InstanceBill.class, "INSTANCEID", new String[]{instanceId}, null);
    }

    /**
     * 赠菜: 不与其它菜合并, 折扣率为0
     */
    @Override
    public Instance addGiveInstance(Instance instance, boolean isPaculiarPrice, String operator) {
        // Skips the merge lookup, so a gift always becomes its own row. Unlike addInstance, it
        // does not default isWait or isRatio.
        if (instance.getKind() == 0) {
            instance.setKind(Instance.KIND_NORMAL);
        }
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        instance.setRatio(0d);
        return instanceInternalService.saveInstance(instance, operator);
    }

    /**
     * 收银服务器返回的菜品在本机有记录时更新本机记录
     */
    private Instance saveRemoteInstance(String str) {
        // The server's copy overwrites the local row only when one exists, otherwise it is just
        // returned. A null parse result is returned as is.
        try {
            Instance instance = objectMapper.readValue(str, Instance.class);
            if (instance != null && baseService.get(Instance.class, instance.getId()) != null) {
                instance.saveProtocol(platform);
            }
            return instance;
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, application);
        }
    }
}
