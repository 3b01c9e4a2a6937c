/*
 * Shows one message-center notification (service call, payment notice, single-item urge or
 * whole-order urge) inside a root container supplied by the caller, and turns the user's button
 * presses into service calls. The constructor takes every service from the platform bean factory,
 * and doLoadView and doInitView inflate the layout, bind its buttons and attach it.
 * setCurrentMsgItem is the entry point: it clears the old texts, stores the notification, and lets
 * setBtnStatus pick one of three button groups by op type and fill in seat, order and message
 * text. Customer name, mobile and avatar load on a background thread and are applied on the UI
 * thread only if the same notification is still shown. The click handlers act on the notification
 * and instance stored at the time of the click.
 */
package com.elnolin.eateryorderdesk.msgcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elnolin.card.bo.CustomerRegister;
import com.elnolin.eatery.Constants;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.MsgNotifyItem;
import com.elnolin.eatery.orderdesk.iphone.IphoneUtils;
import com.elnolin.eatery.orderdesk.volleycache.VolleyTool;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.ui.util.ThreadUtils;

import org.apache.commons.lang3.StringUtils;

public class MsgServerRing extends AbstractViewComponent{
	
	private MainActivity context;
	
	private OrderPoApplication application;
	
	private IExceptionHandler exceptionHandler;
	
	private LayoutInflater inflater;
	
	private FrameLayout mainContainerView;
	
	private View serverRingView;
	
	private InfoBox infoBox;
	
	//消息文字描述
	private TextView msgTxt;
	//协助呼身瓜按钮
	private Button approveUrgeBtn;
	//忽略呼身按钮
	private Button ignoreUrgeBtn;
	//呼身按钮
	private FrameLayout urgeInstanceContainer;
	//撤回呼身按钮
	private FrameLayout cancelInstanceContainer;
	//服务器消息按钮   	已知晓
	private FrameLayout serviceRingContainer;
	//已知晓按钮
	private Button knownBtn;
	//桌台号
	private TextView seatNoTxt;
	//订单号
	private TextView orderNoTxt;
	//消息类型图片按钮
	private ImageView msgTypeImg;
	
	//头像
	private ImageView headShotImg;
	//姓名
	private TextView nameTxt;
	//手机
	private TextView mobileTxt;
	//拨打电话
	private Button callBtn;
	
	private ICacheService cacheService;
	
	private IMsgNotifyService msgNotifyService;
	
	private Platform platform;
	
	private IBaseService baseService;
	
	private IInstanceService instanceService;
	
	private ICardService cardService;
	
	private IOrderService orderService;
	
	
	/**
	 * Takes the first '|'-separated part of an urge notification's memo in processUrgeInfo;
	 * setCustomerInfo reads the id from the notification instead.
	 */
	private String customerRegisterId;
	
	/**
	 * The notification on display; every button handler reads it at click time, and
	 * setCustomerInfo compares its async result against it by reference.
	 */
	private MsgNotify msgNotify;
	
	/**
	 * Resolved from the memo's second part in processUrgeInfo and set to null there first;
	 * approveUrgeInst needs it for single-item urges.
	 */
	private Instance currentInstance;
	
	//缺省图标(默认为男性图像)
	private int defaultImage = R.drawable.img_member_boy;
	
	public MsgServerRing(OrderPoApplication application, MainActivity context
			, LayoutInflater inflater, FrameLayout rootContainer){
		
		this.application=application;
		
		this.platform=this.application.getPlatform();
		
		this.context = context;
		
		this.inflater = inflater;
		
		this.mainContainerView = rootContainer;
		
		this.exceptionHandler = this.application.getExceptionHandler();
		
		cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		
		baseService = this.platform.getBeanFactory().getBean(IBaseService.class);
		
		instanceService = this.platform.getBeanFactory().getBean(IInstanceService.class);
		
		msgNotifyService = this.platform.getBeanFactory().getBean(IMsgNotifyService.class);
		
		cardService = this.platform.getBeanFactory().getBean(ICardService.class);
		
		orderService = this.platform.getBeanFactory().getBean(IOrderService.class);
		
		// Comes last, so every service field above is assigned before the component is passed on.
		ThreadUtils.run(this, exceptionHandler);
	}
	
