package com.elnolin.eatery.security.bo;

import com.elnolin.bo.Base;

/**
 * 送餐员
 */
public class Sender extends Base {
}
