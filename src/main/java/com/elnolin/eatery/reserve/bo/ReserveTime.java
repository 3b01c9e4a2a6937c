package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;

/**
 * 预订时段，时间为HH:mm
 */
public class ReserveTime extends Base {
}
