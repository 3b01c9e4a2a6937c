package com.elnolin.embed.service;

import android.graphics.Bitmap;

import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.CustomerRegister;
import com.elnolin.card.bo.KindCard;
import com.elnolin.card.vo.CustomerRegisterVo;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.CardPublishVo;
import com.elnolin.eatery.vo.CardQueryVO;
import com.elnolin.eatery.vo.CardSaveResult;

import java.util.List;

/**
 * Member card operations. Amounts in pay, cardPayWithoutPwd and cancelPay are passed as Strings,
 * while ratioDegree takes a Double ratio. Pay results come back as booleans; ratio and cancel
 * calls return nothing. getKindCard(false) returns the allowed card kinds, per its doc.
 */
public interface ICardService {

    /**
     * Same ids, amount and payItems as pay, but with a card type instead of pwd and input.
     */
    public boolean cardPayWithoutPwd(String cardNum, String type,String billId,String opUserId,String shopId,String payId,String amount,String payItems);

    /**
     * 公用刷卡接口
     *
     * @param cardNum 卡号
     * @param pwd 卡密码
     * @param payId 支付id（从前台获得）
     * @param payItems 支付明细（从前台获得）
     * @param amount 支付金额（从前台获得）
     * @return true 支付成功
     */
    public boolean pay(String cardNum, String pwd,String billId,String opUserId,String shopId,
                       String payId, String amount, String payItems,String input);

    /**
     * 返点消费
     *
     * @param billId
     * @param type 卡类型
     * @param cardNum
     * @param ratio 返点额度
     */
    public void ratioDegree(String billId, String type, String cardNum,
                            String opUserId, Double ratio, String shopId, String shiftId, String payItems);
    /**
     *返点消费 取消
     * @param billId
     * @param type
     * @param cardNum
     * @param opUserId
     * @param shopId
     */
    public void cancelRatioDegree(String billId, String type, String cardNum,String opUserId,String shopId,String shiftId,String payItems);

    /**
     * 取消支付
     *
     * @param cardNum 卡号
     * @param payId 支付类型ID（从前台获得）
     * @param payItems 支付明细（从前台获得）
     */
    public void cancelPay(String cardNum, String payId,
            String billId,String opUserId,String shopId,String shiftId,
            String payItems);


    /**
     * 获取卡信息
     *
     * @return entity
     */
    public CustomerRegister getCustomerRegister(String customerId);

    /**
     * 获取pos通道验证码
     *
     * @return 验证码图片
     */
    public Bitmap getCheckCodedByCashDesk();
    /**
     * 获取刷卡错误次数 本地
     *
     * @return 错误次数
     */
    public int getErrorTimesByCashDesk();

    /**
     * 获取卡种类
     * @param isOther 是否是获取卡的种类（false 获取是允许的卡类型）
     * @return KindCard[]
     */
    public KindCard[] getKindCard(
            boolean isOther);

    /**
     * 发卡
     * @param cardPublishVo 发卡信息
     * @return CardSaveResult
     */
    public CardSaveResult publishCard(CardPublishVo cardPublishVo);

    /**
     * 获取所有卡号
     * @return 所有客户
     */
    public List<Customer> getCustomers();

    /**
     * 获取卡信息
     * @param cardCode
     * @param shopId
     * @return cardDetail
     */
    public CardDetail getCard(String cardCode,String shopId,String userId);
    /**
     * 获取卡号Id
     */
    public CustomerRegisterVo getCardCustomer(String cardId);
    /**
     * 获取是否挂失过
     */
    public CardQueryVO queryCardStatus(String qrCode);
    /**
     * 获取客户头像地址
     */
    public String getHeadShotURL(String cardId);

    /**
     * 客户搜索
     * @param name 客户名称
     * @param phone 客户电话号码
     * @return list 客户
     */
    public List<Customer> getCustomer(String name, String phone);

    /***
     * 修改密码
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    public void updateCardPassword(String oldPwd, String newPwd,
                                   String billId, String shopId,String userId);

    /**
     *
     * @param cardNo 卡号
     * @param phone 电话号码
     * @param shopId  shopId
     * @param userId 操作人
     * @return CardDetail 列表
     */
    public List<CardDetail> findCard(String cardNo, String phone, String shopId,String userId);

    /**
     * 发送信息接口
     * @param message
     */
    public boolean sendMessage(String phone,String message,String billId);

    /**
     * 根据条形码找会员卡
     * @param CardCode
     */
    public CardDetail findCardByCheckCode(String CardCode,int CardType,String shopId);

}
