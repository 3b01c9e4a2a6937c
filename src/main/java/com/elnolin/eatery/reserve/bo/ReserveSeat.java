package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;

/**
 * 可预订座位
 */
public class ReserveSeat extends Base {
}
