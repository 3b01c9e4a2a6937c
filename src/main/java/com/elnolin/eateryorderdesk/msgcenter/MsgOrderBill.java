/*
 * Shows the order behind one message-center notification: seat, order code and open time, people
 * count, customer details, and a list of waiting-instance rows with fee totals. It also offers
 * buttons to approve or reject added items, acknowledge the notice, or call the customer.
 * setCurrentMsgItem is the entry point; it loads the waiting order and order, renders the header,
 * and picks which buttons show. The instance list is fetched on a background thread by
 * renderInstanceThread, then rebuilt on the UI thread from a pool of reusable rows. msgNotify,
 * currentWaitingOrder, currentOrder and currentInstances are shared by all these paths, and the
 * view must be loaded before setCurrentMsgItem writes into it.
 */
package com.elnolin.eateryorderdesk.msgcenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elnolin.card.bo.CustomerRegister;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Constants;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewModule;
import com.elnolin.eatery.orderdesk.IBillView;
import com.elnolin.eatery.orderdesk.IInstanceItem;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.MsgNotifyItem;
import com.elnolin.eatery.orderdesk.iphone.IphoneUtils;
import com.elnolin.eatery.orderdesk.msgcenter.item.MsgInstanceItem;
import com.elnolin.eatery.orderdesk.volleycache.VolleyTool;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.IMessageListener;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.listener.UIThreadProxy;
import com.elnolin.embed.mvc.Mediator;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.ISendOrder2ZmService;
import com.elnolin.embed.service.IWaitingOrderService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the IBillView for its rows, so each MsgInstanceItem calls back here to delete itself or
 * to become the selected row.
 */
public class MsgOrderBill extends AbstractViewModule implements IMessageListener, OnClickListener, IBillView {

	public static final short NORMAL_VIEW = 1;

	public static final short SEAT_OPEN_VIEW = 2;

	public static final short SEAT_CLEAR_VIEW = 3;

	private TextView seatTxt;

	private TextView nameTxt;

	private TextView mobileTxt;

	private ImageView headShotImg;

	private TextView orderNoTxt;

	private TextView newOrderTimeTxt;

	private TextView peopleCountTxt;

	private TextView totalOriginalFeeTxt;

	private TextView totalFeeTxt;

	private TextView instanceCountTxt;

	private MainActivity context;

	private OrderPoApplication application;

	private Platform platform;

	private IOrderService orderService;

	private IBaseService baseService;

	private IWaitingOrderService waitingOrderService;

	private ICacheService cacheService;

	private IMsgNotifyService msgNotifyService;

	private ISendOrder2ZmService sendOrder2ZmService;

	private ICardService cardService;

	private LayoutInflater inflater;

	private ScrollView scrollContainer;

	private LinearLayout instanceList;

	private FrameLayout menuOperContainer;

	private View orderBillView;

	private Button approveAddBtn;

	private Button rejectAddBtn;

	private Button callBtn;

	private Button knownBtn;

	private RelativeLayout btnContainer;

	private FrameLayout containerBtnKnown;

	private Runnable initOrderDataThread;

	private Runnable renderListThread;

	private Runnable scrollViewTopThread;

	private UIThreadProxy renderListThreadProxy;

	private MsgInstanceItem currentInstanceItem;

	/**
	 * Holds reusable row objects. Rows are pushed back when the list is cleared and popped when
	 * rendering; a fresh item is built when it runs dry, so the set of rows grows with the largest
	 * list shown.
	 */
	private Stack<MsgInstanceItem> instanceItemPool;

	/**
	 * Written on a background thread by renderInstanceThread and read on the UI thread by
	 * renderInstance and refreshOrderFeeInfo; renderInstance compares this reference to spot a
	 * newer fetch.
	 */
	private List<WaitingInstance> currentInstances;

	private WaitingOrder currentWaitingOrder;

	private Order currentOrder;

	private Mediator mediator;

	private IExceptionHandler exceptionHandler;

	private Runnable renderInstanceThread;

