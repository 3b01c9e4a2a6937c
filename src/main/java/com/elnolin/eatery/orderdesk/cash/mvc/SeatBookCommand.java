/*
 * Routes seat-booking notifications to one SeatBook view. Two types ask it to refresh or reset
 * seat status, and two switch it between VISIBLE and INVISIBLE. No type reads the notification
 * body, and a null notification or any other type leaves the view unchanged.
 */
package com.elnolin.eatery.orderdesk.cash.mvc;

import android.view.View;

import com.elnolin.eatery.orderdesk.cash.SeatBook;
import com.elnolin.embed.mvc.SimpleCommand;
import com.elnolin.embed.mvc.pattern.INotification;

public class SeatBookCommand extends SimpleCommand{

	/** 刷新餐桌状态 */
	public static final String REFRESH_SEAT_STATUS = "refreshSeatStatus";
	/** 重置餐桌状态 */
	public static final String RESET_SEAT_STATUS = "resetSeatStatus";
	/** 隐藏 */
	public static final String HIDE = "hide";
	/** 显示 */
	public static final String SHOW = "show";
	
	private SeatBook seatBook;
	
	public SeatBookCommand(SeatBook seatBook) {
		this.seatBook = seatBook;
	}
	
	@Override
	public void execute(INotification notification) {
		if(notification!=null){
			if(REFRESH_SEAT_STATUS.equals(notification.getType())){	//刷新已用座位
				seatBook.refreshSeatStatus();
			}else if(RESET_SEAT_STATUS.equals(notification.getType())){
				seatBook.resetSeatStatus();
			}else if(HIDE.equals(notification.getType())){
				seatBook.setVisibility(View.INVISIBLE);
			}else if(SHOW.equals(notification.getType())){
				seatBook.setVisibility(View.VISIBLE);
			}
			
		}
	}

}
