/*
 * Manages set-meal (suit) order items and their child dishes on the local device, using the cache
 * service for menu and suit-detail lookups and the instance internal service to build, price and
 * save items. A suit is saved first, and each child takes the suit's id as parentId and the id of
 * the suit menu detail that produced it as childId. Items still waiting to be sent are edited
 * locally. Sent children are cancelled through a remote POST, whose returned sent items replace
 * the order's local ones. Fixed children hold the detail quantity times the suit quantity, and
 * updateSuit rescales them when the suit count changes.
 */
package com.elnolin.embed.service.impl;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IInstanceInternalService;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐: 套餐和子菜都是订单上的菜品, 子菜的parentId为套餐id, childId为套餐明细id.
 * 固定子菜的数量为明细数量乘以套餐数量; 套餐金额只算套餐本身, 子菜不计入账单.
 * 待发送的在本机修改; 已发送的子菜退菜时调用收银服务器.
 */
public class SuitInstanceServiceImpl implements ISuitInstanceService {
    /**
     * application is used only to turn remote-call failures into exceptions, platform only for
     * local deletes, and remoteCall only for cancelling sent children.
     */
    private Application application;
    private Platform platform;
    private IRemoteCall remoteCall;
    private IBaseService baseService;
    private IInstanceInternalService instanceInternalService;
    private ICacheService cacheService;
    private ObjectMapper objectMapper;

    public SuitInstanceServiceImpl(Application application, Platform platform, IRemoteCall remoteCall, IBaseService baseService,
                                   IInstanceInternalService instanceInternalService, ICacheService cacheService,
                                   ObjectMapper objectMapper, IOrderOperInfoService orderOperInfoService) {
        this.application = application;
        this.platform = platform;
        this.remoteCall = remoteCall;
        this.baseService = baseService;
        this.instanceInternalService = instanceInternalService;
        this.cacheService = cacheService;
        this.objectMapper = objectMapper;
    }

    /**
     * 新增套餐及其固定子菜(可选分类的明细不加)
     */
    @Override
    public Instance addSuit(String orderId, String menuId, Double num, String taste, boolean temp, boolean noPrint,
                            String operator, String userId) {
        // An unknown menu id returns null and saves nothing.
        Menu menu = cacheService.getMenuById(menuId);
        if (menu == null) {
            return null;
        }
        // num is unboxed here, so a null num throws before anything is saved. newInstance gives
        // quantity and account quantity both equal to num, and the kind is then switched to suit.
        Instance suit = instanceInternalService.newInstance(menu, num);
        suit.setOrderId(orderId);
        suit.setKind(Instance.KIND_SUIT);
        suit.setAccountUnit(menu.getBuyAccount());
        suit.setTaste(taste);
        // The suit is saved before any child is built, and every child takes suit.getId() as its
        // parentId.
        instanceInternalService.saveInstance(suit, operator);
        List<SuitMenuDetail> details = cacheService.getSuitMenuDetailsBySuitMenuId(menuId);
        if (details != null) {
            for (SuitMenuDetail detail : details) {
                // Details whose menu id is the string "0" are skipped, as are details whose menu
                // is missing from the cache; neither case raises an error.
                if (!"0".equals(detail.getDetailMenuId())) {
                    Menu childMenu = cacheService.getMenuById(detail.getDetailMenuId());
                    if (childMenu != null) {
                        // A null detail quantity counts as 1. For example, detail quantity 2 with
                        // suit quantity 3 gives 6 for both num and accountNum, and a null detail
                        // quantity with 3 suits gives 3.
                        double childNum = (detail.getNum() == null ? 1d : detail.getNum()) * num;
                        saveChild(suit, childMenu, detail.getId(), childNum, childNum, operator);
                    }
                }
            }
        }
        return suit;
    }

    /**
     * Builds a child from the menu with separate quantity and account quantity, links it to the
     * suit's order, id and detail id, and returns what saveInstance returns; the kind stays as
     * newInstance set it.
     */
    private Instance saveChild(Instance suit, Menu menu, String suitMenuDetailId, double num, double accountNum,
                               String operator) {
        Instance child = instanceInternalService.newInstance(menu, num);
        child.setAccountNum(accountNum);
        child.setOrderId(suit.getOrderId());
        child.setParentId(suit.getId());
        child.setChildId(suitMenuDetailId);
        return instanceInternalService.saveInstance(child, operator);
    }

