package com.elnolin.embed.service;

import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;

import java.util.List;

public interface ISuitInstanceService {
    /**
     * 新增套餐信息（新建订单 - 子套餐）
     *
     * @param orderId       订单Id
     * @param suitId        套餐ID
     * @param operatorId    操作员ID
     */
    public Instance addChildInstance(String orderId, String suitId, String name, Double price,
                            Double count, String unit, String remark, String suitMenuIds,
                            String operatorId, boolean noPrint, String orderKey, String refOrderKey);

    /**
     * 新增自点非绑定性套餐（新建订单 - 自点非绑定性套餐）
     * @param orderId       订单Id
     * @param order         订单对象
     * @param operatorId    操作员ID
     * @return
     */
    public Instance addMainInstance(String orderId, Instance order, String operatorId);

    /**
     * 新增实例对象（新建订单 - 套餐信息）
     *
     * @param orderId       订单Id
     * @param menuId        菜单ID
     * @param amount        数量
     * @param operatorId    操作员ID
     * @return
     */
    public Instance addSuit(String orderId, String menuId, Double amount,
                            String operatorId, boolean temp, boolean noPrint, String remark, String orderKey);

    /**
     * 更新套餐信息（新建订单 - 子套餐）
     *
     * @param orderId        订单Id
     * @param price          单品价格
     * @param amount         数量
     * @param uints          份数
     * @param remark         备注
     * @param practiceKey    做法key串，以逗号隔开，作为点餐的唯一性，即相同套餐中相同菜品相同key，只能存在一条
     * @param operatorId     操作员ID
     * @return
     */
    public Instance updateChildInstance(String orderId, Double price,
                                       Double amount,
                                       String uints,
                                       String remark,
                                       String practiceKey,
                                       String operatorId,
                                       boolean noPrint,
                                       String orderKey);

    public Instance addParentSuit(String orderId, String suitMenuId, Double suitAmount,
                                     String operatorId, boolean newParent, boolean determine, String remark, String orderKey);

    public Instance changeChildInstance(String orderId, String suitInstanceId,
                                        Double price, Double amount, String units,
                                        String remark, String practiceKey, String operatorId, boolean noPrint, String orderKey, String refOrderKey);
    /**
     * 更新实例对象（新建订单 - 套餐信息）
     *
     * @param orderId        订单Id
     * @param amount         数量
     * @param operatorId     操作员ID
     * @param children       更新后的子套餐集合
     * @return
     */
    public Instance updateSuit(String orderId, Double amount, String operatorId,
                               String remark, boolean determine, Instance[] children, String orderKey, String refOrderKey);

    /**
     * 根据套餐ID，取得套餐及其相关详细明细
     *
     * @param orderId 实例Id
     * @return
     */
    public Instance[] getInstanceDetails(String orderId, String orderKey);

    /**
     * 根据唯一序号取得套餐对象
     *
     * @param suitMenuId
     * @return
     */
    public SuitMenuProp getSuitMenuById(String suitMenuId);

    /**
     * 取得套餐详细信息
     *
     * @return 套餐详情
     */
    public SuitMenuDetail getSuitMenuDetail(String suitMenuId);

    /**
     * 修改子状套餐（子套餐已下单的时候）
     * @param orderId
     * @param suitInstanceId
     * @param price
     * @param name
     * @param amount
     * @param unit
     * @param remark
     * @param suitMenuIds
     * @param operatorId
     * @param menuId
     * @param waitStatus 待确认单的状态，0：待确认新单，1：待确认已有的在原单上增加，2待确认额已有的在新单上增加
     * @param orderKey
     * @param refOrderKey
     * @return
     */
    public Instance updateSelfChildInstance(String orderId, String suitInstanceId, Double price,
                                            String name,
                                            Double amount,
                                            String unit,
                                            String remark,
                                            String suitMenuIds,
                                            String operatorId,
                                            String menuId,
                                            Integer waitStatus,
                                            String orderKey,
                                            String refOrderKey);
    /**
     * 新增自点套餐（新建订单 - 自点套餐）
     * @param parentId      上级ID
     * @param suitId        套餐ID
     * @param price         单品价格
     * @param name          套餐或菜品的名称
     * @param amount        数量
     * @param unit          份数
     * @param remark        备注
     * @param suitMenuIds   套餐组成（所有成分menuId以逗号隔开，作为点餐的唯一性）
     * @param orderId       订单Id
     * @param operatorId    操作员
     * @return
     */
    public Instance addSelfChildInstance(String parentId,
                                    String suitId, Double price,
                                    String name,
                                    Double amount,
                                    String unit,
                                    String remark,
                                    String suitMenuIds,
                                    String orderId,
                                    String operatorId,
                                    String orderKey,
                                    String refOrderKey);

    public Instance updateSelfChildInstanceWithPrice(String orderId,
                                                     String suitInstanceId,
                                                     Double price,
                                                     String name,
                                                     Double amount,
                                                     String unit,
                                                     Double unitPrice,
                                                     String remark,
                                                     String suitMenuIds,
                                                     String operatorId,
                                                     String menuId,
                                                     Integer waitStatus,
                                                     String orderKey,
                                                     String refOrderKey);

    public Instance addSelfChildInstanceWithPrice(String parentId,
                                                  String suitId,
                                                  Double price,
                                                  String name,
                                                  Double amount,
                                                  String unit,
                                                  Double unitPrice,
                                                  String remark,
                                                  String suitMenuIds,
                                                  String orderId,
                                                  String operatorId,
                                                  String orderKey,
                                                  String refOrderKey);

    public void removeChildInstance(String instanceId, Double price, Double amount, String operatorId);

    public Instance updateSuitWithName(String orderId, String suitInstanceId, Double amount,
                        Double price, String name, String uints,
                        boolean noPrint, Instance[] children, String orderKey, String refOrderKey);

    /**
     * 查询全部菜品汇总
     * @param orderId
     * @return
     */
    public KindMenuVO[] querySuitTotal(String orderId);

    /**
     * 添加原材料
     * @param currentOrderId 订单ID
     * @param currentInstanceList 做法列表
     * @param userId 用户ID
     */
    public Instance updateMaterial(String currentOrderId, List<Instance> currentInstanceList, String userId);
}