	/**
	 * Set by setCurrentMsgItem. The button handlers, renderOrderInfo and setCurrentMsgItem's
	 * button logic read it without a null check.
	 */
	private MsgNotify msgNotify;

	/**
	 * Fallback head-shot drawable, switched by gender in setHeadShot and also used as Volley's
	 * loading and error image.
	 */
	private int defaultImage = R.drawable.img_member_boy;

	/**
	 * Services come from the platform bean factory. The module registers itself as a listener so
	 * onMessageReceive gets broadcast messages. initThread runs before anything can render,
	 * because the render paths use its runnables.
	 */
	public MsgOrderBill(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout menuOperContainer, MsgCenterModule msgCenterModule) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.menuOperContainer = menuOperContainer;
		this.orderService = platform.getBeanFactory().getBean(IOrderService.class);
		this.baseService = platform.getBeanFactory().getBean(IBaseService.class);
		this.waitingOrderService = platform.getBeanFactory().getBean(IWaitingOrderService.class);
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.msgNotifyService = platform.getBeanFactory().getBean(IMsgNotifyService.class);
		this.sendOrder2ZmService = platform.getBeanFactory().getBean(ISendOrder2ZmService.class);
		this.cardService = platform.getBeanFactory().getBean(ICardService.class);
		this.mediator = application.getMvcRegister().getMediator();
		this.exceptionHandler = this.application.getExceptionHandler();
		this.application.getListenerRegister().registListener(this);
		this.instanceItemPool = new Stack<MsgInstanceItem>();
		this.initThread();
		ThreadUtils.run(this, exceptionHandler);
	}

	@Override
	protected void doInitData() {
		this.initItemPool();
	}

	@Override
	protected void doLoadView() {
		// Inflated without a parent; doInitView attaches it to menuOperContainer afterwards.
		this.orderBillView = this.inflater.inflate(R.layout.msg_order_bill, null);
		this.instanceList = (LinearLayout) orderBillView.findViewById(R.id.instance_list);
		this.scrollContainer = (ScrollView) orderBillView.findViewById(R.id.scroll_container);
		this.seatTxt = (TextView) orderBillView.findViewById(R.id.txt_seat);
		this.peopleCountTxt = (TextView) orderBillView.findViewById(R.id.txt_people_count);
		this.newOrderTimeTxt = (TextView) orderBillView.findViewById(R.id.txt_new_time);
		this.orderNoTxt = (TextView) orderBillView.findViewById(R.id.txt_order_no);
		this.instanceCountTxt = (TextView) orderBillView.findViewById(R.id.txt_instance_count);
		this.totalOriginalFeeTxt = (TextView) orderBillView.findViewById(R.id.txt_total_fee_original);
		this.totalFeeTxt = (TextView) orderBillView.findViewById(R.id.txt_total_fee);
		this.btnContainer = (RelativeLayout) orderBillView.findViewById(R.id.btn_container);
		this.containerBtnKnown = (FrameLayout) orderBillView.findViewById(R.id.container_btn_known);
		this.rejectAddBtn = (Button) orderBillView.findViewById(R.id.btn_reject_add);
		this.approveAddBtn = (Button) orderBillView.findViewById(R.id.btn_approve_add);
		this.knownBtn = (Button) orderBillView.findViewById(R.id.btn_known);
		this.headShotImg = (ImageView) orderBillView.findViewById(R.id.img_head_shot);
		this.nameTxt = (TextView) orderBillView.findViewById(R.id.txt_name);
		this.mobileTxt = (TextView) orderBillView.findViewById(R.id.txt_mobile);
		this.callBtn = (Button) orderBillView.findViewById(R.id.btn_call);
		// Listeners are wired only after every button has been looked up, since each handler is
		// set on a field filled above.
		this.initButtonEvent();
	}

	@Override
	protected void doInitView() {
		this.menuOperContainer.addView(orderBillView);
	}

	@Override
	protected void doRefreshViewWithData() {
	}

	private void initButtonEvent() {
		// Not wrapped in OnClickListenerProxy like the approve and call buttons. The work itself
		// runs on a background thread that is given the exception handler.
		this.rejectAddBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rejectAddInstance();
			}
		});

		this.approveAddBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				agreeAddInstances();
			}
		}, exceptionHandler));

		// Marks the notification as processed without touching the order or its instances.
		this.knownBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				msgNotifyService.processMsgNotify(msgNotify);
			}
		});
		
		this.callBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneCall();
			}
		}, exceptionHandler));
	}

	/**
	 * Skips everything when no waiting order is loaded. Otherwise, on a background thread, it
	 * rejects each listed instance under the waiting order's customer register id and then
	 * processes the notification. If the list is null or empty, nothing is rejected and the
	 * notification stays unprocessed.
	 */
	private void rejectAddInstance() {
		if (currentWaitingOrder != null) {
			ThreadUtils.run(new Runnable() {

				@Override
				public void run() {
					List<String> names = new ArrayList<String>();
					//驳回单品
					if (currentInstances != null && !currentInstances.isEmpty()) {
						for (WaitingInstance wi : currentInstances) {
							names.add(wi.getName());
							waitingOrderService.rejectAddInstance(
									currentWaitingOrder.getCustomerRegisterId(), wi);
						}
						msgNotifyService.processMsgNotify(msgNotify);
					}
				}
			}, exceptionHandler);

		}
	}

	/**
	 * For a seat-level add check with no order yet, it creates the order from the waiting order,
	 * using the notification's seat and the operator id, and keeps it as currentOrder. Every other
	 * case agrees to add the instances into the existing currentOrder. The notification is
	 * processed afterwards, so an exception from either service call leaves it unprocessed.
	 */
	private void agreeAddInstances() {
		if (MsgNotify.OPTYPE_SEAT_ADD_INSTANCE_CHECK.equals(msgNotify.getOpType())
				&& currentOrder == null) {
			currentOrder = orderService.createOrderFromWaitingOrder(currentWaitingOrder,
					msgNotify.getSeatId(), platform.getOpUserId(), "");
		} else {
			waitingOrderService.agreeAddInstances(currentOrder, currentWaitingOrder.getId(),
					platform.getOpUserId());
		}
		msgNotifyService.processMsgNotify(msgNotify);
	}

	/**
	 * Preloads Constants.INSTANCE_POOL_NUM rows so the first render needs few new inflations.
	 */
	private void initItemPool() {
		for (int i = 0; i < Constants.INSTANCE_POOL_NUM; i++) {
			MsgInstanceItem msgInstanceItem = new MsgInstanceItem(application, context, inflater, this);
			this.instanceItemPool.push(msgInstanceItem);
		}
	}

	public void initOrderData() {

	}

	public void initWithMsgNotifyItem(MsgNotifyItem msgNotifyItem) {
	}

	/**
	 * renderInstanceThread runs off the UI thread and fetches the instances. It then posts
	 * renderListThreadProxy, which runs renderListThread on the UI thread under the exception
	 * handler. scrollViewTopThread scrolls the list to its top.
	 */
	private void initThread() {
		this.initOrderDataThread = new Runnable() {
			public void run() {
				showCurrentOrderInfo();
			}
		};

		this.renderListThread = new Runnable() {

			@Override
			public void run() {
				refreshOrderMenuStatus();
				renderInstance();
			}
		};

		this.renderListThreadProxy = new UIThreadProxy(renderListThread, exceptionHandler);

		this.scrollViewTopThread = new Runnable() {

			@Override
			public void run() {
				scrollContainer.fullScroll(ScrollView.FOCUS_UP);
			}
		};

		this.renderInstanceThread = new Runnable() {

			@Override
			public void run() {
				if (currentWaitingOrder != null) {
					currentInstances = waitingOrderService.getWaitingInstanceByOrderId(currentWaitingOrder.getId());
					context.runOnUiThread(renderListThreadProxy);
				}
			}
		};

	}

	/**
	 * Synchronized so that two posted renders do not interleave their pool and view changes. It
	 * works on a snapshot of currentInstances and first returns every shown row to the pool. Each
	 * row is inserted at index 0, so instances A, B and C get sequence numbers 1, 2 and 3 but show
	 * top to bottom as C, B, A.
	 */
	private synchronized void renderInstance() {
		List<WaitingInstance> instances = currentInstances;
		// reset item pool
		this.resetInstanceItemPool();

		MsgInstanceItem instanceItem;
		WaitingInstance instance;
		for (int i = 0; i < instances.size(); i++) {
			// Stops filling when a newer fetch has replaced the list, so rows from an outdated
			// list are not added.
			if (instances != currentInstances) {
				break;
			}
			if (!instanceItemPool.isEmpty()) {
				instanceItem = instanceItemPool.pop();
			} else {
				instanceItem = new MsgInstanceItem(application, context, inflater, this);
			}
			instance = instances.get(i);
			instanceItem.initWithWaitingInstance(instance);
			instanceItem.setSeqNo(i + 1);
			instanceList.addView(instanceItem.getInstanceView(), 0);
		}

		this.refreshOrderFeeInfo();

	}

	/**
	 * Does nothing until a waiting order is loaded. The header renders at once, while the instance
	 * rows follow after the background fetch.
	 */
	private void showCurrentOrderInfo() {
		if (this.currentWaitingOrder != null) {
			this.renderOrderInfo();
			this.renderInstanceList();
		}
	}

	/**
	 * Clears the header first, so fields that are skipped below stay blank rather than keeping the
	 * previous order's values. An unknown seat id or a missing seat shows an empty name. The order
	 * code and open time appear only when an order exists, for example not for a seat check before
	 * approval.
	 */
	public void renderOrderInfo() {
		this.resetOrderInfo();
		this.refreshMenuTimeInfo();

		if (StringUtils.isNotBlank(msgNotify.getSeatId())) {
			Seat seat = cacheService.getSeatById(msgNotify.getSeatId());
			String seatName;
			if (seat != null) {
				seatName = seat.getName();
			} else {
				seatName = "";
			}
			this.seatTxt.setText(seatName);
		} else {
			this.seatTxt.setText("");
		}
		
		if (currentOrder != null) {
			this.orderNoTxt.setText(String.valueOf(currentOrder.getCode()));
			this.newOrderTimeTxt.setText(DateUtils.format(new Date(currentOrder.getOpenTime()), "yyyy/MM/dd HH:mm"));
		}

		this.peopleCountTxt.setText(String.valueOf(currentWaitingOrder.getPeopleCount()));

		this.setCustomerInfo();
	}

	@Override
	public void renderInstanceList() {
		ThreadUtils.run(renderInstanceThread, exceptionHandler);
	}

	/**
	 * Expects each child view's tag to hold its MsgInstanceItem. The items are pushed back before
	 * removeAllViews so the next render can reuse them.
	 */
	private void resetInstanceItemPool() {
		MsgInstanceItem item;
		int count = instanceList.getChildCount();
		for (int i = 0; i < count; i++) {
			item = (MsgInstanceItem) instanceList.getChildAt(i).getTag();
			instanceItemPool.push(item);
		}
		instanceList.removeAllViews();
	}

	public void deleteInstanceItemView(final IInstanceItem instanceItem) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (instanceItem != null) {
					instanceList.removeView(instanceItem.getInstanceView());
				}
			}
		});
	}

	/**
	 * Sums the fee and counts the entries of the current list. For example, fees 12.5 and 7.25
	 * give a count of 2 and a fee of 19.75, which is passed to NumberUtils.format2.
	 */
	public void refreshOrderFeeInfo() {
		int count = 0;
		double fee = 0;
		for (WaitingInstance waitingInstance : currentInstances) {
			fee += waitingInstance.getFee();
			count++;
		}
		this.totalFeeTxt.setText(NumberUtils.format2(fee));
		this.instanceCountTxt.setText(String.valueOf(count));
	}

	/**
	 * renderInstanceList returns before its fetch finishes, so the totals set here reflect the old
	 * list until renderInstance recomputes them.
	 */
	public void refreshDiscount() {
		renderInstanceList();
		refreshOrderFeeInfo();
	}

	/**
	 * Sets a platform-wide price map from the order's menu time, or null when there is no order or
	 * no menu time id. Either way, the menu module is told to refresh its prices, so this affects
	 * other screens too.
	 */
	private void refreshMenuTimeInfo() {
		if (this.currentOrder != null && StringUtils.isNotBlank(this.currentOrder.getMenuTimeId())) {
			Map<String, Double> menuTimePriceMap = this.cacheService.getMenuTimePriceMapByMenuTimeId(currentOrder.getMenuTimeId());
			this.platform.setCurrentMenuTimePriceMap(menuTimePriceMap);
			this.refreshMenuPrice();
		} else {
			this.platform.setCurrentMenuTimePriceMap(null);
			this.refreshMenuPrice();
		}
	}

	private void refreshMenuPrice() {
		mediator.sendNotification("menu_book_command", null, "refreshMenuPrice");
	}

	@Override
	public void onMessageReceive(Message message) {
		// Only messages with what equal to 1 are acted on; all others are ignored.
		if (message.what == 1) {
			this.initOrderData();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			Button button = (Button) v;
		} catch (Throwable t) {
			this.exceptionHandler.handlerException(t);
		}
	}

	@Override
	public void doVisibility(int visibility) {
		this.orderBillView.setVisibility(visibility);
	}

	@Override
	public Order getCurrentOrder() {
		return currentOrder;
	}

	public void checkout() {
		this.mediator.sendNotification("register_command", this.currentOrder, "checkout");
	}

	@Override
	public void cardInput(String inputCode) {
	}

	@Override
	public void pwdClientInput(String inputCode, boolean isConfirmed) {

	}

	/**
	 * Keeps at most one row selected: the previous row's selection is cleared before the new one
	 * is stored.
	 */
	@Override
	public void resetCurrentInstanceItem(IViewItem instanceItem) {
		if (this.currentInstanceItem != null) {
			this.currentInstanceItem.resetSelectStatus();
		}
		this.currentInstanceItem = (MsgInstanceItem) instanceItem;
	}

	/**
	 * Loads the waiting order and order on the calling thread, then renders. Unprocessed
	 * add-instance checks of either op type show approve and reject, other unprocessed notices
	 * show only the acknowledge button, and processed notices hide both. A null notification
	 * clears the view.
	 */
	public void setCurrentMsgItem(MsgNotifyItem item) {
		msgNotify = item.getMsgNotify();
		if (msgNotify != null) {
			String woId = msgNotify.getWaitingOrderId();
			String orderId = item.getMsgNotify().getOrderId();
			// A missing waiting order makes showCurrentOrderInfo skip rendering, although the
			// button visibility below is still set.
			currentWaitingOrder = waitingOrderService.getWaitingOrderById(woId);
			currentOrder = baseService.get(Order.class, orderId);
			showCurrentOrderInfo();
			if (msgNotify.getStatus().equals(MsgNotify.STATUS_NOT_PROCESS)) {
				if (MsgNotify.OPTYPE_ADD_INSTANCE_CHECK.equals(msgNotify.getOpType()) 
						|| MsgNotify.OPTYPE_SEAT_ADD_INSTANCE_CHECK.equals(msgNotify.getOpType())) {
					btnContainer.setVisibility(View.VISIBLE);
					containerBtnKnown.setVisibility(View.INVISIBLE);
				} else {
					btnContainer.setVisibility(View.INVISIBLE);
					containerBtnKnown.setVisibility(View.VISIBLE);
				}
			} else {
				btnContainer.setVisibility(View.INVISIBLE);
				containerBtnKnown.setVisibility(View.INVISIBLE);
			}
		} else {
			resetView();
		}
	}

	/**
	 * Clears the header texts and sends the rows back to the pool. Name, mobile and head shot are
	 * left as they were, since only resetOrderInfo clears those.
	 */
	private void resetView() {
		this.seatTxt.setText("");
		this.peopleCountTxt.setText("");
		this.newOrderTimeTxt.setText("");
		this.orderNoTxt.setText("");
		this.instanceCountTxt.setText("");
		this.totalOriginalFeeTxt.setText("");
		this.totalFeeTxt.setText("");
		this.resetInstanceItemPool();

		btnContainer.setVisibility(View.INVISIBLE);
		containerBtnKnown.setVisibility(View.INVISIBLE);
	}

	@Override
	public void refreshOrderMenuStatus() {

	}

	/**
	 * Rejects a single instance on the server side, then reloads the remaining instances, their
	 * rows and the fee totals.
	 */
	@Override
	public void deleteInstance(IInstanceItem msgInstanceItem) {
		waitingOrderService.rejectAddInstance(
				currentWaitingOrder.getCustomerRegisterId(), msgInstanceItem.getWaitingInstance());
		this.renderInstanceList();
	}

	/**
	 * Dials whatever the mobile field shows. That field is filled only for card customers;
	 * resetOrderInfo blanks it for other orders.
	 */
	private void phoneCall() {
		String phone = String.valueOf(mobileTxt.getText());
		IphoneUtils.makePhoneCall(application, context, phone);
	}
	
	/**
	 * A blank URL or the literal "nullnull" shows the gender default directly. Otherwise Volley
	 * loads the image asynchronously, with the default shown while loading and on error. If no
	 * image loader is available, the image is left unchanged.
	 */
	private void setHeadShot(String imgUrl, Short gender) {
		if (Constants.GENDER_FEMALE.equals(gender))
			this.defaultImage = R.drawable.img_member_girl;
		else
			this.defaultImage = R.drawable.img_member_boy;

		if (StringUtils.isNotBlank(imgUrl) && !"nullnull".equals(imgUrl)) {
			ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(headShotImg, this.defaultImage, this.defaultImage);
			ImageLoader imageLoader = VolleyTool.getInstance(context).getmImageLoader();
			if (imageLoader != null) {
				imageLoader.get(imgUrl, listener);
			}
		} else {
			headShotImg.setImageResource(this.defaultImage);
		}
	}
	
	/**
	 * A blank customer register id returns early, leaving the fields cleared by resetOrderInfo.
	 * For waiter orders, the id is looked up as a User on the calling thread and only the name is
	 * set. For other orders, the customer register is fetched on a background thread and the
	 * fields are filled on the UI thread. The image URL is built from the server and path only
	 * when both are present; otherwise the default head shot is shown.
	 */
	private void setCustomerInfo() {
		final String customerRegisterId = msgNotify.getCustomerRegisterId();
		if (StringUtils.isBlank(customerRegisterId)) {
			return;
		}
		if (WaitingOrder.ORDER_FROM_WAITER.equals(msgNotify.getOrderFrom())) {
			User user = this.baseService.get(User.class, customerRegisterId);
			if (user != null) {
				this.nameTxt.setText(user.getName());
			}
		} else {
			ThreadUtils.run(new Runnable() {
				public void run() {
					final CustomerRegister customerRegister = cardService.getCustomerRegister(customerRegisterId);
					context.runOnUiThread(new Runnable() {
						public void run() {
							if (customerRegister != null) {
								nameTxt.setText(customerRegister.getName());
								mobileTxt.setText(customerRegister.getMobile());

								String picPatch = null;
								String server = customerRegister.getServer();
								String path = customerRegister.getPath();
								if (StringUtils.isNotBlank(server) && StringUtils.isNotBlank(path)) {
									picPatch = String.format(Constants.IMAGE_URL_FORMAT, server, path);
								}
								setHeadShot(picPatch, customerRegister.getSex());
							}
						}
					});
				}
			}, exceptionHandler);
		}
	}
	
	/**
	 * Clears the customer and order fields and the head image, so a new notification never shows
	 * the previous customer while its lookup is still pending.
	 */
	private void resetOrderInfo() {
		this.orderNoTxt.setText("");
		this.newOrderTimeTxt.setText("");
		this.seatTxt.setText("");
		this.nameTxt.setText("");
		this.mobileTxt.setText("");
		this.headShotImg.setImageDrawable(null);
	}
}
