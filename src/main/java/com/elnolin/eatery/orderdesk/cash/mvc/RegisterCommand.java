/*
 * Routes register notifications to one Register view. It casts the body to Order for the two
 * checkout types and ignores null notifications and unknown types; HIDE sets INVISIBLE rather than
 * GONE.
 */
package com.elnolin.eatery.orderdesk.cash.mvc;

import android.view.View;

import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.mvc.SimpleCommand;
import com.elnolin.embed.mvc.pattern.INotification;

public class RegisterCommand extends SimpleCommand {

	/** 结账 */
	public static final String CHECKOUT = "checkout";
	/** 重新结账 */
	public static final String RE_CHECKOUT = "re_checkout";
	/** 显示 */
	public static final String SHOW = "show";
	/** 隐藏 */
	public static final String HIDE = "hide";
	
	private Register register;
	
	public RegisterCommand(Register register) {
		this.register = register;
	}
	
	@Override
	public void execute(INotification notification) {
		if(notification != null){
			if(CHECKOUT.equals(notification.getType())){
				Order order = (Order)notification.getBody();
				register.checkout(order);
				
			} else if(HIDE.equals(notification.getType())){
				register.setVisibility(View.INVISIBLE);
			}else if(SHOW.equals(notification.getType())){
				register.setVisibility(View.VISIBLE);
			}else if(RE_CHECKOUT.equals(notification.getType())){
				// RE_CHECKOUT checks out again only while register.isVisible() is true, so a
				// hidden register ignores it, whereas CHECKOUT runs whether or not the register is
				// visible.
				if(register.isVisible()){
					Order order = (Order)notification.getBody();
					register.checkout(order);
				}
				
			}
		}
	}

}