    @Override
    public SuitMenuProp getSuitMenuById(String suitMenuId) {
        // Loads the suit's properties by suit menu id from the base store; null means no child
        // limit applies in addChildInstance.
        return baseService.get(SuitMenuProp.class, suitMenuId);
    }

    @Override
    public Instance[] getInstanceDetails(String orderId, String suitInstanceId) {
        // Only the suit instance id is used to look up the children; orderId plays no part.
        return instanceInternalService.getChildInstances(suitInstanceId).toArray(new Instance[0]);
    }

    /**
     * 给套餐加一个子菜; 没有明细id时按菜品找套餐明细. 套餐属性限定了子菜数时, 超出则拒绝
     */
    @Override
    public Instance addChildInstance(String suitInstanceId, String menuId, String suitMenuDetailId, Double num,
                                     Double accountNum, String taste, String makeId, String makeName, String specDetailId,
                                     boolean noPrint, String operator, String userId) {
        // Returns null, with nothing saved, when either the suit or the menu is not found.
        Instance suit = baseService.get(Instance.class, suitInstanceId);
        Menu menu = cacheService.getMenuById(menuId);
        if (suit == null || menu == null) {
            return null;
        }
        SuitMenuProp prop = getSuitMenuById(suit.getMenuId());
        // A child count of 0 or less means no limit. Cancelled children do not count: with a limit
        // of 3 and two active plus one cancelled child, the count is 2, so this child is added and
        // the next attempt throws.
        if (prop != null && prop.getChildCount() > 0 && countChildren(suit) >= prop.getChildCount()) {
            throw new BizValidateException("套餐子菜已达上限" + prop.getChildCount() + "个");
        }
        // With no detail id, the first detail whose menu matches is used; if none matches, childId
        // stays null and updateSuit will not rescale this child.
        if (suitMenuDetailId == null) {
            List<SuitMenuDetail> details = cacheService.getSuitMenuDetailsBySuitMenuId(suit.getMenuId());
            if (details != null) {
                for (SuitMenuDetail detail : details) {
                    if (menuId.equals(detail.getDetailMenuId())) {
                        suitMenuDetailId = detail.getId();
                        break;
                    }
                }
            }
        }
        Instance child = instanceInternalService.newInstance(menu, num);
        // A null accountNum falls back to num; a null num fails earlier in newInstance.
        child.setAccountNum(accountNum == null ? num : accountNum);
        child.setOrderId(suit.getOrderId());
        child.setParentId(suit.getId());
        child.setChildId(suitMenuDetailId);
        child.setTaste(taste);
        // Make and spec are applied before the save because saveInstance recalculates the fee from
        // them.
        instanceInternalService.applyMake(child, makeId, makeName);
        instanceInternalService.applySpec(child, specDetailId);
        return instanceInternalService.saveInstance(child, operator);
    }

