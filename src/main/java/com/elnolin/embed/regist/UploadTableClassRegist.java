package com.elnolin.embed.regist;

import com.elnolin.bo.Base;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 在本地产生、需要提交给收银服务器的数据类.
 */
public class UploadTableClassRegist {
    private static final List<Class<? extends Base>> UPLOAD_CLASSES = Collections.unmodifiableList(
            Arrays.<Class<? extends Base>>asList(Order.class, Instance.class, OrderOperInfo.class));

    public List<Class<? extends Base>> getUploadClasses() {
        return UPLOAD_CLASSES;
    }

    public boolean isUpload(Class<?> clazz) {
        return UPLOAD_CLASSES.contains(clazz);
    }
}
