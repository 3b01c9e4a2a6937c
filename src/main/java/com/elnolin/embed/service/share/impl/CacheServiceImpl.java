/*
 * Serves lookups of synced base data (users, payment kinds, menus, seats, printers, shops and
 * more) from memory. Each entity class gets a Table that is loaded lazily on its first read
 * through IBaseService.query and kept in a concurrent map keyed by class until reload() empties
 * the map. Almost every public getter reduces to four helpers: all copies a table's rows, byId
 * uses its id index, and filter and first scan the rows in load order with a predicate. A few
 * getters join two tables or walk the parent chain of kind menus.
 */
package com.elnolin.embed.service.share.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.EntityMapper;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.menu.bo.MenuTimePrice;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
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
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.system.bo.Make;
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.eatery.system.bo.Spec;
import com.elnolin.eatery.system.bo.SpecDetail;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.kitchen.bo.Pantry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * 同步下来的基础数据: 每张表第一次读取时整表载入内存(按顺序码排序), reload 时清空重新载入.
 */
public class CacheServiceImpl implements ICacheService, IReloadable {
    /** 整单备注(口味)的字典编码 */
    public static final String DIC_CODE_TASTE = "TASTE";
    /** 顶级菜类的上级ID */
    private static final String ROOT_ID = "0";

    /**
     * Used only to reach the Platform at call time, through getPlatform.
     */
    private OrderPoApplication application;
    private IBaseService baseService;
    /**
     * Holds one Table per entity class, filled on first use by table(). Emptying it makes the next
     * read of each class query the database again.
     */
    private Map<Class<?>, Table<?>> tables = new ConcurrentHashMap<>();

    public CacheServiceImpl(OrderPoApplication application, IBaseService baseService) {
        this.application = application;
        this.baseService = baseService;
    }

    @Override
    public void reload() {
        // Drops every loaded table; lists and objects already handed to callers are not affected.
        tables.clear();
    }

    /**
     * 一张表的全部记录及ID索引
     */
    private static class Table<T extends Base> {
        /**
         * A read-only view over the list the query returned, in query order, so SORTCODE order
         * when that column exists.
         */
        private List<T> rows;
        /**
         * Maps id to row. When two rows share an id, the later row wins here, while rows still
         * holds both.
         */
        private Map<String, T> index = new HashMap<>();

