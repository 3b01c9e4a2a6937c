/*
 * Lifecycle contract for a UI component: initialise it, build its main view and set its
 * visibility.
 */
package com.elnolin.eatery.orderdesk;

/**
 * 组件接口
 */
public interface IViewComponent {
    public void init();
    
    public void initMainView();
    
    public void setVisibility(int visibility);
}
