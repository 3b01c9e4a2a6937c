/*
 * Resolves a colour resource id to its colour value.
 */
package com.elnolin.eatery.orderdesk;

public interface IResourceOp {

    public int getColor(int colorId);
}
