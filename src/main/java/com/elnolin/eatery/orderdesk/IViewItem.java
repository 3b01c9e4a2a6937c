/*
 * Contract for a selectable item that initialises, reacts when selected and can be shown or
 * hidden.
 */
package com.elnolin.eatery.orderdesk;

public interface IViewItem {
    
    public void init();
    
    public void itemSelect();
    
    public void setVisibility(int visibility);
}
