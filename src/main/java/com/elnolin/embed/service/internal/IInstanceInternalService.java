package com.elnolin.embed.service.internal;

import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;

import java.util.List;

/**
 * 菜品在本机的存取与计价
 * 金额 = 单价(含规格价格) × 数量(双单位菜按结账数量) + 做法加价, 由Instance.updateFee计算
 */
public interface IInstanceInternalService {

    /**
     * 订单在本机的全部菜品(含套餐子菜), 按点菜时间排序
     */
    public List<Instance> getInstancesByOrderId(String orderId);

    /**
     * 套餐的子菜, 按点菜时间排序
     */
    public List<Instance> getChildInstances(String suitInstanceId);

    /**
     * 按菜品生成一个待发送的普通菜, 数量与结账数量都为num, 未保存
     */
    public Instance newInstance(Menu menu, double num);

    /**
     * 按菜品的做法设置做法名称、加价与加价方式; makeId为空时清除做法
     */
    public void applyMake(Instance instance, String makeId, String makeName);

    /**
     * 按菜品的规格设置规格名称、价格与价格方式; specDetailId为空时清除规格
     */
    public void applySpec(Instance instance, String specDetailId);

    /**
     * 自定义菜的名称、数量、单位与单价等; 有重量单位时按重量结账
     */
    public void applySelfInfo(Instance instance, String name, Double num, String numUnit, Double weight, String weightUnit,
                              double price, String kindMenuId, String taste, String memo, String prodPlanId);

    /**
     * 重算金额, 版本号加1后保存
     */
    public Instance saveInstance(Instance instance, String opUserId);

    /**
     * 删除菜品及其子菜
     */
    public void deleteInstance(Instance instance);

    /**
     * 用服务器上的已发送菜品替换本机的已发送菜品, 待发送的不动
     */
    public void replaceConfirmInstances(String orderId, Instance[] instances);

    /**
     * 订单中按菜类汇总的数量与金额(不含已退的); suitChildren 为真时汇总套餐子菜, 否则汇总账单上的菜品
     */
    public List<KindMenuVO> totalByKindMenu(String orderId, boolean suitChildren);
}
