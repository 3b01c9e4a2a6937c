/*
 * Declares lookups over the shop's reference data: users, payment kinds with their details and
 * options, menus and menu kinds, suit menus and their changes, seats and areas, printers,
 * pantries, reservation settings, discount and fee plans, tastes and specs. Most entities come as
 * a full list plus a single lookup by id, and several are reached through a parent id. No method
 * takes a shop id; getCurrentShop and getCurrentShopDetail take no arguments.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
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
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.eatery.system.bo.Spec;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.kitchen.bo.Pantry;

import java.util.List;
import java.util.Map;

public interface ICacheService {
    public List<User> getUserList();

    public User getUserById(String userId);

    public List<KindPay> getKindPayList();

    public KindPay getKindPayById(String kindPayId);

    /**
     * Options hang off a kind pay detail id, which getKindPayDetailsByKindPayId yields from a kind
     * pay id, giving the chain KindPay to KindPayDetail to KindPayDetailOption.
     */
    public List<KindPayDetailOption> getKindPayDetailOptionByKindPayDetailId(
            String kindPayDetailId);

    public KindPayDetailOption getKindPayDetailOptionById(String optionId);

    public List<KindPayDetail> getKindPayDetailsByKindPayId(String KindPayId);

    public Shop getCurrentShop();

    public List<Pantry> getAutoPrintPantries();

    public List<DiscountPlan> getDiscountPlans();

    /**
     * Looks up one discount plan by a kind card id rather than by the plan's own id.
     */
    public DiscountPlan getDiscountPlanByKindCardId(String kindCardId);

    public List<MenuTime> getMenuTimes();

    public MenuTime getMenuTimeById(String menuTimeId);

    /**
     * Returns a String-to-Double map for one menu time instead of the MenuTime object that
     * getMenuTimeById returns.
     */
    public Map<String, Double> getMenuTimePriceMapByMenuTimeId(String menuTimeId);

    public Attachment getAttachmentById(String attachmentId);

    public List<Taste> getTasteData();

    public List<Spec> getSpecData();

    public FeePlan getFeePlanById(String feePlanId);

    public List<FeePlan> getFeePlans();

    public List<Seat> getSeatsByAreaId(String areaId);

    public List<Seat> getAllSeats();

    public Seat getSeatById(String seatId);

    /**
     * Seats can be found by id or by seat code, so callers holding only a code need no id lookup
     * first.
     */
    public Seat getSeatByCode(String seatCode);

    public List<Area> getAreaData();

    public Area getAreaById(String areaId);

    public List<ReserveTime> getReserveTimes();

    public KindMenuStyleOption getKindMenuStyleOptionByStyleId(
            String kindMenuStyleId);

    /**
     * getParentKindMenu takes no argument, and getKindMenuByParentId goes one level down from a
     * given kind menu id.
     */
    public List<KindMenu> getParentKindMenu();

    public List<KindMenu> getKindMenuByParentId(String kindMenuId);

    public List<KindMenu> getAllKindMenus();

    public KindMenu getKindMenuById(String kindMenuId);

    public ProducePlan getProducePlanById(String producePlanId);

    public ProducePlan getProducePlanByKindMenuId(String kindMenuId);

    public List<ProducePlan> getProducePlans();

    public List<Menu> getAllMenus();

    public List<Menu> getMenuByKindMenuId(String kindMenuId);

    public List<MenuDetail> getMenuDetailByMenuId(String menuId);

    public SuitMenuDetail getSuitMenuDetailsById(String suitMenuDetailId);

    /**
     * Suit menu details are found singly by their own id or as a list by the suit menu id.
     */
    public List<SuitMenuDetail> getSuitMenuDetailsBySuitMenuId(String suitMenuId);

    public List<Menu> getAllAdditionalMenus();

    public Menu getAdditionalMenubyId(String additionalMenuId);

    public List<Menu> getCustomerMenusByKindMenuId(String customerKindMenuId);

    public Menu getMenuByCode(String menuCode);

    public Menu getMenuById(String menuId);

    public List<Menu> getAllCustomerMenus();

    /**
     * Needs both the change id and the suit menu detail id, so a change is looked up within its
     * detail rather than by its own id alone.
     */
    public SuitMenuChange getSuitMenuChangeById(String suitMenuChangeId,
                                                String suitMenuDetailId);

    public List<SuitMenuChange> getChangeMenuBySuitMenuDetailId(
            String suitMenuDetailId);

    public String getStyleIdByKindMenuId(String kindMenuId);

    public List<Taste> getTasteByKindMenuId(String kindMenuId);

    public List<MenuKindCustom> getMenuKindCustomsByKindId(String kindId);

    /**
     * Menu customs are listed by a menu kind custom id, which getMenuKindCustomsByKindId yields
     * from a kind id.
     */
    public List<MenuCustom> getMenuCustomsByMenuKindCustomId(
            String menuKindCustomId);

    public MenuCustom getMenuCustomByMenuId(String customId);

    public List<Printer> getAllPrinters();

    public Printer getPrinterById(String printerId);

    public PrinterModel getPrinterModelById(String printerModelId);

    public List<MakeVO> getMakeVO(String makeId);

    public List<Sender> getSenders();

    /**
     * Reasons are DicItem entries picked by a code string; getTastes also returns DicItem entries,
     * separate from getTasteData, which returns Taste objects.
     */
    public List<DicItem> getReasonsByCode(String code);

    public List<ReserveSeat> getReserveSeats();

    public ReserveSet getReserveSet();

    public Pantry getPantryById(String pantryId);

    public ShopDetail getCurrentShopDetail();

    public ReserveSeat getReserveSeatById(String reserveSeatId);

    public List<Member> getAllMembers();

    public List<DicItem> getTastes();

    public List<SpecDetailVO> getSpecDetailVO(String specId);

    /**
     * Answers with a boolean for a menu id, so existence can be checked without fetching the Menu.
     */
    public boolean isMenuExist(String menuId);
}
