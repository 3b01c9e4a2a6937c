/*
 * Receives typed text and backspace presses from a keyboard.
 */
package com.elnolin.eatery.orderdesk;

/**
 * 键盘输入接口
 */
public interface IWinkeyInput {

    public void input(String text);

    public void backspace();
}
