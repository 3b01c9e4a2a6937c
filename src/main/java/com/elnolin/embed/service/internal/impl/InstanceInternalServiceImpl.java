/*
 * Builds, prices and stores order line instances, and reads them back by order or by suit parent.
 * A line starts in newInstance from a menu and may then be adjusted by applyMake, applySpec or
 * applySelfInfo. saveInstance persists it, stamping time, operator and version and recomputing its
 * fee. Lookups sort by create time, and deleteInstance, replaceConfirmInstances and
 * totalByKindMenu build on those lookups. Make and spec prices come from the cache service, reads
 * go through the base service, and writes go through the platform.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.internal.IInstanceInternalService;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstanceInternalServiceImpl implements IInstanceInternalService {
    private Platform platform;
    private IBaseService baseService;
    private ICacheService cacheService;

    public InstanceInternalServiceImpl(Platform platform, IBaseService baseService, ICacheService cacheService) {
        this.platform = platform;
        this.baseService = baseService;
        this.cacheService = cacheService;
    }

    @Override
    public List<Instance> getInstancesByOrderId(String orderId) {
        // Returns every instance of the order, oldest first. totalByKindMenu relies on this order
        // to fix the order of its groups.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ORDERID", orderId);
        qb.orderByAsc("CREATETIME");
        return baseService.query(Instance.class, qb);
    }

    @Override
    public List<Instance> getChildInstances(String suitInstanceId) {
        // Suit children are the instances whose PARENTID equals the suit instance's id, oldest
        // first.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("PARENTID", suitInstanceId);
        qb.orderByAsc("CREATETIME");
        return baseService.query(Instance.class, qb);
    }

    @Override
    public Instance newInstance(Menu menu, double num) {
        Instance instance = new Instance();
        instance.setMenuId(menu.getId());
        instance.setKindMenuId(menu.getKindMenuId());
        instance.setName(menu.getName());
        instance.setUnit(menu.getBuyAccount());
        instance.setAccountUnit(menu.getAccount());
        instance.setPrice(menu.getPrice());
        instance.setMemberPrice(menu.getMemberPrice());
        instance.setIsRatio(menu.getIsRatio() == null ? Base.TRUE : menu.getIsRatio());
        instance.setNum(num);
        instance.setAccountNum(num);
        instance.setKind(Instance.KIND_NORMAL);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        instance.setIsWait(Base.FALSE);
        return instance;
    }

    @Override
    public void applyMake(Instance instance, String makeId, String makeName) {
        // All four make fields are cleared first, so a blank makeId removes any make set earlier
        // instead of leaving a stale price.
        instance.setMakeId(null);
        instance.setMakeName(null);
        instance.setMakePrice(null);
        instance.setMakePriceMode(null);
        if (StringUtils.isBlank(makeId)) {
            return;
        }
        // Price and price mode are filled only from a cached make whose id matches. With no match
        // or no cached list, the id and name are still stored and the price stays null.
        List<MakeVO> makeVOs = cacheService.getMakeVO(instance.getMenuId());
        if (makeVOs != null) {
            for (MakeVO makeVO : makeVOs) {
                if (makeId.equals(makeVO.getMenuMake().getMakeId())) {
                    instance.setMakePrice(makeVO.getMenuMake().getMakePrice());
                    instance.setMakePriceMode(makeVO.getMenuMake().getMakePriceMode());
                    break;
                }
            }
        }
        instance.setMakeId(makeId);
        instance.setMakeName(makeName);
    }

    @Override
    public void applySpec(Instance instance, String specDetailId) {
        // The fields are cleared first, as in applyMake. Here, though, the id is set only on a
        // match, so an id the cache does not know leaves the instance with no spec at all.
        instance.setSpecDetailId(null);
        instance.setSpecDetailName(null);
        instance.setSpecDetailPrice(null);
        instance.setSpecPriceMode(null);
        if (StringUtils.isBlank(specDetailId)) {
            return;
        }
        List<SpecDetailVO> specDetailVOs = cacheService.getSpecDetailVO(instance.getMenuId());
        if (specDetailVOs != null) {
            for (SpecDetailVO specDetailVO : specDetailVOs) {
                // Matches on the menu spec detail's spec item id. The name comes from the spec
                // detail, and the price from the menu spec detail's price scale and price mode.
                if (specDetailId.equals(specDetailVO.getMenuSpecDetail().getSpecItemId())) {
                    instance.setSpecDetailId(specDetailId);
                    instance.setSpecDetailName(specDetailVO.getSpecDetail().getName());
                    instance.setSpecDetailPrice(specDetailVO.getMenuSpecDetail().getPriceScale());
                    instance.setSpecPriceMode(specDetailVO.getMenuSpecDetail().getPriceMode());
                    break;
                }
            }
        }
    }

    @Override
    public void applySelfInfo(Instance instance, String name, Double num, String numUnit, Double weight, String weightUnit,
                              double price, String kindMenuId, String taste, String memo, String prodPlanId) {
        // Charging by weight needs a non-blank weight unit and a positive weight. Example: num 2
        // in plate with weight 1.5 in kg gives accountNum 1.5 in kg, while weight 0 or a blank
        // unit gives accountNum 2 in plate. The count and its unit are kept either way.
        boolean byWeight = StringUtils.isNotBlank(weightUnit) && weight != null && weight > 0;
        instance.setName(name);
        instance.setNum(num);
        instance.setUnit(numUnit);
        instance.setAccountNum(byWeight ? weight : num);
        instance.setAccountUnit(byWeight ? weightUnit : numUnit);
        instance.setPrice(price);
        instance.setKindMenuId(kindMenuId);
        instance.setTaste(taste);
        instance.setMemo(memo);
        instance.setProdPlanId(prodPlanId);
    }

    @Override
    public Instance saveInstance(Instance instance, String opUserId) {
        // A create time of 0 counts as unset, so it is stamped on the first save only and later
        // saves keep it.
        if (instance.getCreateTime() == 0) {
            instance.setCreateTime(System.currentTimeMillis());
        }
        // A null operator keeps whatever operator the instance already had.
        if (opUserId != null) {
            instance.setOpUserId(opUserId);
        }
        // The version starts at 1 and rises by one per save; for example, 3 becomes 4.
        instance.setLastVer(instance.getLastVer() == null ? 1 : instance.getLastVer() + 1);
        // The fee is recomputed before writing, so the stored fee matches the fields just set.
        instance.updateFee();
        instance.save(platform);
        return instance;
    }

    @Override
    public void deleteInstance(Instance instance) {
        // Children are removed before the parent.
        for (Instance child : getChildInstances(instance.getId())) {
            child.delete(platform);
        }
        instance.delete(platform);
    }

    @Override
    public void replaceConfirmInstances(String orderId, Instance[] instances) {
        // Every stored instance of the order that is not in the wait-send status is deleted, and
        // wait-send ones are kept. Each given instance is then written with saveProtocol, so an
        // empty array only deletes.
        for (Instance old : getInstancesByOrderId(orderId)) {
            if (!Instance.STATUS_WAIT_SEND.equals(old.getStatus())) {
                old.delete(platform);
            }
        }
        for (Instance instance : instances) {
            instance.saveProtocol(platform);
        }
    }

    @Override
    public List<KindMenuVO> totalByKindMenu(String orderId, boolean suitChildren) {
        // Insertion order keeps the groups in the order in which each kind menu first appears
        // among the create-time-sorted instances.
        Map<String, KindMenuVO> totals = new LinkedHashMap<String, KindMenuVO>();
        for (Instance instance : getInstancesByOrderId(orderId)) {
            // With suitChildren true only instances that have a parent are counted, and with false
            // only top-level ones; cancelled ones never are. Example: a top-level line with
            // suitChildren false gives isBlank true, which differs from false, so the line is
            // kept.
            if (StringUtils.isBlank(instance.getParentId()) == suitChildren
                    || Instance.STATUS_CANCEL.equals(instance.getStatus())) {
                continue;
            }
            KindMenuVO total = totals.get(instance.getKindMenuId());
            if (total == null) {
                total = new KindMenuVO();
                total.setKindMenuId(instance.getKindMenuId());
                // Instances with no kind menu id share one group under the null key, and that
                // group has no name.
                KindMenu kindMenu = instance.getKindMenuId() == null ? null
                        : cacheService.getKindMenuById(instance.getKindMenuId());
                if (kindMenu != null) {
                    total.setKindMenuName(kindMenu.getName());
                }
                totals.put(instance.getKindMenuId(), total);
            }
            // Counts and fees add up per group. For example, two lines of 1 and 2 at fees 10 and
            // 20 give num 3 and fee 30.
            total.setNum(total.getNum() + instance.getNum());
            total.setFee(total.getFee() + instance.getFee());
        }
        return new ArrayList<KindMenuVO>(totals.values());
    }
}
