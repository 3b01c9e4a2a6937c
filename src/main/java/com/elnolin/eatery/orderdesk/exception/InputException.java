/*
 * Checked exception type that adds nothing beyond what Exception already provides.
 */
package com.elnolin.eatery.orderdesk.exception;

public class InputException extends Exception {
	private static final long serialVersionUID = 1L;
}
