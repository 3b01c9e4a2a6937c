/*
 * The acting operator, exposing only an id and a display name.
 */
package com.elnolin.eatery;

/**
 * 操作用户
 */
public interface IUser {

	public String getId();

	public String getName();
}
