/*
 * Callback receiving the ReasonItem chosen when reason selection finishes.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.orderdesk.cash.item.ReasonItem;

public interface IReasonSelect {

    public void finishSelect(ReasonItem reasonItem);
}