        Table(List<T> rows) {
            this.rows = Collections.unmodifiableList(rows);
            for (T row : rows) {
                index.put(row.getId(), row);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Base> Table<T> table(Class<T> clazz) {
        // The cast holds because the map only ever receives a Table<T> under its own Class<T>, as
        // put below does.
        Table<T> table = (Table<T>) tables.get(clazz);
        if (table == null) {
            QueryBuilder qb = QueryBuilder.newInstance();
            // Sorting is requested only when the entity maps a SORTCODE column; otherwise rows
            // keep whatever order the database returns.
            if (EntityMapper.of(clazz).hasColumn("SORTCODE")) {
                qb.orderByAsc("SORTCODE");
            }
            // A QueryBuilder with no conditions loads the whole table.
            table = new Table<>(baseService.query(clazz, qb));
            tables.put(clazz, table);
        }
        return table;
    }

    private <T extends Base> List<T> all(Class<T> clazz) {
        // Returns a fresh list, so callers may add or remove entries without touching the cache,
        // though the row objects themselves are shared.
        return new ArrayList<>(table(clazz).rows);
    }

    private <T extends Base> T byId(Class<T> clazz, String id) {
        // A null id returns null without loading the table.
        return id == null ? null : table(clazz).index.get(id);
    }

    /**
     * A linear scan over the whole table on every call.
     */
    private <T extends Base> List<T> filter(Class<T> clazz, Predicate<T> predicate) {
        List<T> list = new ArrayList<>();
        for (T row : table(clazz).rows) {
            if (predicate.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Returns the first match in load order, which is the lowest sort code when SORTCODE exists.
     */
    private <T extends Base> T first(Class<T> clazz, Predicate<T> predicate) {
        for (T row : table(clazz).rows) {
            if (predicate.test(row)) {
                return row;
            }
        }
        return null;
    }

    private static boolean eq(String a, String b) {
        // A null field never matches, and a null argument matches no row.
        return a != null && a.equals(b);
    }

    @Override
    public List<User> getUserList() {
        return all(User.class);
    }

    @Override
    public User getUserById(String userId) {
        return byId(User.class, userId);
    }

    @Override
    public List<KindPay> getKindPayList() {
        return all(KindPay.class);
    }

    @Override
    public KindPay getKindPayById(String kindPayId) {
        return byId(KindPay.class, kindPayId);
    }

    @Override
    public List<KindPayDetailOption> getKindPayDetailOptionByKindPayDetailId(String kindPayDetailId) {
        return filter(KindPayDetailOption.class, o -> eq(o.getKindPayDetailId(), kindPayDetailId));
    }

    @Override
    public KindPayDetailOption getKindPayDetailOptionById(String optionId) {
        return byId(KindPayDetailOption.class, optionId);
    }

    @Override
    public List<KindPayDetail> getKindPayDetailsByKindPayId(String kindPayId) {
        return filter(KindPayDetail.class, d -> eq(d.getKindPayId(), kindPayId));
    }

    /**
     * 当前餐馆: 与平台实体ID相同的餐馆, 没有时为第一家
     */
    @Override
    public Shop getCurrentShop() {
        final String entityId = getPlatform().getEntityId();
        Shop shop = first(Shop.class, s -> eq(s.getEntityId(), entityId));
        // Falls back to the first shop in load order when no shop carries the platform's entity
        // id, including when that id is null; returns null only if the Shop table is empty.
        return shop != null ? shop : first(Shop.class, s -> true);
    }

    @Override
    public List<Pantry> getAutoPrintPantries() {
        // Rows whose auto-print flag is null or anything other than Base.TRUE are left out.
        return filter(Pantry.class, p -> Base.TRUE.equals(p.getIsAutoPrint()));
    }

    @Override
    public List<DiscountPlan> getDiscountPlans() {
        return all(DiscountPlan.class);
    }

    @Override
    public DiscountPlan getDiscountPlanByKindCardId(String kindCardId) {
        // With several plans for one card kind, the first in load order wins.
        return first(DiscountPlan.class, d -> eq(d.getKindCardId(), kindCardId));
    }

    @Override
    public List<MenuTime> getMenuTimes() {
        return all(MenuTime.class);
    }

    @Override
    public MenuTime getMenuTimeById(String menuTimeId) {
        return byId(MenuTime.class, menuTimeId);
    }

    /**
     * 时价表: 菜品ID -> 该时段的价格
     */
    @Override
    public Map<String, Double> getMenuTimePriceMapByMenuTimeId(String menuTimeId) {
        // Maps menu id to price for one time slot. Rows with a null price are skipped, and when a
        // menu appears twice, the later row in load order overwrites the earlier one.
        Map<String, Double> map = new HashMap<>();
        for (MenuTimePrice price : filter(MenuTimePrice.class, p -> eq(p.getMenuTimeId(), menuTimeId))) {
            if (price.getPrice() != null) {
                map.put(price.getMenuId(), price.getPrice());
            }
        }
        return map;
    }

    @Override
    public Attachment getAttachmentById(String attachmentId) {
        return byId(Attachment.class, attachmentId);
    }

    @Override
    public List<Taste> getTasteData() {
        return all(Taste.class);
    }

    @Override
    public List<Spec> getSpecData() {
        return all(Spec.class);
    }

    @Override
    public FeePlan getFeePlanById(String feePlanId) {
        return byId(FeePlan.class, feePlanId);
    }

    @Override
    public List<FeePlan> getFeePlans() {
        return all(FeePlan.class);
    }

    @Override
    public List<Seat> getSeatsByAreaId(String areaId) {
        return filter(Seat.class, s -> eq(s.getAreaId(), areaId));
    }

    @Override
    public List<Seat> getAllSeats() {
        return all(Seat.class);
    }

    @Override
    public Seat getSeatById(String seatId) {
        return byId(Seat.class, seatId);
    }

    @Override
    public Seat getSeatByCode(String seatCode) {
        return first(Seat.class, s -> eq(s.getCode(), seatCode));
    }

    @Override
    public List<Area> getAreaData() {
        return all(Area.class);
    }

    @Override
    public Area getAreaById(String areaId) {
        return byId(Area.class, areaId);
    }

    @Override
    public List<ReserveTime> getReserveTimes() {
        return all(ReserveTime.class);
    }

    @Override
    public KindMenuStyleOption getKindMenuStyleOptionByStyleId(String kindMenuStyleId) {
        return first(KindMenuStyleOption.class, o -> eq(o.getStyleId(), kindMenuStyleId));
    }

    /**
     * 顶级菜类(上级ID为"0"或空)
     */
    @Override
    public List<KindMenu> getParentKindMenu() {
        // A null, empty or "0" parent id all count as top level.
        return filter(KindMenu.class, k -> k.getParentId() == null || k.getParentId().length() == 0
                || ROOT_ID.equals(k.getParentId()));
    }

    @Override
    public List<KindMenu> getKindMenuByParentId(String kindMenuId) {
        return filter(KindMenu.class, k -> eq(k.getParentId(), kindMenuId));
    }

    @Override
    public List<KindMenu> getAllKindMenus() {
        return all(KindMenu.class);
    }

    @Override
    public KindMenu getKindMenuById(String kindMenuId) {
        return byId(KindMenu.class, kindMenuId);
    }

    @Override
    public ProducePlan getProducePlanById(String producePlanId) {
        return byId(ProducePlan.class, producePlanId);
    }

    /**
     * 菜类的出品方案, 菜类没有设置时取上级菜类的
     */
    @Override
    public ProducePlan getProducePlanByKindMenuId(String kindMenuId) {
        // Walks from the kind menu up through its parents. The visited set ends the walk if the
        // parent chain loops back on itself.
        Set<String> visited = new HashSet<>();
        KindMenu kindMenu = byId(KindMenu.class, kindMenuId);
        while (kindMenu != null && visited.add(kindMenu.getId())) {
            if (kindMenu.getProducePlanId() != null) {
                // The nearest kind menu with a plan id decides the result: if A has no plan and
                // its parent B has plan P, P is returned. If that id names no cached plan, the
                // result is null, and the walk does not continue upward.
                return byId(ProducePlan.class, kindMenu.getProducePlanId());
            }
            kindMenu = byId(KindMenu.class, kindMenu.getParentId());
        }
        return null;
    }

    @Override
    public List<ProducePlan> getProducePlans() {
        return all(ProducePlan.class);
    }

    @Override
    public List<Menu> getAllMenus() {
        return all(Menu.class);
    }

    @Override
    public List<Menu> getMenuByKindMenuId(String kindMenuId) {
        return filter(Menu.class, m -> eq(m.getKindMenuId(), kindMenuId));
    }

    @Override
    public List<MenuDetail> getMenuDetailByMenuId(String menuId) {
        return filter(MenuDetail.class, d -> eq(d.getMenuId(), menuId));
    }

    @Override
    public SuitMenuDetail getSuitMenuDetailsById(String suitMenuDetailId) {
        return byId(SuitMenuDetail.class, suitMenuDetailId);
    }

    @Override
    public List<SuitMenuDetail> getSuitMenuDetailsBySuitMenuId(String suitMenuId) {
        return filter(SuitMenuDetail.class, d -> eq(d.getSuitMenuId(), suitMenuId));
    }

    /**
     * 同步的数据中没有加料菜
     */
    @Override
    public List<Menu> getAllAdditionalMenus() {
        // Always an empty list, and getAdditionalMenubyId always returns null.
        return new ArrayList<>();
    }

    @Override
    public Menu getAdditionalMenubyId(String additionalMenuId) {
        return null;
    }

    /**
     * 顾客可点的菜(即全部菜品)中该菜类的菜
     */
    @Override
    public List<Menu> getCustomerMenusByKindMenuId(String customerKindMenuId) {
        // Customer menus are the same Menu table, filtered by kind menu id.
        return getMenuByKindMenuId(customerKindMenuId);
    }

    @Override
    public Menu getMenuByCode(String menuCode) {
        return first(Menu.class, m -> eq(m.getCode(), menuCode));
    }

    @Override
    public Menu getMenuById(String menuId) {
        return byId(Menu.class, menuId);
    }

    @Override
    public List<Menu> getAllCustomerMenus() {
        return all(Menu.class);
    }

    @Override
    public SuitMenuChange getSuitMenuChangeById(String suitMenuChangeId, String suitMenuDetailId) {
        SuitMenuChange change = byId(SuitMenuChange.class, suitMenuChangeId);
        // The change is returned only when it belongs to the given suit menu detail; otherwise the
        // result is null, even if the id exists.
        return change != null && eq(change.getSuitMenuDetailId(), suitMenuDetailId) ? change : null;
    }

    @Override
    public List<SuitMenuChange> getChangeMenuBySuitMenuDetailId(String suitMenuDetailId) {
        return filter(SuitMenuChange.class, c -> eq(c.getSuitMenuDetailId(), suitMenuDetailId));
    }

    @Override
    public String getStyleIdByKindMenuId(String kindMenuId) {
        KindMenu kindMenu = byId(KindMenu.class, kindMenuId);
        return kindMenu == null ? null : kindMenu.getStyleId();
    }

    /**
     * 菜类的口味: 本菜类及其各级上级菜类的口味, 以及全店通用("0")的口味
     */
    @Override
    public List<Taste> getTasteByKindMenuId(String kindMenuId) {
        if (kindMenuId == null) {
            return new ArrayList<>();
        }
        final Set<String> kindMenuIds = new HashSet<>();
        String id = kindMenuId;
        // Collects the id and every ancestor id. The walk stops at a null parent, at an id missing
        // from the KindMenu table (after adding that id), or at a repeated id. For example, C with
        // parent B, whose parent is "0", yields {C, B, "0"}.
        while (id != null && kindMenuIds.add(id)) {
            KindMenu kindMenu = byId(KindMenu.class, id);
            id = kindMenu == null ? null : kindMenu.getParentId();
        }
        // Always adds "0", so shop-wide tastes are included even when the kind menu is unknown.
        kindMenuIds.add(ROOT_ID);
        // Tastes come back in table load order, not grouped by kind menu level.
        return filter(Taste.class, t -> t.getKindMenuId() != null && kindMenuIds.contains(t.getKindMenuId()));
    }

    @Override
    public List<MenuKindCustom> getMenuKindCustomsByKindId(String kindId) {
        return filter(MenuKindCustom.class, k -> eq(k.getKindId(), kindId));
    }

    @Override
    public List<MenuCustom> getMenuCustomsByMenuKindCustomId(String menuKindCustomId) {
        return filter(MenuCustom.class, c -> eq(c.getMenuKindCustomId(), menuKindCustomId));
    }

    @Override
    public MenuCustom getMenuCustomByMenuId(String customId) {
        return first(MenuCustom.class, c -> eq(c.getMenuId(), customId));
    }

    @Override
    public List<Printer> getAllPrinters() {
        return all(Printer.class);
    }

    @Override
    public Printer getPrinterById(String printerId) {
        return byId(Printer.class, printerId);
    }

    @Override
    public PrinterModel getPrinterModelById(String printerModelId) {
        return byId(PrinterModel.class, printerModelId);
    }

    /**
     * 菜品的做法(参数为菜品ID)
     */
    @Override
    public List<MakeVO> getMakeVO(String menuId) {
        List<MakeVO> makeVOs = new ArrayList<>();
        // Joins each MenuMake of the menu to its Make; a link whose Make is missing from the cache
        // is skipped.
        for (MenuMake menuMake : filter(MenuMake.class, m -> eq(m.getMenuId(), menuId))) {
            Make make = byId(Make.class, menuMake.getMakeId());
            if (make != null) {
                MakeVO makeVO = new MakeVO();
                makeVO.setMake(make);
                makeVO.setMenuMake(menuMake);
                makeVOs.add(makeVO);
            }
        }
        return makeVOs;
    }

    @Override
    public List<Sender> getSenders() {
        return all(Sender.class);
    }

    @Override
    public List<DicItem> getReasonsByCode(String code) {
        return filter(DicItem.class, d -> eq(d.getDicCode(), code));
    }

    @Override
    public List<ReserveSeat> getReserveSeats() {
        return all(ReserveSeat.class);
    }

    @Override
    public ReserveSet getReserveSet() {
        // Only one reservation setting is used: the first row, or null when the table is empty.
        return first(ReserveSet.class, s -> true);
    }

    @Override
    public Pantry getPantryById(String pantryId) {
        return byId(Pantry.class, pantryId);
    }

    @Override
    public ShopDetail getCurrentShopDetail() {
        Shop shop = getCurrentShop();
        final String shopId = shop == null ? null : shop.getId();
        ShopDetail detail = first(ShopDetail.class, d -> eq(d.getShopId(), shopId));
        // Prefers the detail of the current shop, then falls back to the first detail row; a null
        // current shop goes straight to that fallback.
        return detail != null ? detail : first(ShopDetail.class, d -> true);
    }

    @Override
    public ReserveSeat getReserveSeatById(String reserveSeatId) {
        return byId(ReserveSeat.class, reserveSeatId);
    }

    @Override
    public List<Member> getAllMembers() {
        return all(Member.class);
    }

    /**
     * 整单口味(备注), 字典编码 TASTE
     */
    @Override
    public List<DicItem> getTastes() {
        return getReasonsByCode(DIC_CODE_TASTE);
    }

    /**
     * 菜品的规格(参数为菜品ID)
     */
    @Override
    public List<SpecDetailVO> getSpecDetailVO(String menuId) {
        List<SpecDetailVO> specDetailVOs = new ArrayList<>();
        for (MenuSpecDetail menuSpecDetail : filter(MenuSpecDetail.class, m -> eq(m.getMenuId(), menuId))) {
            // Joins MenuSpecDetail to SpecDetail through getSpecItemId; links to a spec detail
            // missing from the cache are dropped.
            SpecDetail specDetail = byId(SpecDetail.class, menuSpecDetail.getSpecItemId());
            if (specDetail != null) {
                SpecDetailVO specDetailVO = new SpecDetailVO();
                specDetailVO.setSpecDetail(specDetail);
                specDetailVO.setMenuSpecDetail(menuSpecDetail);
                specDetailVOs.add(specDetailVO);
            }
        }
        return specDetailVOs;
    }

    @Override
    public boolean isMenuExist(String menuId) {
        return byId(Menu.class, menuId) != null;
    }

    private Platform getPlatform() {
        // The platform is read from the application on each call rather than stored.
        return application.getPlatform();
    }
}
