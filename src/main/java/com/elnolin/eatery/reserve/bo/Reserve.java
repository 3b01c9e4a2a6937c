package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;

/**
 * 预订
 */
public class Reserve extends Base {
}
