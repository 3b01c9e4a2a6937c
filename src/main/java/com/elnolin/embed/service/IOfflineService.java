/*
 * Declares sending instances for a bill and paying by card, returning SendResult or RemoteResult.
 * Each send method has a WithOpUserId twin; sendInstances takes a trailing extra2 argument that
 * its twin lacks.
 */
package com.elnolin.embed.service;

import com.elnolin.card.bo.RemoteResult;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.vo.SendResult;
import com.elnolin.eatery.work.bo.Instance;

import java.util.List;

public interface IOfflineService {
    public SendResult sendAddInstances(String billId,String extra,List<Instance> instances,boolean isDifferent, boolean needConfirm, String operator, String printOrder);
    public SendResult sendAddInstancesWithOpUserId(String billId,String extra,List<Instance> instances,boolean isDifferent, boolean needConfirm, String operator, String printOrder);
    /**
     * Takes receivable and received as boxed Doubles but realIncom as a String, along with the
     * password and the pay detail value objects.
     */
    public RemoteResult payByCard(String serviceBillId, String payId, String billId, String extra,
            String opUserId, String deviceSn, Double receivable, Double received, String password,
            String realIncom, String remainMsg, String extra2, List<PayDetailVO> payDetailVos);
    public SendResult sendInstances(String billId,String extra, String type,List<Instance> instances, String operator,Integer sendType,boolean needConfirm,boolean limitResend,String printOrder,String printToDo, String extra2);
    public SendResult sendInstancesWithOpUserId(String billId,String extra, String type,List<Instance> instances, String operator,Integer sendType,boolean needConfirm,boolean limitResend,String printOrder,String printToDo);
}
