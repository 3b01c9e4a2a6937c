package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.orderdesk.cash.item.SuitChildItem;
import com.elnolin.eatery.orderdesk.cash.item.SuitSelectChildItem;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;

/**
 * 套菜操作接口
 */
public interface ISuitOper {

    /**
     * 套菜选项取消
     */
    public void removeChildInstance();
    
    /**
     * Adds num to the chosen count of the category of this suit menu detail.
     */
    public void isEven(String suitMenuDetailId, Double num);
    
    /**
     * 更新套菜selectItem 前台展示价格
     */
    public void refreshTotalInfo();
    
    /**
     * 
     * 方法描述：父菜的选项的选择 <br>
     * 
     * @param masterInstance
     */
    public void addSelectInstance(Instance masterInstance);
    
    /**
     * 
     * 方法描述：套菜子选项的选择  添加子菜<br>
     * 
     * @param detail
     */
    public void addChildInstance(SuitMenuDetail detail);
    
    /**
     * @param currentSuitChildItem the currentSuitChildItem to set
     */
    public void resetCurrentSuitChildItem(SuitChildItem currentSuitChildItem);
    
    /**
     * 
     * 方法描述：点击套菜的子菜的选项规格<br>
     * 
     * @param detail
     */
    public void removeSelectChildInstance(SuitSelectChildItem detail);

    /**
     * 设置配料费和做法加价
     * 
     * @param makePrice
     * @param materialPrice
     */
    public void addPrice(Double makePrice, Double materialPrice);
    
    /**
     * 方法描述：编辑自定义套菜子菜<br>
     * 
     * @param menu
     */
    public void addCustomChildInstance(CustomMenuVO menu);
    
    /**
     * Receives the old instance and its replacement together with the child item that shows them,
     * so the implementation can update the instance and the item in one call.
     */
    public void changeChildInstance(Instance instance,Instance newInstance,SuitChildItem suitChildItem);
    
}
