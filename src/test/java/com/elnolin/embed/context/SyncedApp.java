package com.elnolin.embed.context;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderService;

import org.robolectric.RuntimeEnvironment;

import standin.Shop;

/**
 * The app as the program starts it, synced against the cash register stand-in: the stand-ins
 * in-process, StartupActivity launched, the server set up and synced (LoginActivity waits), so the
 * Platform holds the beans that MobileBeanFactory.initSimple and initAdvanceBeans built.
 * Services are taken as the screens take them, from the bean factory.
 */
public class SyncedApp {

    /** The user the screens pass as operator once he is logged in (店长). */
    public static final String OPERATOR = "u1";

    private final AppFixture fixture = new AppFixture();

    private Platform platform;

    public SyncedApp start() throws Exception {
        fixture.start();
        platform = ((IApplication) RuntimeEnvironment.getApplication()).getPlatform();
        return this;
    }

    public Platform platform() {
        return platform;
    }

    public <T> T bean(Class<T> type) {
        return platform.getBeanFactory().getBean(type);
    }

    /** The cash register stand-in's live state. */
    public Shop shop() {
        return fixture.shop();
    }

    /** Stops the stand-ins: the cash register becomes unreachable. */
    public void stop() {
        fixture.stop();
    }

    /** A local order on the seat, opened as OrderOper opens it. */
    public Order openOrder(String seatId, int peopleCount) {
        Order order = new Order();
        order.setSeatId(seatId);
        order.setPeopleCount(peopleCount);
        order.setIsHide(Base.FALSE);
        order.setIsPrint(Base.TRUE);
        order.setIsWait(Base.FALSE);
        return bean(IOrderService.class).createOrder(order, OPERATOR, SystemConstants.BOOK_TYPE_SINGLE);
    }

    /** A dish of the menu as CashMenuItem.newMenuInstance builds it, count 1. */
    public Instance dish(String menuId) {
        Menu menu = bean(ICacheService.class).getMenuById(menuId);
        Instance instance = new Instance();
        instance.setKindMenuId(menu.getKindMenuId());
        instance.setMenuId(menu.getId());
        instance.setName(menu.getName());
        instance.setUnit(menu.getBuyAccount());
        instance.setAccountUnit(menu.getAccount());
        instance.setPrice(menu.getPrice());
        instance.setMemberPrice(menu.getMemberPrice());
        instance.setNum(1D);
        instance.setAccountNum(1D);
        instance.setIsWait(Base.FALSE);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        instance.setOpUserId(OPERATOR);
        return instance;
    }

    /** Adds the dish to the order as OrderBill.addNormalInstance does. */
    public Instance add(Order order, Instance instance) {
        instance.setOrderId(order.getId());
        return bean(IInstanceService.class).addInstance(instance, false, OPERATOR);
    }

    /** A local order on the seat with one of each dish, sent to the cash server: the server's order. */
    public Order sendOrder(String seatId, String... menuIds) {
        Order order = openOrder(seatId, 2);
        for (String menuId : menuIds) {
            add(order, dish(menuId));
        }
        return bean(IOrderService.class).confirmOrder(order.getId(), "", OPERATOR);
    }
}
