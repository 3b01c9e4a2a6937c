/*
 * Callback receiving the ids chosen when a multi-selection finishes.
 */
package com.elnolin.eatery.orderdesk;

/**
 * 多选接口
 */
public interface IMultSelect {

        public void finishSelect(String[] ids);
    }
