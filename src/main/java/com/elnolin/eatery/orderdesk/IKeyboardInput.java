/*
 * Callbacks for a keyboard's letter-input key and confirm key.
 */
package com.elnolin.eatery.orderdesk;

public interface IKeyboardInput {

	/**
	 * 字母输入
	 */
	public void letterInput();
	
	/**
	 * 确认
	 */
	public void confirmInput();
}
