package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 附件
 */
public class Attachment extends Base {
}
