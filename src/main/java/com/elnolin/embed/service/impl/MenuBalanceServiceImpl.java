/*
 * Maintains per-menu balance records, which are stored locally through baseService and saved
 * through the platform. saveOrUpdate validates the number, then either creates or updates the
 * record keyed by MENUID, choosing the balance mode from whether the number is zero. clear and
 * clearAll reset records in place. reloadMenuBalances fetches the full list from the remote
 * service, clears the local zero or mode-2 records, then merges each remote record back in.
 */
package com.elnolin.embed.service.impl;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IMenuBalanceService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.orderpo.R;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;

public class MenuBalanceServiceImpl implements IMenuBalanceService {
    private Platform platform;
    private IBaseService baseService;
    private IRemoteCall remoteCall;
    private ObjectMapper objectMapper;
    private Application application;

    public MenuBalanceServiceImpl(Application application, Platform platform, IBaseService baseService,
                           IRemoteCall remoteCall, ObjectMapper objectMapper) {
        this.platform = platform;
        this.baseService = baseService;
        this.remoteCall = remoteCall;
        this.objectMapper = objectMapper;
        this.application = application;
    }

    @Override
    public MenuBalance getMenuBalanceByMenuId(String menuId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("MENUID", menuId);
        List<MenuBalance> menuBalances = baseService.query(MenuBalance.class, qb);
        // Returns the first record matching MENUID, or null when there is none. If several records
        // share a menu id, the others are ignored.
        return menuBalances != null && menuBalances.size() > 0 ? menuBalances.get(0) : null;
    }

    @Override
    public void clear(String[] ids) {
        // Each id is loaded, cleared and saved on its own. If a later id fails, the earlier ones
        // are already saved.
        for (String id: ids) {
            MenuBalance menuBalance = baseService.get(MenuBalance.class, id);
            menuBalance.clear();
            menuBalance.save(platform);
        }
    }

    @Override
    public void clearAll() {
        QueryBuilder qb = QueryBuilder.newInstance();
        // This matches records in balance mode 2, or whose BALANCENUM lies strictly between
        // -0.00001 and 0.00001, so tiny floating values count as zero. For example, 0.000005
        // matches and 0.00002 does not.
        qb.addSql("(BALANCEMODE=2 or (BALANCENUM<0.00001 and BALANCENUM>-0.00001))");
        List<MenuBalance> menuBalances = baseService.query(MenuBalance.class, qb);
        if (menuBalances != null && menuBalances.size() > 0) {
            for (MenuBalance menuBalance : menuBalances) {
                menuBalance.clear();
                menuBalance.save(platform);
            }
        }
    }

    @Override
    public MenuBalance saveOrUpdate(String menuId, Double number, Short mode) {
        // The number must be non-null and not negative, while zero is accepted. Both checks run
        // before any query, so invalid input touches no record.
        Assert.notNull(number, application.getString(R.string.orderpo_restnum_blanks));
        if (number < 0) {
            throw new BizValidateException(application.getString(R.string.orderpo_restnum_lesszeros));
        }
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("MENUID", menuId);
        List<MenuBalance> menuBalances = baseService.query(MenuBalance.class, qb);
        MenuBalance menuBalance;
        if (menuBalances == null || menuBalances.isEmpty()) {
            menuBalance = new MenuBalance();
            menuBalance.setBalanceNum(number);
            menuBalance.setCalMode(mode);
            menuBalance.setMenuId(menuId);
            // A zero number selects BALANCE_MODE_BY_HANDLER and anything else selects
            // BALANCE_MODE_BY_AUTO. For example, 0 gives BY_HANDLER and 3 gives BY_AUTO. The
            // update branch below makes the same choice.
            if (NumberUtils.isZero(number)) {
                menuBalance.setBalanceMode(MenuBalance.BALANCE_MODE_BY_HANDLER);
            } else {
                menuBalance.setBalanceMode(MenuBalance.BALANCE_MODE_BY_AUTO);
            }
            menuBalance.save(platform);
        } else {
            // Only the first matching record is updated.
            menuBalance = menuBalances.iterator().next();
            menuBalance.setBalanceNum(number);
            menuBalance.setCalMode(mode);
            //如果为0则改为手动沽清，否则改为自动沽清
            if (NumberUtils.isZero(number)) {
                menuBalance.setBalanceMode(MenuBalance.BALANCE_MODE_BY_HANDLER);
            } else {
                menuBalance.setBalanceMode(MenuBalance.BALANCE_MODE_BY_AUTO);
            }
            menuBalance.save(platform);
        }
        return menuBalance;
    }

    /**
     * Query menu balances that are cleared by hand or whose balance is zero.
     */
    @Override
    public List<MenuBalance> getAllMenuBalances() {
        QueryBuilder qb = QueryBuilder.newInstance();
        // This uses the same filter as clearAll, so the list returned is the set clearAll would
        // reset at that moment.
        qb.addSql("(BALANCEMODE=2 or (BALANCENUM<0.00001 and BALANCENUM>-0.00001))");
        return baseService.query(MenuBalance.class, qb);
    }


    @Override
    public List<MenuBalance> reloadMenuBalances() {
        // Remote code "1801" is sent with no parameters, and the reply is read as a JSON array of
        // balances.
        String result = remoteCall.callParamsByPost("1801");
        try {
            MenuBalance[] menuBalances = objectMapper.readValue(result, MenuBalance[].class);
            //clear all
            clearAll();
            for (MenuBalance menuBalance : menuBalances) {
                // 更新数据合并
                menuBalance.saveProtocol(platform);
            }
            return ArrayUtils.arrayToList(menuBalances);
        } catch (Throwable t) {
            // Any failure in parsing, clearing or saving is converted by RemoteExceptionHandler
            // and rethrown.
            throw RemoteExceptionHandler.processException(t, application);
        }
    }
}