	@Override
	protected void doInitData() {
		
	}

	@Override
	protected void doLoadView() {
		// Inflated with no parent; doInitView attaches the view to the root container later.
		serverRingView = inflater.inflate(R.layout.msgcenter_server_ring, null);
		msgTxt = (TextView) serverRingView.findViewById(R.id.txt_msg);
		approveUrgeBtn = (Button) serverRingView.findViewById(R.id.btn_approve_urge);
		ignoreUrgeBtn = (Button) serverRingView.findViewById(R.id.btn_ignore_urge);
		urgeInstanceContainer = (FrameLayout) serverRingView.findViewById(R.id.container_urge_instance);
		cancelInstanceContainer = (FrameLayout) serverRingView.findViewById(R.id.container_cancel_instance);
		serviceRingContainer = (FrameLayout) serverRingView.findViewById(R.id.container_service_ring_btn);
		knownBtn = (Button) serverRingView.findViewById(R.id.btn_known);
		seatNoTxt = (TextView) serverRingView.findViewById(R.id.txt_seat);
		orderNoTxt = (TextView) serverRingView.findViewById(R.id.txt_order_num);
		msgTypeImg = (ImageView) serverRingView.findViewById(R.id.img_msg_type);
		
		headShotImg = (ImageView) serverRingView.findViewById(R.id.img_head_shot);
		nameTxt = (TextView) serverRingView.findViewById(R.id.txt_name);
		mobileTxt = (TextView) serverRingView.findViewById(R.id.txt_mobile);
		callBtn = (Button) serverRingView.findViewById(R.id.btn_call);
		
		// Must follow the findViewById calls, because initButtonEvent uses the button fields
		// directly.
		initButtonEvent();
	}

	@Override
	protected void doInitView() {
		// approveUrgeInst uses infoBox to show a tip when no instance was resolved.
		infoBox = application.getInfoBoxRegister().getInfoBox();
		mainContainerView.addView(serverRingView);
	}

	@Override
	protected void doRefreshViewWithData() {
		
	}
	
