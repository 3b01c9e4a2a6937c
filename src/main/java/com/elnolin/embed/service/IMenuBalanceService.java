/*
 * Declares menu balance tracking: reload, read all or per menu, set a balance with a change type,
 * and clear selected menus or all.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.menu.bo.MenuBalance;

import java.util.List;

public interface IMenuBalanceService {
    public List<MenuBalance> reloadMenuBalances();
    public List<MenuBalance> getAllMenuBalances();
    public MenuBalance getMenuBalanceByMenuId(String menuId);
    public MenuBalance saveOrUpdate(String menuId, Double balance, Short changeType);
    public void clear(String[] menuIds);
    public void clearAll();
}
