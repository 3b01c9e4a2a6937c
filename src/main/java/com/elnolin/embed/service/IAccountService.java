package com.elnolin.embed.service;

import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.List;

/**
 * Bill settlement calls: discount calculation, permission checks, invoicing and pays. Bill, shop
 * and user ids come in as Strings on each call. checkHasDiscountPlanPermission and invoicing are
 * overloaded by parameter list only. The rate passed to calculateInstances and calculateAll is a
 * primitive double and cannot be null. The ratio, income and isSub values in checkHasRatio*,
 * endPay, getUserRatio and getUserForceRatio are wrapper types and can carry null.
 * checkHasRatioPermission takes instance ids as one String, while calculateInstances takes a
 * String[]. saveOrUpdatePay and saveOrUpdateVipCardPay use primitive doubles for receivable and
 * received. clearPayById reports its outcome as a boolean, while clearPay returns nothing.
 */
public interface IAccountService {
    /**
     * 转入支付过程
     * @param serviceBill
     */
    public void processServiceBill(ServiceBill serviceBill);
    /**
     * 当前单据下的实例
     * @param billId
     * @return 所有实例集合
     */
    public List<Instance> getAccountInstances(String billId);
    /**
     * 获取服务实例
     * @param billId
     * @return serviceBillVO
     */
    public ServiceBillVO getServiceBillVO(String billId);

    /**
     * 获取服务实例
     * @param orderId
     * @return serviceBillVO
     */
    public ServiceBillVO getOrderBillByOrderId(String orderId);
    /**
     * 查询前台权限
     */
    public CheckPermissionResult checkHasDiscountPlanPermissionByCard(String userId,String cardId);

    /**
     * 查询前台权限
     */
    public CheckPermissionResult checkHasDiscountPlanPermission(String userId, String billId);
    /**
     * 查询前台权限
     */
    public CheckPermissionResult checkHasDiscountPlanPermission(String userId, String billId, String discountPlanId);
    /**
     * 查询前台权限（折扣）
     */
    public CheckPermissionResult checkHasRatioPermissionByCard(String userId,Boolean isSub,Double rat);

    /**
     * 查询前台权限（折扣）
     */
    public CheckPermissionResult checkHasRatioPermission(String userId,String instanceIds,Boolean isSub,Double rat);
    /**
     * 获得用户权限折扣默认值
     * @param userId
     */
    public Double getUserRatio(String userId);

    /**
     * 获得用户权限折扣强制校验值
     * @param userId
     * @return 强制校验的折扣
     */
    public Double getUserForceRatio(String userId);
    /**
     * 按折扣方案计算
     */
    public void calculateByDiscountPlan(String billId, String disPlanId,
                                        boolean throwFault, String userId, String shopId);
    /**
     * 部分实例按折扣计算
     * @param billId
     * @param instanceIds
     * @param rate
     * @param throwFault
     * @param userId
     * @param shopId
     */
    public void calculateInstances(String billId, String[] instanceIds, double rate,
                                   boolean throwFault, String userId, String shopId);
    /**
     * 全局折扣计算
     * @param billId
     * @param rate
     * @param throwFault
     * @param userId
     * @param shopId
     */
    public void calculateAll(String billId, double rate, boolean throwFault,
                             String userId, String shopId);

    /**
     * 清除所有单品的值
     * @param billId 单据id
     */
    public void clearRatio(String billId);

    /**
     * 安装会员卡计算
     * @param billId
     * @param shopId
     */
    public void calculateByCard(String billId, CardDetail card,
                                String userId, String shopId);

    /**
     * 安装会员卡计算
     * @param billId
     * @param shopId
     */
    public void calculateByCardWithoutCoverOriginal(String billId, CardDetail card,
                                                    String userId, String shopId);

    /**
     * 发票管理
     * @param billId 账单id
     * @param shopId 餐厅id
     * @param title  抬头
     * @param taxNo  税号
     */
    public void invoicing(String billId, String shopId, String title, String taxNo);
    /**
     *
     * @param billId 账单id
     * @param shopId 餐厅id
     * @param amount 金额
     */
    public void invoicing(String billId, String shopId, double amount);
    /**
     * 会员价格计算
     * @param billId
     * @param memberId
     * @param projectId
     */
    public void calculateByMemberPrice(String billId, String memberId, String projectId);
    /**
     * 是否允许结账
     * @param billId
     */
    public boolean endPay(String billId, Double income, String shopId, String userId, String image);

    /**
     * 已经支付金额
     * @param billId
     */
    public double getPayedFee(String billId);

    /**
     * 取消支付
     * @param billId
     * @param payId
     * @param shopId 餐厅id
     */
    public void cancelPay(String billId, String payId, String shopId,
                          String userId);
    /**
     * 付款重新设定
     * @param payId 付款类型id
     */
    public boolean clearPayById(String payId, String shopId);

    /**
     * 付款重新设定
     * @param billId
     * @param shopId 餐厅
     */
    public void clearPay(String billId, String shopId);
    /**
     * 新建付款类type（0：现金  1：刷卡）
     * @param payId 付款类型id
     * @param receivable 应收金额
     * @param received 实收金额
     * @param shopId 餐厅id
     * @param payDetailVos 付款明细vos
     * @param userId 操作人id
     * @param image 凭证图片
     */
    public Pay saveOrUpdatePay(String payId,
                               double receivable, double received, String shopId,
                               List<PayDetailVO> payDetailVos, String userId, String image);

    /**
     * 新建刷卡付款
     * @param payId 付款类型id
     * @param billId 单据id
     * @param cardId 刷卡卡号
     * @param receivable 应收金额
     * @param received 实收金额
     * @param shopId 餐厅id
     * @param payDetailVos 付款明细vos
     * @param userId 操作人id
     * @param image 凭证图片
     */
    public Pay saveOrUpdateVipCardPay(String payId, String billId, String cardId,
                                      double receivable, double received, String shopId,
                                      List<PayDetailVO> payDetailVos, String userId, String image);

    /**
     * 根据id获取pay
     * @param payId
     * @param shopId
     */
    public Pay getPay(String payId, String shopId);

    /**
     * 删除缓存中得pay对象
     * @param payId
     */
    public void deletePayById(String payId);



    /**
     * 获取ByPayId的Detail集合 按事物
     * @param payId
     */
    public List<PayDetail> getPayDetailsByPayId(String payId);

    /**
     * 根据id获取pay
     * @param payId  根据id获取payDetail
     * @param shopId
     */
    public PayDetail getPayDetail(String payId, String shopId);

    /**
     * 获取账单Pays集合 按时间
     * @param billId
     * @return payList
     */
    public List<Pay> getPays(String billId);



}