	/**
	 * Each listener is wrapped in OnClickListenerProxy with the shared exception handler. The
	 * ignore and known buttons only mark the stored notification as processed, while approve does
	 * the real urge first.
	 */
	public void initButtonEvent(){
		approveUrgeBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				approveUrgeInst();
			}
		},exceptionHandler));
		
		ignoreUrgeBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgNotifyService.processMsgNotify(msgNotify);
			}
		},exceptionHandler));
		
		knownBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgNotifyService.processMsgNotify(msgNotify);
			}
		},exceptionHandler));
		
		callBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneCall();
			}
		},exceptionHandler));
	}
	
	/**
	 * Picks the urge target by op type. A whole-order check urges msgNotify's order under the
	 * operator's user id. Any other type urges currentInstance. The notification is marked
	 * processed only after a successful urge call.
	 */
	private void approveUrgeInst(){
		if(MsgNotify.OPTYPE_URGE_ALL_INSTANCE_CHECK.equals(msgNotify.getOpType())){
			orderService.urgeOrder(msgNotify.getOrderId(), platform.getOpUserId());
			this.msgNotifyService.processMsgNotify(msgNotify);
		}else{
			if(currentInstance != null){
				this.instanceService.urgeInstance(currentInstance.getId(), platform.getOpUserId());
				this.msgNotifyService.processMsgNotify(msgNotify);
			}else{
				// No instance was resolved from the memo, so the notification stays unprocessed
				// and the user gets a tip instead.
				this.infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.msg_instance_null));
			}
		}
	}
	
	public View getServerRingView() {
		return serverRingView;
	}

	public void setServerRingView(View serverRingView) {
		this.serverRingView = serverRingView;
	}

	@Override
	protected void doVisibility(int visibility) {
		this.serverRingView.setVisibility(visibility);
	}
	
	public void setCurrentMsgItem(MsgNotifyItem msgNotifyItem){
		// Clears the previous notification's texts and customer fields first, so none of them stay
		// on screen for the new one.
		resetServerRing();
		msgNotify = msgNotifyItem.getMsgNotify();
		// setBtnStatus runs only when the item carries a notification.
		if(msgNotify != null){
			setBtnStatus();
		}
	}
	
	/**
	 * 设置按钮状态
	 * 根据当前操作类型 显示不同按钮，不同内容
	 * 
	 */
	private void setBtnStatus(){
		// Each branch shows at most one of the three groups: approve/ignore, cancel, or the known
		// button. The processed-status check at the end can hide all of them.
		Short opType = msgNotify.getOpType();
		// A single-item urge that needs a decision shows approve/ignore, but only when the memo
		// holds the data processUrgeInfo parses.
		if(MsgNotify.OPTYPE_URGE_INSTANCE_CHECK.equals(opType)){
			String memo = msgNotify.getMemo();
			if(StringUtils.isNotBlank(memo)){
				processUrgeInfo();
				urgeInstanceContainer.setVisibility(View.VISIBLE);
				cancelInstanceContainer.setVisibility(View.INVISIBLE);
				serviceRingContainer.setVisibility(View.INVISIBLE);
			}else{
				// With a blank memo, an error text appears and all groups are hidden, so nothing
				// can be approved or acknowledged.
				msgTxt.setText(context.getString(R.string.cashdesk_data_wrong));
				urgeInstanceContainer.setVisibility(View.INVISIBLE);
				cancelInstanceContainer.setVisibility(View.INVISIBLE);
				serviceRingContainer.setVisibility(View.INVISIBLE);
			}
		}else if(MsgNotify.OPTYPE_URGE_INSTANCE_INFO.equals(opType)){
			//处理呼身通知
			String memo = msgNotify.getMemo();
			if(StringUtils.isNotBlank(memo)){
				// An informational urge shows the same details but offers only the known button.
				processUrgeInfo();
				urgeInstanceContainer.setVisibility(View.INVISIBLE);
				cancelInstanceContainer.setVisibility(View.INVISIBLE);
				serviceRingContainer.setVisibility(View.VISIBLE);
			}else{
				msgTxt.setText(context.getString(R.string.cashdesk_data_wrong));
				urgeInstanceContainer.setVisibility(View.INVISIBLE);
				cancelInstanceContainer.setVisibility(View.INVISIBLE);
				serviceRingContainer.setVisibility(View.INVISIBLE);
			}
		}else if(MsgNotify.OPTYPE_SERVER_RING.equals(opType)){
			//只处理已知晓
			urgeInstanceContainer.setVisibility(View.INVISIBLE);
			cancelInstanceContainer.setVisibility(View.INVISIBLE);
			serviceRingContainer.setVisibility(View.VISIBLE);
			processServerRing();
		}else if(MsgNotify.OPTYPE_PAID_INFO.equals(opType)){
			urgeInstanceContainer.setVisibility(View.INVISIBLE);
			cancelInstanceContainer.setVisibility(View.INVISIBLE);
			serviceRingContainer.setVisibility(View.VISIBLE);
			processPayInfo();
		}else if(MsgNotify.OPTYPE_URGE_ALL_INSTANCE_CHECK.equals(opType)){
			//处理全单呼身通知
			processAllUrgeInfo();
			urgeInstanceContainer.setVisibility(View.VISIBLE);
			cancelInstanceContainer.setVisibility(View.INVISIBLE);
			serviceRingContainer.setVisibility(View.INVISIBLE);
		}else if(MsgNotify.OPTYPE_URGE_ALL_INSTANCE_INFO.equals(opType)){
			processAllUrgeInfo();
			urgeInstanceContainer.setVisibility(View.INVISIBLE);
			cancelInstanceContainer.setVisibility(View.INVISIBLE);
			serviceRingContainer.setVisibility(View.VISIBLE);
		}else{
			// An unknown op type shows the raw memo with the known button. Seat, order and
			// customer fields stay as resetServerRing left them.
			urgeInstanceContainer.setVisibility(View.INVISIBLE);
			cancelInstanceContainer.setVisibility(View.INVISIBLE);
			serviceRingContainer.setVisibility(View.VISIBLE);
			msgTxt.setText(msgNotify.getMemo());
		}
		//如果当前消息状态为已处理， 按钮隐藏
		if(MsgNotify.STATUS_PROCESSED.equals(msgNotify.getStatus())){
			// Whatever the op type, a notification already processed is read-only, with every
			// button group hidden.
			urgeInstanceContainer.setVisibility(View.INVISIBLE);
			cancelInstanceContainer.setVisibility(View.INVISIBLE);
			serviceRingContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	private void processPayInfo(){
		Seat seat = this.cacheService.getSeatById(this.msgNotify.getSeatId());
		if(seat != null){
			seatNoTxt.setText(seat.getName());
		}
		Order order = this.baseService.get(Order.class, msgNotify.getOrderId());
		if(order != null){
			orderNoTxt.setText(String.valueOf(order.getCode()));
		}
		// Payment notices show the memo text as it is, with the fixed payment icon.
		msgTxt.setText(msgNotify.getMemo());
		msgTypeImg.setBackgroundResource(R.drawable.ico_service_payred);
		
		//设置会员信息部分
		setCustomerInfo();
	}
	
	private void processServerRing(){
		Seat seat = this.cacheService.getSeatById(this.msgNotify.getSeatId());
		if(seat != null){
			seatNoTxt.setText(seat.getName());
		}
		Order order = this.baseService.get(Order.class, msgNotify.getOrderId());
		if(order != null){
			orderNoTxt.setText(String.valueOf(order.getCode()));
		}
		// split takes a regex, so the pipe is escaped. Exactly two parts are needed: "3|more tea"
		// gives type "3" and text "more tea", while "3" or "3|a|b" shows the error message.
		String[] memoParts = msgNotify.getMemo().split("\\|");
		if(memoParts.length > 0 && memoParts.length == 2){
			String msgType = memoParts[0];
			String msgDetail = memoParts[1];
			this.setMsgTypeImg(msgType);
			msgTxt.setText(msgDetail);
		}else{
			msgTxt.setText(context.getString(R.string.msg_msg_error));
		}
		
		//设置会员信息部分
		setCustomerInfo();
	}
	
	/**
	 * Values "1" to "5" each select an icon. For any other value the image keeps the background it
	 * already had, because resetServerRing does not clear it.
	 */
	private void setMsgTypeImg(String msgType){
		if("1".equals(msgType))
			msgTypeImg.setBackgroundResource(R.drawable.ico_service_waiter);
		else if("2".equals(msgType))
			msgTypeImg.setBackgroundResource(R.drawable.ico_service_payred);
		else if("3".equals(msgType))
			msgTypeImg.setBackgroundResource(R.drawable.ico_service_tea);
		else if("4".equals(msgType))
			msgTypeImg.setBackgroundResource(R.drawable.ico_service_plate);
		else if("5".equals(msgType))
			msgTypeImg.setBackgroundResource(R.drawable.ico_service_paper);
	}
	
	/**
	 * 处理呼身通知
	 */
	private void processUrgeInfo(){
		// The memo is expected as "registerId|instanceId". Parts after the second are ignored.
		StringBuilder sb = new StringBuilder();
		
		//获取桌台信息
		Seat seat = this.cacheService.getSeatById(this.msgNotify.getSeatId());
		if(seat != null){
			seatNoTxt.setText(seat.getName());
		}
		Order order = this.baseService.get(Order.class, msgNotify.getOrderId());
		if(order != null){
			orderNoTxt.setText(String.valueOf(order.getCode()));
		}
		//设置呼身信息
		this.currentInstance = null;
		String[] memoParts = msgNotify.getMemo().split("\\|");
		if(memoParts.length > 1){
			//设置customerRegisterId
			this.customerRegisterId = memoParts[0];
			//设置instance
			String instanceId = memoParts[1];
			this.currentInstance = this.instanceService.getInstanceById(instanceId);
			if(currentInstance != null){
				sb.append(context.getString(R.string.cashdesk_hurry_cart));
				sb.append(currentInstance.getName());
			}
		}
		// If the instance was found, the text is the hurry label followed by its name. Otherwise
		// the text is empty.
		msgTxt.setText(sb.toString());
		msgTypeImg.setBackgroundResource(R.drawable.ico_service_hurry);
		//设置会员信息部分
		setCustomerInfo();
	}
	
	private void processAllUrgeInfo(){
		//获取桌台信息
		Seat seat = this.cacheService.getSeatById(this.msgNotify.getSeatId());
		if(seat != null){
			seatNoTxt.setText(seat.getName());
		}
		Order order = this.baseService.get(Order.class, msgNotify.getOrderId());
		if(order != null){
			orderNoTxt.setText(String.valueOf(order.getCode()));
		}
		// Shows a fixed text and does not parse the memo. approveUrgeInst urges by order id for
		// this type, so currentInstance is not needed.
		msgTxt.setText(context.getString(R.string.inform_order_urge));
		
		msgTypeImg.setBackgroundResource(R.drawable.ico_service_hurry);
		//设置会员信息部分
		setCustomerInfo();
	}
	
	private void resetServerRing(){
		// Does not touch msgTypeImg or currentInstance; the op-type handlers set those again
		// themselves.
		msgTxt.setText("");
		seatNoTxt.setText("");
		orderNoTxt.setText("");
		resetCustomerInfo();
	}
	
	private void phoneCall(){
		// Reads the number from the mobile field on screen, so it is empty until the async
		// customer lookup has filled it in.
		String phone = String.valueOf(mobileTxt.getText());
		IphoneUtils.makePhoneCall(application, this.context, phone);
	}
	/**
	 * 设置客户头像
	 * @param userPicPath
	 * @param gender
	 */
	private void setHeadShot(String userPicPath, Short gender){
		// Any value other than the female constant, including null, picks the boy image.
		if(Constants.GENDER_FEMALE.equals(gender)){
			defaultImage = R.drawable.img_member_girl;
		}else{
			defaultImage = R.drawable.img_member_boy;
		}
		// A blank path or the literal string "nullnull" shows the default image without a network
		// request.
		if(!StringUtils.isNotBlank(userPicPath)||"nullnull".equals(userPicPath)){
			headShotImg.setImageResource(defaultImage);
		}else{
			// Volley's listener shows the default image while loading and again if the request
			// fails.
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(headShotImg,
					defaultImage, defaultImage);
			ImageLoader mImageLoader = VolleyTool.getInstance(this.context).getmImageLoader();
			// If the shared loader is null, nothing is requested, and the avatar stays cleared
			// from resetCustomerInfo.
			if(mImageLoader != null)
				mImageLoader.get(userPicPath, imageListener);
		}
	}
	
	private void setCustomerInfo(){
		// The id and the notification are captured now. If the user opens another message before
		// the lookup returns, the reference check below drops the stale result.
		final String customerRegisterId = msgNotify.getCustomerRegisterId();
		final MsgNotify requestedMsgNotify = msgNotify;
		// A blank id starts no lookup, so the customer fields stay empty.
		if(StringUtils.isNotBlank(customerRegisterId)){
			ThreadUtils.run(new Runnable() {
				@Override
				public void run() {
					final CustomerRegister customerRegister = cardService.getCustomerRegister(customerRegisterId);
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(customerRegister != null && requestedMsgNotify == msgNotify){
								nameTxt.setText(customerRegister.getName());
								mobileTxt.setText(customerRegister.getMobile());
								
								final String userPicPath;
								String server = customerRegister.getServer();
								String path = customerRegister.getPath();
								// A URL is built only when both server and path are present.
								// Otherwise the null path makes setHeadShot use the default image.
								if(StringUtils.isNotBlank(server) && StringUtils.isNotBlank(path)){
									userPicPath = String.format(Constants.IMAGE_URL_FORMAT, server, path);
								}else{
									userPicPath = null;
								}
								setHeadShot(userPicPath, customerRegister.getSex());
							}
						}
					});
				}
			}, exceptionHandler);
		}
	}
	
	private void resetCustomerInfo(){
		nameTxt.setText("");
		mobileTxt.setText("");
		// Removes the previous avatar until setHeadShot sets a new one.
		headShotImg.setImageDrawable(null);
	}
}
