/*
 * Renders one message-center notification as a list row. initWithMsgNotify copies the notice's
 * operation type, kind and status, builds the kind label and the info line, sets the status
 * markers and the creation time, and shows the row. The info line is built from the seat found
 * through the cache service and the order loaded through the base service; the constructor takes
 * both services from the platform's bean factory. A click passes the row to the MsgCenterBook,
 * which handles selection, while setSelected only changes the background.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eateryorderdesk.msgcenter.MsgCenterBook;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.DateUtils;

public class MsgNotifyItem implements IViewItem{
	
	public static final Short TYPE_RESERVE = 0;
	public static final Short TYPE_TAKEOUTORDER = 1;
	
	//application
	private OrderPoApplication application;
	
	//inflater
	private LayoutInflater inflater;
	
	private MainActivity context;
	
	//缓存
	private ICacheService cacheService;
	private IBaseService baseService;

	//异常处理
	private IExceptionHandler exceptionHandler;

	//MsgCenterBook
	private MsgCenterBook msgCenterBook;
	
	//消息
	private MsgNotify msgNotify;
	
	/**
	 * Copied from the notice by initWithMsgNotify. setOpType, setKind and setStatus change these
	 * fields without refreshing the row's texts.
	 */
	private Short opType;
	
	private Short kind;
	
	private Short status;
	
	//组件
	private View itemView;

	private TextView kindTxt;
	private TextView infoTxt;
	private TextView timeTxt;
	private TextView statusProcessedTxt;
	private TextView statusNotProcessTxt;
	
	private ImageView unsendImg;
	
	private Button singleBtn;
	
	public MsgNotifyItem( OrderPoApplication application, LayoutInflater inflater,
						  MainActivity context, MsgCenterBook msgCenterBook ){
		this.application = application;
		this.msgCenterBook = msgCenterBook;
		this.inflater = inflater;
		this.context = context;
		this.exceptionHandler = this.application.getExceptionHandler();
		this.cacheService = application.getPlatform().getBeanFactory().getBean( ICacheService.class );
		this.baseService = this.application.getPlatform().getBeanFactory().getBean( IBaseService.class );
		this.init();
	}

	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
	}
	
	/**
	 * 主view控件
	 */
	private void initMainView(){
		this.itemView = this.inflater.inflate( R.layout.msg_notify_item, null );
		
		// The tag lets code holding only the row view get this item back.
		this.itemView.setTag( this );
		
		this.kindTxt = (TextView)itemView.findViewById( R.id.txt_kind );
		this.infoTxt = (TextView)itemView.findViewById( R.id.txt_info );
		this.timeTxt = (TextView)itemView.findViewById( R.id.txt_time );
		this.statusProcessedTxt = (TextView)itemView.findViewById( R.id.txt_status_processed );
		this.statusNotProcessTxt = (TextView)itemView.findViewById( R.id.txt_status_not_process );
		this.unsendImg = (ImageView)itemView.findViewById( R.id.img_unsend );
		
		this.singleBtn = (Button)itemView.findViewById( R.id.btn_item );
	}
	

	
	/**
	 * 监听器
	 */
	private void initButtonEvent(){
		this.singleBtn.setOnClickListener( new OnClickListenerProxy(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler ) );
	}
	
	/**
	 * 设置item选中
	 */
	public void setSelected( boolean isSelected ){
		if ( isSelected ) {
			singleBtn.setBackgroundResource( R.color.form_selected );
		}
		else{
			singleBtn.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * 点击item的时候，finish Select的事件放在book做
	 */
	@Override
	public void itemSelect() {
		this.msgCenterBook.finishSelect( this );
	}
	
	/**
	 * 显隐
	 */
	@Override
	public void setVisibility( int visibility ){
		this.itemView.setVisibility( visibility );
	}
	
	public View getItemView(){
		return this.itemView;
	}
	
	public Short getOpType() {
		return opType;
	}

	public void setOpType(Short opType) {
		this.opType = opType;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}
	
	public Short getStatus(){
		return this.status;
	}
	
	/**
	 * This public setter only stores the value; the private setStatus() overload is what updates
	 * the views.
	 */
	public void setStatus( Short status ){
		this.status = status;
	}
	
	/**
	 * The notice's kind and status must be non-null, because setKindTxt and setStatus switch on
	 * these Short values, and unboxing null throws NullPointerException. The time shown is
	 * createTime converted by DateUtils.timeToDate and formatted with DATETIME_FORMAT2.
	 */
	public void initWithMsgNotify( MsgNotify msgNotify ){
		this.msgNotify = msgNotify;
		
		// 操作类型 和 消息种类 以及消息状态
		this.opType = msgNotify.getOpType();
		this.kind = msgNotify.getKind();
		this.status = msgNotify.getStatus();
		
		// 设置文本
		setKindTxt();
		setStatus();

		this.timeTxt.setText( DateUtils.DATETIME_FORMAT2.format( DateUtils.timeToDate( msgNotify.getCreateTime() ) ) );
		this.show();
		
	}

	/**
	 * 设置kind 以及info
	 */
	private void setKindTxt(){
		String kindName = "";
		String info = "";

		// Kinds 1 to 4 are handled; any other kind leaves both the label and the info empty.
		switch ( this.kind ) {
			case 1:
				kindName = context.getString( R.string.nav_reserve );
				info = context.getString( R.string.msg_center_new_order_waitcheck );
				break;
			case 2:
				kindName = context.getString( R.string.nav_takeout );
				info = context.getString( R.string.msg_center_new_order_notconfirm );
				break;
			case 3:	// 服务呼叫
				kindName = context.getString( R.string.msg_service_call );
				// For service calls the operation type picks the text appended after the seat and
				// order prefix. An unrecognised type shows the raw memo, or nothing when the memo
				// is null.
				if ( MsgNotify.OPTYPE_URGE_INSTANCE_CHECK.equals( opType ) ) {
					info = processInfo( context.getString( R.string.cashdesk_apply_cart ) );
				}
				else if ( MsgNotify.OPTYPE_URGE_INSTANCE_INFO.equals( opType ) ) {
					info = processInfo( context.getString( R.string.inform_urge ) );
				}
				else if ( MsgNotify.OPTYPE_CANCEL_INSTANCE.equals( opType ) ) {
					info = processInfo( context.getString( R.string.cashdesk_apply_back ) );
				}
				else if ( MsgNotify.OPTYPE_SERVER_RING.equals( opType ) ) {
					StringBuilder sb = new StringBuilder();
					sb.append( processInfo( "" ) );

					// 处理 下呼叫器数据，
					String[] msg = msgNotify.getMemo().split( "\\|" );
					if ( 1 < msg.length ) {
						String bellName = msg[0];
						String msgDetail = msg[1];
						sb.append( msgDetail );
					}
					info = sb.toString();
				}
				else if ( MsgNotify.OPTYPE_URGE_ALL_INSTANCE_CHECK.equals( opType ) ) {
					info = processInfo( context.getString( R.string.cashdesk_apply_all_urge ) );
				}
				else if ( MsgNotify.OPTYPE_URGE_ALL_INSTANCE_INFO.equals( opType ) ) {
					info = processInfo( context.getString( R.string.inform_order_urge ) );
				}
				else{
					if( msgNotify.getMemo() == null ){
						info = "";
					}else {
						info = msgNotify.getMemo();
					}
				}
				break;
			case 4:	// 加菜
				// Both seat-add types give the same label and text. Any other operation type gets
				// the general add label with no extra message.
				if ( MsgNotify.OPTYPE_SEAT_ADD_INSTANCE_CHECK.equals( opType ) ){
					kindName = context.getString( R.string.msg_seat_add_instance );
					info = processInfo( context.getString( R.string.cashdesk_add_cart ) );
				}
				else if ( MsgNotify.OPTYPE_SEAT_ADD_INSTANCE_INFO.equals( opType ) ) {
					kindName = context.getString( R.string.msg_seat_add_instance );
					info = processInfo( context.getString( R.string.cashdesk_add_cart ) );
				}
				else{
					kindName = context.getString( R.string.msg_add_instance );
					info = processInfo( "" );
				}

				break;
			default:
				break;
		}

		this.kindTxt.setText( kindName );
		this.infoTxt.setText( info );
	}

	/**
	 * 组装info信息
	 * @param msg
	 * @return
	 */
	private String processInfo( String msg ) {
		/**
		 * 座位信息  订单信息
		 */
		StringBuilder sb = new StringBuilder();
		// Example: seat "A1" and order code "1001" with msg "X" give the seat label + "A1;"
		// followed by the order label + "1001 X". When the order is not found, msg is dropped too,
		// and when neither is found the result is empty.
		Seat seat = this.cacheService.getSeatById( msgNotify.getSeatId() );
		if ( seat != null ) {
			sb.append( context.getString( R.string.msg_seat_code ) ).append( seat.getName() ).append( ";" );
		}

		Order order = this.baseService.get( Order.class, msgNotify.getOrderId() );
		if ( order != null ) {
			sb.append( context.getString( R.string.msg_order_code ) ).append( order.getCode() ).append( " " ).append( msg );
		}

		return sb.toString();
	}
	
	/**
	 * 设置状态
	 */
	private void setStatus(){
		// Status 1 shows the unsent image and the not-processed text, and status 2 shows the
		// processed text. Any other status leaves the three views as they were.
		switch( this.status ){
			case 1:
				this.unsendImg.setVisibility( View.VISIBLE );
				this.statusProcessedTxt.setVisibility( View.INVISIBLE );
				this.statusNotProcessTxt.setVisibility( View.VISIBLE );
				break;
			case 2:
				this.unsendImg.setVisibility( View.INVISIBLE );
				this.statusProcessedTxt.setVisibility( View.VISIBLE );
				this.statusNotProcessTxt.setVisibility( View.INVISIBLE );
				break;
		}
	}

	
	public MsgNotify getMsgNotify(){
		return this.msgNotify;
	}
	
	public void setMsgNotify( MsgNotify msgNotify ){
		this.msgNotify = msgNotify;
	}
	
	/**
	 * 显示
	 */
	public void show(){
		this.itemView.setVisibility( View.VISIBLE );
	}
	
	/**
	 * 隐藏
	 */
	public void hide(){
		// Hides the row with INVISIBLE, so it keeps its space in its parent.
		this.itemView.setVisibility( View.INVISIBLE );
	}
	
}
