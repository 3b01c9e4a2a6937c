/*
 * Fixed list of the entity classes the order terminal syncs. getSyncClass scans the list in order
 * and resolves a table name by comparing it, case-insensitively, with each class's simple name. It
 * returns the first match, or null.
 */
package com.elnolin.embed.regist;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.menu.bo.MenuTimePrice;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.pay.bo.KindPayDetailOption;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.reserve.bo.ReserveSeat;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.security.bo.Member;
import com.elnolin.eatery.security.bo.Sender;
import com.elnolin.eatery.security.bo.Shop;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.style.bo.KindMenuStyleOption;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.eatery.style.bo.MenuKindCustom;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.eatery.system.bo.Config;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.system.bo.DiscountDetail;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.system.bo.Make;
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.eatery.system.bo.Spec;
import com.elnolin.eatery.system.bo.SpecDetail;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.kitchen.bo.Pantry;
import com.elnolin.protocol.bo.WaitFileList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 点菜端从收银服务器同步的基础数据.
 */
public class OrderpoSyncRegist implements ISyncRegist {
    /**
     * Wrapped as unmodifiable, so callers of getSyncClasses cannot add or remove classes. The
     * listed order is kept.
     */
    private static final List<Class<? extends Base>> SYNC_CLASSES = Collections.unmodifiableList(
            Arrays.<Class<? extends Base>>asList(
                    Shop.class, ShopDetail.class, Config.class, User.class,
                    Area.class, Seat.class, MenuTime.class, MenuTimePrice.class, FeePlan.class,
                    ProducePlan.class, Pantry.class, Printer.class, PrinterModel.class,
                    KindMenu.class, Menu.class, MenuDetail.class, Spec.class, SpecDetail.class, MenuSpecDetail.class,
                    Make.class, MenuMake.class, SuitMenuProp.class, SuitMenuDetail.class, SuitMenuChange.class,
                    Taste.class, DicItem.class, KindPay.class, KindPayDetail.class, KindPayDetailOption.class,
                    DiscountPlan.class, DiscountDetail.class, Member.class, Sender.class, Attachment.class,
                    KindMenuStyleOption.class, MenuKindCustom.class, MenuCustom.class,
                    ReserveTime.class, ReserveSeat.class, ReserveSet.class,
                    MenuBalance.class, WaitFileList.class));

    @Override
    public List<Class<? extends Base>> getSyncClasses() {
        // Returns the shared list itself. No copy is needed because the list cannot be modified.
        return SYNC_CLASSES;
    }

    @Override
    public Class<? extends Base> getSyncClass(String tableName) {
        for (Class<? extends Base> clazz : SYNC_CLASSES) {
            // "MENU", "menu" and "Menu" all resolve to Menu.class. A package-qualified name
            // matches nothing, and a null tableName makes equalsIgnoreCase false.
            if (clazz.getSimpleName().equalsIgnoreCase(tableName)) {
                return clazz;
            }
        }
        // Reached for table names that are not synced, and for null.
        return null;
    }
}