    /**
     * Counts the suit's children that are not cancelled, so refunded children free up slots under
     * the limit.
     */
    private int countChildren(Instance suit) {
        int count = 0;
        for (Instance child : instanceInternalService.getChildInstances(suit.getId())) {
            if (!Instance.STATUS_CANCEL.equals(child.getStatus())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Instance addMainInstance(String orderId, Instance instance, String operator) {
        // The status is forced to wait-send whatever the incoming instance carries, and the order
        // id passed in overrides its own.
        instance.setOrderId(orderId);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        return instanceInternalService.saveInstance(instance, operator);
    }

    @Override
    public Instance updateChildInstance(String childInstanceId, Double num, Double accountNum, String taste, String makeId,
                                        String makeName, String specDetailId, boolean noPrint, String operator) {
        // No status check is made here, so any child that is found is updated locally and saved,
        // and accountNum defaults to num.
        Instance child = baseService.get(Instance.class, childInstanceId);
        if (child == null) {
            return null;
        }
        child.setNum(num);
        child.setAccountNum(accountNum == null ? num : accountNum);
        child.setTaste(taste);
        instanceInternalService.applyMake(child, makeId, makeName);
        instanceInternalService.applySpec(child, specDetailId);
        return instanceInternalService.saveInstance(child, operator);
    }

    @Override
    public Instance addParentSuit(String orderId, String suitMenuId, Double num, String operator, boolean newParent,
                                  boolean determine, String taste, String userId) {
        // Forwards to addSuit with temp and noPrint false; newParent and determine have no effect.
        return addSuit(orderId, suitMenuId, num, taste, false, false, operator, userId);
    }

    /**
     * 换子菜: 待发送的子菜换成新菜品; 已发送的子菜先退掉, 再加一个待发送的新子菜
     */
    @Override
    public Instance changeChildInstance(String childInstanceId, String menuId, Double num, Double accountNum,
                                        String taste, String makeId, String makeName, String specDetailId,
                                        boolean noPrint, String operator, String userId) {
        // Returns null when either the child or the new menu is not found.
        Instance child = baseService.get(Instance.class, childInstanceId);
        Menu menu = cacheService.getMenuById(menuId);
        if (child == null || menu == null) {
            return null;
        }
        // A child that is not waiting to be sent is cancelled in full with its own quantities, and
        // a new child is saved under the same suit and detail id. Taste, make and spec are not
        // applied in this branch.
        if (!Instance.STATUS_WAIT_SEND.equals(child.getStatus())) {
            removeChildInstance(childInstanceId, child.getAccountNum(), child.getNum(), operator);
            Instance suit = baseService.get(Instance.class, child.getParentId());
            return saveChild(suit, menu, child.getChildId(), num, accountNum == null ? num : accountNum, operator);
        }
        // A waiting child is rebuilt from the new menu but keeps its id, creation time and
        // version, so the save overwrites the same record instead of adding one. Fields not copied
        // here, such as status, come from newInstance.
        Instance changed = instanceInternalService.newInstance(menu, num);
        changed.setId(child.getId());
        changed.setAccountNum(accountNum == null ? num : accountNum);
        changed.setOrderId(child.getOrderId());
        changed.setParentId(child.getParentId());
        changed.setChildId(child.getChildId());
        changed.setCreateTime(child.getCreateTime());
        changed.setLastVer(child.getLastVer());
        changed.setTaste(taste);
        instanceInternalService.applyMake(changed, makeId, makeName);
        instanceInternalService.applySpec(changed, specDetailId);
        return instanceInternalService.saveInstance(changed, operator);
    }

    /**
     * 保存套餐的数量、口味与备注; 固定子菜的数量随套餐数量变化; 选中的可选子菜新增或更新
     */
    @Override
    public Instance updateSuit(String suitInstanceId, Double num, String taste, String memo, boolean determine,
                               Instance[] children, String operator, String userId) {
        // Returns null when the suit is missing.
        Instance suit = baseService.get(Instance.class, suitInstanceId);
        if (suit == null) {
            return null;
        }
        // A suit that is not waiting to be sent is returned unchanged, and the children array is
        // ignored too.
        if (!Instance.STATUS_WAIT_SEND.equals(suit.getStatus())) {
            return suit;
        }
        // The new count is compared with the stored account quantity, within a tolerance of
        // 0.00001. With a stored 2, new 3 and detail quantity 2, each waiting fixed child goes
        // from 4 to 6. Sent children, children with no detail id and "0"-menu details keep their
        // quantities.
        if (num != null && Math.abs(num - suit.getAccountNum()) > 0.00001) {
            // 套餐份数与保存的不同(界面可能已改了num), 固定子菜按套餐明细数重算
            for (Instance child : instanceInternalService.getChildInstances(suit.getId())) {
                SuitMenuDetail detail = StringUtils.isBlank(child.getChildId()) ? null
                        : cacheService.getSuitMenuDetailsById(child.getChildId());
                if (Instance.STATUS_WAIT_SEND.equals(child.getStatus()) && detail != null
                        && !"0".equals(detail.getDetailMenuId())) {
                    double childNum = (detail.getNum() == null ? 1d : detail.getNum()) * num;
                    if (Math.abs(childNum - child.getNum()) > 0.00001) {
                        child.setNum(childNum);
                        child.setAccountNum(childNum);
                        instanceInternalService.saveInstance(child, operator);
                    }
                }
            }
            // Quantity and account quantity are both set to the new count, so the next comparison
            // above sees it.
            suit.setNum(num);
            suit.setAccountNum(num);
        }
        // Taste is always overwritten, even with null, while memo is kept when null is passed.
        suit.setTaste(taste);
        if (memo != null) {
            suit.setMemo(memo);
        }
        // The suit is saved before the passed children are handled.
        instanceInternalService.saveInstance(suit, operator);
        if (children != null) {
            for (Instance child : children) {
                // A child with a null id, or an id not found in the store, is inserted as a new
                // child of this suit.
                Instance old = child.getId() == null ? null : baseService.get(Instance.class, child.getId());
                if (old == null) {
                    // The id is cleared so the save creates a new record.
                    child.setId(null);
                    child.setOrderId(suit.getOrderId());
                    child.setParentId(suit.getId());
                    child.setStatus(Instance.STATUS_WAIT_SEND);
                    // Kind 0 is treated as unset and becomes normal.
                    if (child.getKind() == 0) {
                        child.setKind(Instance.KIND_NORMAL);
                    }
                    // Only a two-account child with a nonzero account quantity keeps it. For
                    // example, num 2 with accountNum 1.5 keeps 1.5 when two-account, and otherwise
                    // becomes 2.
                    if (!child.isTwoAccount() || child.getAccountNum() == 0) {
                        child.setAccountNum(child.getNum());
                    }
                    instanceInternalService.saveInstance(child, operator);
                } else if (Instance.STATUS_WAIT_SEND.equals(old.getStatus())) {
                    old.setNum(child.getNum());
                    old.setAccountNum(child.isTwoAccount() && child.getAccountNum() > 0 ? child.getAccountNum() : child.getNum());
                    instanceInternalService.saveInstance(old, operator);
                }
            }
        }
        return suit;
    }

    @Override
    public SuitMenuDetail getSuitMenuDetail(String suitMenuDetailId) {
        // Reads the detail from the cache by its id.
        return cacheService.getSuitMenuDetailsById(suitMenuDetailId);
    }

    @Override
    public Instance updateSelfChildInstance(String orderId, String suitInstanceId, Double price, String name, Double amount,
                                            String unit, String remark, String suitMenuIds, String operatorId,
                                            String menuId, Integer waitStatus, String orderKey, String refOrderKey) {
        // The id is treated as the child's own id, and its stored kind menu, taste and plan are
        // passed back so they stay as they are. remark becomes the memo, and the null version
        // skips the version check.
        Instance child = baseService.get(Instance.class, suitInstanceId);
        return updateSelfChildInstanceWithPrice(suitInstanceId, name, amount, unit, null, null, price,
                child == null ? null : child.getKindMenuId(), child == null ? null : child.getTaste(), remark,
                child == null ? null : child.getProdPlanId(), null, operatorId, operatorId);
    }

    @Override
    public Instance addSelfChildInstance(String parentId, String suitId, Double price, String name, Double amount,
                                         String unit, String remark, String suitMenuIds, String orderId, String operatorId,
                                         String orderKey, String refOrderKey) {
        // parentId is used as the suit instance id; suitId, suitMenuIds, orderId and the order
        // keys are not used.
        return addSelfChildInstanceWithPrice(parentId, name, amount, unit, null, null, price, null, null, remark, null,
                operatorId, operatorId);
    }

    @Override
    public Instance updateSelfChildInstanceWithPrice(String childInstanceId, String name, Double num, String numUnit,
                                                     Double weight, String weightUnit, Double price, String kindMenuId,
                                                     String taste, String memo, String prodPlanId, Integer lastVer,
                                                     String operator, String userId) {
        // Returns null when the child is missing.
        Instance child = baseService.get(Instance.class, childInstanceId);
        if (child == null) {
            return null;
        }
        // The version check runs only when both versions are present. For example, a caller
        // holding version 4 while the stored item is at 5 gets an exception, and nothing is saved.
        if (lastVer != null && child.getLastVer() != null && !lastVer.equals(child.getLastVer())) {
            throw new BizValidateException("菜品已被修改, 请刷新后再试");
        }
        // A null price is stored as 0.
        instanceInternalService.applySelfInfo(child, name, num, numUnit, weight, weightUnit, price == null ? 0d : price,
                kindMenuId, taste, memo, prodPlanId);
        return instanceInternalService.saveInstance(child, operator);
    }

    /**
     * 套餐中的自定义菜: 有重量单位时按重量结账
     */
    @Override
    public Instance addSelfChildInstanceWithPrice(String suitInstanceId, String name, Double num, String numUnit,
                                                  Double weight, String weightUnit, Double price, String kindMenuId,
                                                  String taste, String memo, String prodPlanId, String operator,
                                                  String userId) {
        // Returns null when the suit is missing.
        Instance suit = baseService.get(Instance.class, suitInstanceId);
        if (suit == null) {
            return null;
        }
        // The child is built directly instead of from a menu, so it has no childId, and updateSuit
        // never rescales it.
        Instance child = new Instance();
        child.setOrderId(suit.getOrderId());
        child.setParentId(suit.getId());
        child.setKind(Instance.KIND_SELF_SUIT);
        child.setStatus(Instance.STATUS_WAIT_SEND);
        child.setIsWait(Base.FALSE);
        child.setIsRatio(Base.TRUE);
        instanceInternalService.applySelfInfo(child, name, num, numUnit, weight, weightUnit, price == null ? 0d : price,
                kindMenuId, taste, memo, prodPlanId);
        return instanceInternalService.saveInstance(child, operator);
    }

    /**
     * 删除子菜: 待发送的直接删除; 已发送的由收银服务器退菜, 再取回订单的已发送菜品
     */
    @Override
    public void removeChildInstance(String childInstanceId, Double accountNum, Double num, String operator) {
        // A missing or already cancelled child is a no-op.
        Instance child = baseService.get(Instance.class, childInstanceId);
        if (child == null || Instance.STATUS_CANCEL.equals(child.getStatus())) {
            return;
        }
        // A child still waiting to be sent is only deleted locally, and the cashier server is not
        // called.
        if (Instance.STATUS_WAIT_SEND.equals(child.getStatus())) {
            child.delete(platform);
            return;
        }
        // Null quantities default to the child's full stored quantities, which cancels the whole
        // child, and the reason is sent empty.
        String str = remoteCall.callParamsByPost("1318", new Param("instanceId", childInstanceId),
                new Param("num", num == null ? child.getNum() : num),
                new Param("accountNum", accountNum == null ? child.getAccountNum() : accountNum),
                new Param("reason", ""), new Param("operatorId", operator));
        try {
            // The server reply must be a JSON array of instances; it replaces the order's local
            // sent items. Any parse or replace failure is rethrown through the remote exception
            // handler.
            Instance[] instances = objectMapper.readValue(str, Instance[].class);
            instanceInternalService.replaceConfirmInstances(child.getOrderId(), instances);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, application);
        }
    }

    @Override
    public Instance updateSuitWithName(String orderId, String suitInstanceId, Double amount, Double price, String name,
                                       String unit, boolean noPrint, Instance[] children, String orderKey,
                                       String refOrderKey) {
        // Returns null when the suit is missing.
        Instance suit = baseService.get(Instance.class, suitInstanceId);
        if (suit == null) {
            return null;
        }
        // Name, unit and account unit change only while the suit is waiting to be sent, and a null
        // price keeps the old one. This save runs first because updateSuit loads the suit by id
        // again and saves it.
        if (Instance.STATUS_WAIT_SEND.equals(suit.getStatus())) {
            suit.setName(name);
            suit.setUnit(unit);
            suit.setAccountUnit(unit);
            if (price != null) {
                suit.setPrice(price);
            }
            instanceInternalService.saveInstance(suit, null);
        }
        // The current taste is passed back so it is not cleared, and the null memo keeps the
        // existing memo.
        return updateSuit(suitInstanceId, amount, suit.getTaste(), null, false, children, null, null);
    }

    /**
     * 订单中套餐子菜按菜类汇总(不含已退的)
     */
    @Override
    public KindMenuVO[] querySuitTotal(String orderId) {
        // The flag true totals suit children rather than the dishes on the bill.
        return instanceInternalService.totalByKindMenu(orderId, true).toArray(new KindMenuVO[0]);
    }

    /**
     * 原料作为待发送的菜品加入订单, 返回最后加入的一个
     */
    @Override
    public Instance updateMaterial(String orderId, List<Instance> instances, String userId) {
        Instance last = null;
        // Loops over a copy of the list, and each item is saved as a waiting main item, with
        // userId passed as operator. An empty list returns null.
        for (Instance instance : new ArrayList<Instance>(instances)) {
            last = addMainInstance(orderId, instance, userId);
        }
        return last;
    }
}
