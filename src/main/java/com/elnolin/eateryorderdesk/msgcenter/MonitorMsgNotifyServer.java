/*
 * Polls the cashier server every ten seconds for new customer messages and copies them to this
 * device. run reposts itself on the platform's system handler and passes each fetch to
 * ThreadUtils.run; it stops rescheduling once the main activity is finishing. Each fetch asks for
 * messages newer than a stored last time. It saves the orders those messages mention, stores the
 * service calls and add-dish notices, signals listeners and only then advances the stored time.
 * start must be called once to begin the loop.
 */
package com.elnolin.eateryorderdesk.msgcenter;

import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.vo.MsgNotifyList;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 定时从收银服务器取顾客的新消息(呼叫服务, 加菜), 存为消息提醒, 再通知消息列表.
 */
public class MonitorMsgNotifyServer implements Runnable {

	/**
	 * 10 × 1000 = 10000 ms, counted from each run rather than from the end of a fetch, so a slow
	 * fetch does not delay the schedule.
	 */
	private static final long MONITOR_INTERVAL = 10 * 1000;

	// 上次取到的最后时间
	private static final String LAST_TIME = "msgNotifyLastTime";

	private OrderPoApplication application;

	private MainActivity context;

	private Platform platform;

	private IMsgNotifyService msgNotifyService;

	private IOrderPoService orderPoService;

	/**
	 * Any Throwable from receive is logged and swallowed, so the loop keeps running and the stored
	 * last time stays where it was.
	 */
	private Runnable receiveThread = new Runnable() {
		@Override
		public void run() {
			try {
				receive();
			} catch (Throwable e) {
				Log.i("CashDesk", "receive msg notify failed, " + e.getMessage());
			}
		}
	};

	public MonitorMsgNotifyServer(OrderPoApplication application, MainActivity context) {
		this.application = application;
		this.context = context;
		this.platform = application.getPlatform();
		this.msgNotifyService = platform.getBeanFactory().getBean(IMsgNotifyService.class);
		this.orderPoService = platform.getBeanFactory().getBean(IOrderPoService.class);
	}

	public void start() {
		platform.getSystemHandler().post(this);
	}

	@Override
	public void run() {
		// 主界面关闭后不再取
		if (context.isFinishing()) {
			return;
		}
		ThreadUtils.run(receiveThread);
		platform.getSystemHandler().postDelayed(this, MONITOR_INTERVAL);
	}

	/**
	 * synchronized so that overlapping ticks run one at a time and a second fetch starts from the
	 * time the first one stored.
	 */
	private synchronized void receive() {
		SharedPreferences sp = ShareUtils.getSP(context);
		MsgNotifyList msgNotifyList = msgNotifyService.getMsgNotifyList(ShareUtils.getValue(sp, LAST_TIME, "0"));
		List<ServiceCallVo> serviceCallVos = msgNotifyList.getServiceCallVos();
		List<MsgNotify> msgNotifys = msgNotifyList.getMsgNotifys();
		// 消息所在的订单和菜品存到本机, 消息的显示和处理从本机读取
		Set<String> orderIds = new LinkedHashSet<String>();
		// A LinkedHashSet drops repeated order ids while keeping first-seen order, so each order
		// is looked up once even when several messages refer to it.
		for (ServiceCallVo serviceCallVo : serviceCallVos) {
			orderIds.add(serviceCallVo.getServiceCall().getOrderId());
		}
		for (MsgNotify msgNotify : msgNotifys) {
			orderIds.add(msgNotify.getOrderId());
		}
		for (String orderId : orderIds) {
			Order order = StringUtils.isBlank(orderId) ? null : orderPoService.getOrderById(orderId);
			if (order != null) {
				order.saveProtocol(platform);
				orderPoService.getInstancesByOrderId(orderId);
			}
		}
		// 呼叫服务
		if (!serviceCallVos.isEmpty()) {
			msgNotifyService.saveServiceCallVos(serviceCallVos.toArray(new ServiceCallVo[serviceCallVos.size()]));
		}
		// 加菜
		for (MsgNotify msgNotify : msgNotifys) {
			msgNotifyService.createMsgNotifys(msgNotify.getOpType(), msgNotify.getOrderFrom(), msgNotify.getKind(),
					msgNotify.getWaitingOrderId(), msgNotify.getOrderId(), msgNotify.getSeatId(),
					msgNotify.getCustomerRegisterId(), msgNotify.getMemo(), "");
		}
		if (!msgNotifys.isEmpty()) {
			Message msg = new Message();
			msg.what = 70;
			application.getListenerRegister().dispatchMessage(msg);
		}
		// Updated last, after everything is stored, so if an earlier step throws, the next tick
		// fetches the same window again, including any items already saved.
		ShareUtils.updateValue(sp, LAST_TIME, String.valueOf(msgNotifyList.getLastTime()));
	}
}
