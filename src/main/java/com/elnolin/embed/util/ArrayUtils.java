/*
 * Turns a possibly null array into a new modifiable ArrayList, copying through Arrays.asList so
 * that later changes to the list and to the array stay separate.
 */
package com.elnolin.embed.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组工具
 */
public class ArrayUtils {

    /**
     * 数组转为列表. 返回新的可修改列表, 数组为null时返回空列表.
     */
    public static <T> List<T> arrayToList(T[] array) {
        if (array == null) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(Arrays.asList(array));
    }
}
