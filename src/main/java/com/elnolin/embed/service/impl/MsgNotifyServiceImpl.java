/*
 * Stores, pages and updates MsgNotify reminder records, fetches notice lists remotely, and turns
 * incoming service calls into notices. saveServiceCallVos walks each service call and waiting
 * message pair and saves a notice for it through saveMsgNotifyFromServiceCall. Depending on the
 * IS_URGENCY_REVIEW config, that method may urge an instance or a whole order at once. Each
 * waiting message is marked as success or failure, and one new-notice event goes out through
 * listenerRegister when at least one notice was saved. urgeOrder calls the cashier server, clears
 * wait flags on the order, its instances and their waiting kitchen bills, and queues an urgency
 * print bill for the kitchen.
 */
package com.elnolin.embed.service.impl;

import android.app.Application;
import android.os.Message;

import com.elnolin.bo.Base;
import com.elnolin.docking.bo.ServiceCall;
import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.Kitchens;
import com.elnolin.embed.service.orderpo.R;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.vo.MsgNotifyList;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MsgNotifyServiceImpl implements IMsgNotifyService {
    private IBaseService baseService;
    private Application application;
    private Platform platform;
    private IConfigService configService;
    private IInstanceService instanceService;
    private ICacheService cacheService;
    private IInstanceChangeService instanceChangeService;
    private Kitchens kitchens;
    private ListenerRegister listenerRegister;
    private IRemoteCall remoteCall;

    public MsgNotifyServiceImpl(Application application,IBaseService baseService, Platform platform,
                                IConfigService configService, IInstanceService instanceService,
                                ICacheService cacheService, IInstanceChangeService instanceChangeService,
                                Kitchens kitchens, ListenerRegister listenerRegister, IRemoteCall remoteCall) {
        this.application = application;
        this.baseService = baseService;
        this.configService = configService;
        this.instanceService = instanceService;
        this.cacheService = cacheService;
        this.platform = platform;
        this.instanceChangeService = instanceChangeService;
        this.kitchens = kitchens;
        this.listenerRegister = listenerRegister;
        this.remoteCall = remoteCall;
    }

    @Override
    public List<MsgNotify> getMsgNotifys(Short status, int pageNum, int pageSize) {
        QueryBuilder qb = QueryBuilder.newInstance();
        if (status != null) {
            qb.eq("STATUS", status);
            // Processed notices are limited to those created since the start of today, as in the
            // count, so old handled notices are not paged.
            if (MsgNotify.STATUS_PROCESSED.equals(status)) {
                qb.ge("CREATETIME", DateUtils.getDayStart(new Date()));
            }
        } else {
            // With no status given, the query keeps every status-1 notice plus status-2 notices
            // created after today's day start. That start is compared as epoch milliseconds.
            String sql = String.format("(MsgNotify.STATUS = 2 and MsgNotify.CREATETIME>%s) or MsgNotify.STATUS = 1", String.valueOf(DateUtils.getDayStart(new Date()).getTime()));
            qb.addSql(sql);
        }
        // Results are ordered newest first.
        qb.orderByDesc("CREATETIME");
        Page<MsgNotify> page = baseService.query(MsgNotify.class, qb, pageNum, pageSize);
        // A null page gives a null list, not an empty one.
        return page == null ? null : page.getRecords();
    }

    @Override
    public int getMsgNotifysCount(Short status) {
        // The filters match getMsgNotifys line for line so that counts and pages agree. Change
        // both together.
        QueryBuilder qb = QueryBuilder.newInstance();
        if (status != null) {
            qb.eq("STATUS", status);
            if (MsgNotify.STATUS_PROCESSED.equals(status)) {
                qb.ge("CREATETIME", DateUtils.getDayStart(new Date()));
            }
        } else {
            String sql = String.format("(MsgNotify.STATUS = 2 and MsgNotify.CREATETIME>%s) or MsgNotify.STATUS = 1", String.valueOf(DateUtils.getDayStart(new Date()).getTime()));
            qb.addSql(sql);
        }
        return baseService.count(MsgNotify.class, qb);
    }

    @Override
    public MsgNotify createMsgNotifys(Short opType, Short orderFrom, Short kind,
                                      String waitingOrderId, String orderId, String seatId,
                                      String customerRegisterId, String memo, String opUserId) {
        MsgNotify msgNotify = new MsgNotify();
        msgNotify.setOpType(opType);
        msgNotify.setOrderFrom(orderFrom);
        msgNotify.setKind(kind);
        msgNotify.setWaitingOrderId(waitingOrderId);
        msgNotify.setOrderId(orderId);
        msgNotify.setSeatId(seatId);
        msgNotify.setCustomerRegisterId(customerRegisterId);
        // Every notice created here starts as not processed and is saved before it is returned.
        msgNotify.setStatus(MsgNotify.STATUS_NOT_PROCESS);
        msgNotify.setMemo(memo);
        msgNotify.setOpUserId(opUserId);
        msgNotify.save(platform);
        return msgNotify;
    }

    @Override
    public void processMsgNotify(MsgNotify msgNotify) {
        // Processing only flips the status; the record stays stored, unlike removeMsgNotify, which
        // deletes it.
        msgNotify.setStatus(MsgNotify.STATUS_PROCESSED);
        msgNotify.save(platform);
    }

    @Override
    public void removeMsgNotify(MsgNotify msgNotify) {
        msgNotify.delete(platform);
    }

    @Override
    public MsgNotifyList getMsgNotifyList(String lastTime) {
        // Remote code "1901" is sent with lastTime, and the reply is parsed with the platform's
        // ObjectMapper. Any call or parse failure goes through RemoteExceptionHandler.
        String str = remoteCall.callParamsByPost("1901", new Param("lastTime", lastTime));
        try {
            return platform.getObjectMapper().readValue(str, MsgNotifyList.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, application);
        }
    }

    @Override
    public List<WaitingMessage> saveServiceCallVos(ServiceCallVo[] serviceCallVos) {
        // A null array returns null rather than an empty list.
        if (serviceCallVos != null) {
            List<String> newMsgNotifyIds = new ArrayList<>();
            List<WaitingMessage> wms = new ArrayList<>();
            for (ServiceCallVo serviceCallVo : serviceCallVos) {
                ServiceCall sc = serviceCallVo.getServiceCall();
                WaitingMessage wm = serviceCallVo.getWaitingMessage();
                // Only pairs holding both parts produce a notice. A pair without a waiting message
                // is skipped and does not appear in the result.
                if (sc != null && wm != null) {
                    try {
                        // Success is set before the work so that saveProtocol stores it. On
                        // failure, the status and error text are set on the object only, not
                        // saved, and returned to the caller.
                        wm.setStatus(WaitingMessage.STATUS_SUCCESS);
                        // 保存消息通知
                        MsgNotify mn = saveMsgNotifyFromServiceCall(sc, wm.getCustomerRegisterId());
                        if (mn != null) {
                            // The ids are collected only to decide whether the batch event should
                            // fire.
                            newMsgNotifyIds.add(mn.getId());
                        }
                        wm.setErrorMessage("");
                        wm.saveProtocol(platform);
                    } catch (Throwable t) {
                        wm.setStatus(WaitingMessage.STATUS_FAILURE);
                        wm.setErrorMessage(t.toString());
                    }
                    wms.add(wm);
                } else if (wm != null) {
                    // A missing service call marks its waiting message as failed with a hint, and
                    // nothing is saved for it.
                    wm.setErrorMessage(application.getString(R.string.serviceCall_or_waitingMessage_null_hint));
                    wm.setStatus(WaitingMessage.STATUS_FAILURE);
                    wms.add(wm);
                }
            }
            // One event covers the whole batch, sent only if at least one notice was saved.
            if (newMsgNotifyIds.size() > 0) {
                sendNewMsgNotify();
            }
            return wms;
        } else {
            return null;
        }
    }

    /**
     * 发送新的提醒消息
     */
    private void sendNewMsgNotify() {
        Message msg = new Message();
        // new message notify event
        msg.what = 70;
        listenerRegister.dispatchMessage(msg);
    }

    /**
     * 从呼叫中心信息保存提醒消息
     */
    private MsgNotify saveMsgNotifyFromServiceCall(ServiceCall sc, String customerRegisterId) {
        MsgNotify msgNotify = new MsgNotify();
        // call codes: 4 urge instance, 3 cancel instance, 5 urge whole order
        if ("4".equals(sc.getCode())) {
            // With IS_URGENCY_REVIEW on, an urge becomes a check notice left for staff and nothing
            // is urged now. Otherwise the instance is urged immediately and the notice only
            // informs.
            if(configService.getConfigBoolean("IS_URGENCY_REVIEW")){
                msgNotify.setOpType(MsgNotify.OPTYPE_URGE_INSTANCE_CHECK);
            }else{
                // The memo is split on '|' and its second part is taken as the instance id. For
                // example, "text|inst1" urges "inst1". A memo without '|' skips urging but still
                // records the info notice.
                String[] memoParts = sc.getMemo().split("\\|");
                if(memoParts.length > 1){
                    String instanceId = memoParts[1];
                    instanceService.urgeInstance(instanceId, "0");
                }
                msgNotify.setOpType(MsgNotify.OPTYPE_URGE_INSTANCE_INFO);
            }
        } else if ("3".equals(sc.getCode())) {
            msgNotify.setOpType(MsgNotify.OPTYPE_CANCEL_INSTANCE);
        } else if ("5".equals(sc.getCode())) {
            if(configService.getConfigBoolean("IS_URGENCY_REVIEW")) {
                msgNotify.setOpType(MsgNotify.OPTYPE_URGE_ALL_INSTANCE_CHECK);
            }else{
                // The returned order is ignored here. A blank order id does nothing, while a
                // missing or invalid order throws. saveServiceCallVos catches that and marks the
                // message failed.
                urgeOrder(sc.getOrderId(),"0");
                msgNotify.setOpType(MsgNotify.OPTYPE_URGE_ALL_INSTANCE_INFO);
            }
        } else {
            // Any other code, including null, is recorded as a server ring.
            msgNotify.setOpType(MsgNotify.OPTYPE_SERVER_RING);
        }
        msgNotify.setOrderFrom(MsgNotify.ORDER_FROM_CARD);
        msgNotify.setKind(MsgNotify.KIND_SERVICE_CALL);
        msgNotify.setWaitingOrderId("");
        msgNotify.setOrderId(sc.getOrderId());
        msgNotify.setCustomerRegisterId(customerRegisterId);
        // 催菜不需要服务员确认
        if (MsgNotify.OPTYPE_URGE_INSTANCE_INFO.equals(msgNotify.getOpType())
                || MsgNotify.OPTYPE_URGE_ALL_INSTANCE_INFO.equals(msgNotify.getOpType())) {
            msgNotify.setStatus(MsgNotify.STATUS_PROCESSED);
        } else {
            msgNotify.setStatus(MsgNotify.STATUS_NOT_PROCESS);
        }

        msgNotify.setOpUserId("");
        String seatId = sc.getSeatId();
        // The seat id is preferred; a blank one falls back to looking up the seat by code. An
        // unknown code throws, so no notice is saved, but any urging done above stays in effect.
        if (StringUtils.isBlank(seatId)) {
            // fall back to looking up the seat by its code
            Seat seat = cacheService.getSeatByCode(sc.getSeatCode());
            if (seat == null) {
                throw new BizException(application.getString(R.string.seat_not_exist));
            }
            msgNotify.setSeatId(seat.getId());
        } else {
            msgNotify.setSeatId(sc.getSeatId());
        }
        msgNotify.setMemo(sc.getMemo());
        msgNotify.save(platform);
        return msgNotify;
    }

	/**
	 * 催整单业务提取
	 */
	private Order urgeOrder(String orderId, String operatorId) {
		// A blank id returns null before any remote call or change is made.
		if(StringUtils.isBlank(orderId)){
			return null;
		}
		Order order = baseService.get(Order.class, orderId);
		// A missing order, or one flagged not valid, is rejected before the cashier server is
		// called.
		if (order == null || Base.FALSE.equals(order.getIsValid())) {
			throw new BizValidateException(application.getString(R.string.urge_order_failed));
		}
		// 收银服务器催整单
		remoteCall.callParamsByPost("1317", new Param("orderId", orderId), new Param("operatorId", operatorId));
		// 去掉暂不发送标记
		if (Base.TRUE.equals(order.getIsWait())) {
			// This runs after the cashier-server call, and the order is saved only when its wait
			// flag was set.
			order.setIsWait(Base.FALSE);
			order.save(platform);
		}
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERID", orderId);
		List<Instance> instances = baseService.query(Instance.class, qb);
		if ((instances != null && !instances.isEmpty())) {
			// Every instance of the order is cleared and saved, even if its flag was already
			// false.
			for (Instance instance : instances) {
				// 去掉暂不发送标记
				instance.setIsWait(Base.FALSE);
				instance.save(platform);
				// For each instance, only bills still marked waiting are loaded. Each one is
				// cleared, saved, then pushed to kitchens so the kitchen side sees the change.
				QueryBuilder qb2 = QueryBuilder.newInstance();
				qb2.eq("INSTANCEID", instance.getId());
				qb2.eq("ISWAIT", Base.TRUE);
				List<InstanceGetBill> ibs = baseService.query(InstanceGetBill.class, qb2);
				if (ibs != null && !ibs.isEmpty()) {
					for (InstanceGetBill instanceGetBill : ibs) {
						// 去掉暂不发送标记
						instanceGetBill.setIsWait(Base.FALSE);
						instanceGetBill.save(platform);
						kitchens.updateInstanceGetBill(instanceGetBill);
					}
				}
			}
		}
		// 发送消息给厨房
		PrintBill bill = new PrintBill();
		// The bill carries the order's current seat as its old seat id. It is saved before being
		// queued as a kitchen message without a kitchen point id.
		bill.setAction(PrintBill.ORDER_URGENCY);
		bill.setOldSeatId(order.getSeatId());
		bill.setOrderId(order.getId());
		bill.save(platform);
		instanceChangeService.addKitchenMessageWithoutKitchenPointId(bill);
		// The order is returned with its wait flag already cleared.
		return order;
	}
}
