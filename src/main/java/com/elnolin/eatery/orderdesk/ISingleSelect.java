/*
 * Single-selection callback with one overload per item type; the argument's static type picks
 * which one runs.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.orderdesk.common.LargeSingleItem;
import com.elnolin.eatery.orderdesk.common.SmallSingleItem;

/**
 * 单选接口
 */
public interface ISingleSelect {

    public void finishSelect(LargeSingleItem largeSingleItem);

    public void finishSelect(SmallSingleItem smallSingleItem);
}
