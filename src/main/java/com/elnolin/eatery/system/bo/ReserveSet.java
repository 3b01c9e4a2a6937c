package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 预订设置
 */
public class ReserveSet extends Base {
}
