/*
 * Component contract with added handlers for card input and for client password key input.
 */
package com.elnolin.eatery.orderdesk;

/**
 * 模块接口
 */
public interface IViewModule extends IViewComponent{
	public void cardInput(String str);
	
	public void pwdClientInput(String key,boolean isKey);
}
