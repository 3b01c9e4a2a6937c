/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.elnolin.eatery.orderdesk;

public interface IViewLazy {
}
