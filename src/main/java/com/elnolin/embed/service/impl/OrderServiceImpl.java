/*
 * Splits the work between local temporary orders and server orders. getTempOrder treats an order
 * as temporary only when it exists locally with a blank totalpayId, and most operations branch on
 * that result. Temporary orders are saved or deleted in the local database. Server orders are
 * changed by posting parameters through remoteCall, and the JSON reply is parsed by read into
 * Order or SeatStatus. Local Instance rows with STATUS_WAIT_SEND are the dishes not yet sent.
 * After a remote call succeeds, they are deleted or moved, and the order's OrderOperInfo rows are
 * removed.
 */
package com.elnolin.embed.service.impl;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;
import com.elnolin.embed.util.ArrayUtils;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单服务: 未下单的订单(本机临时订单, 没有账单id)存在本机数据库; 下单后的订单在收银服务器上.
 * 下单时把临时订单连同待发送的菜品发到收银服务器, 本机的临时订单、菜品和操作信息随后删除.
 */
public class OrderServiceImpl implements IOrderService {
    private Application application;
    private Platform platform;
    private IRemoteCall remoteCall;
    private IBaseService baseService;
    private ICacheService cacheService;
    private IOrderCodeGeneratorService orderCodeGeneratorService;
    private IInstanceInternalService instanceInternalService;
    private ObjectMapper objectMapper;
    private IOrderOperInfoService orderOperInfoService;

    public OrderServiceImpl(Application application, Platform platform, IRemoteCall remoteCall, IBaseService baseService,
                            ICacheService cacheService, IConfigService configService,
                            IOrderCodeGeneratorService orderCodeGeneratorService,
                            IInstanceInternalService instanceInternalService, IInstanceService instanceService,
                            IInstanceChangeService instanceChangeService, MessageDisplayHolder messageDisplayHolder,
                            ObjectMapper objectMapper, IOrderOperInfoService orderOperInfoService) {
        this.application = application;
        this.platform = platform;
        this.remoteCall = remoteCall;
        this.baseService = baseService;
        this.cacheService = cacheService;
        this.orderCodeGeneratorService = orderCodeGeneratorService;
        this.instanceInternalService = instanceInternalService;
        this.objectMapper = objectMapper;
        this.orderOperInfoService = orderOperInfoService;
    }

    /**
     * 开一张本机临时订单: 本机单号, 开单时间, 状态正常
     */
    @Override
    public Order createOrder(Order order, String operatorId, Short bookType) {
        // The id and totalpayId are cleared, so the result is always a local temporary order
        // whatever the caller passed in.
        order.setId(null);
        order.setTotalpayId(null);
        order.setCode(orderCodeGeneratorService.nextCode());
        order.setOpenTime(System.currentTimeMillis());
        // A business date is filled in only when the caller left it as 0.
        if (order.getCurrDate() == 0) {
            order.setCurrDate(new Date());
        }
        order.setStatus(Order.STATUS_COMMON);
        order.setIsValid(Base.TRUE);
        order.setOpUserId(operatorId);
        order.setAreaId(getAreaId(order.getSeatId()));
        if (order.getIsPrint() == null) {
            order.setIsPrint(Base.TRUE);
        }
        if (order.getIsWait() == null) {
            order.setIsWait(Base.FALSE);
        }
        if (order.getIsHide() == null) {
            order.setIsHide(Base.FALSE);
        }
        order.save(platform);
        return order;
    }

    private String getAreaId(String seatId) {
        // A blank seat id, or a seat missing from the cache, gives a null area.
        Seat seat = StringUtils.isBlank(seatId) ? null : cacheService.getSeatById(seatId);
        return seat == null ? null : seat.getAreaId();
    }

    /**
     * 本机临时订单, 不是时为null
     */
    private Order getTempOrder(String orderId) {
        Order order = baseService.get(Order.class, orderId);
        // A locally stored order with a totalpayId also returns null, so callers handle it as a
        // server order.
        return order != null && StringUtils.isBlank(order.getTotalpayId()) ? order : null;
    }

    /**
     * 时间(HH:mm)在开始与结束之间(含结束)的市别; 结束早于开始的市别跨过零点
     */
    @Override
    public List<MenuTime> getValidMenuTime(Date date) {
        // Comparing the strings works because HH:mm is zero-padded and fixed-width. For example, a
        // window from 22:00 to 02:00 wraps, so 23:30 (≥ start) and 01:00 (≤ end) match, but 12:00
        // does not. For 11:00 to 14:00, the time 14:00 is included.
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(date);
        List<MenuTime> menuTimes = new ArrayList<MenuTime>();
        List<MenuTime> all = cacheService.getMenuTimes();
        if (all == null) {
            return menuTimes;
        }
        for (MenuTime menuTime : all) {
            String start = menuTime.getStartTime();
            String end = menuTime.getEndTime();
            // Menu times with a missing start or end never match.
            if (StringUtils.isBlank(start) || StringUtils.isBlank(end)) {
                continue;
            }
            boolean valid = start.compareTo(end) <= 0
                    ? time.compareTo(start) >= 0 && time.compareTo(end) <= 0
                    : time.compareTo(start) >= 0 || time.compareTo(end) <= 0;
            if (valid) {
                menuTimes.add(menuTime);
            }
        }
        return menuTimes;
    }

    @Override
    public MenuTime getParticiuleMenuTime(Date date) {
        List<MenuTime> menuTimes = getValidMenuTime(date);
        // When several periods match, the first one in cache order is used.
        return menuTimes.isEmpty() ? null : menuTimes.get(0);
    }

    @Override
    public List<Order> getNormalPaidOrders() {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("STATUS", Order.STATUS_END);
        qb.orderByAsc("OPENTIME");
        return baseService.query(Order.class, qb);
    }

    @Override
    public int getPaidOrdersCount() {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("STATUS", Order.STATUS_END);
        return baseService.count(Order.class, qb);
    }

    /**
     * 临时订单在本机修改; 服务器订单由收银服务器修改
     */
    @Override
    public Order editOrder(String orderId, String seatId, Integer peopleCount, String memo, String feePlanId,
                           String menuTimeId, Short isWait, Short isPrint, String operatorId) {
        Order order = getTempOrder(orderId);
        if (order != null) {
            order.setSeatId(seatId);
            order.setAreaId(getAreaId(seatId));
            order.setPeopleCount(peopleCount);
            order.setMemo(memo);
            order.setFeePlanId(feePlanId);
            order.setMenuTimeId(menuTimeId);
            order.setIsWait(isWait);
            order.setIsPrint(isPrint);
            order.setOpUserId(operatorId);
            order.save(platform);
            return order;
        }
        // Null strings are sent as empty strings, while numbers and shorts are passed as they are.
        // The operation record is refreshed only if one already exists.
        order = readOrder(remoteCall.callParamsByPost("1313", new Param("orderId", orderId),
                new Param("seatId", StringUtils.defaultString(seatId)), new Param("peopleCount", peopleCount),
                new Param("memo", StringUtils.defaultString(memo)), new Param("feePlanId", StringUtils.defaultString(feePlanId)),
                new Param("menuTimeId", StringUtils.defaultString(menuTimeId)), new Param("isWait", isWait),
                new Param("isPrint", isPrint), new Param("operatorId", operatorId)));
        orderOperInfoService.updateOrderOperInfo(order);
        return order;
    }

    /**
     * 订单中按菜类汇总的数量与金额(账单上的菜品, 不含已退的)
     */
    @Override
    public List<KindMenuVO> queryMenuTotal(String orderId) {
        return instanceInternalService.totalByKindMenu(orderId, false);
    }

    /**
     * 本机未下单的临时订单, 按开单时间排序
     */
    @Override
    public List<Order> getNormalOrders() {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("STATUS", Order.STATUS_COMMON);
        qb.orderByAsc("OPENTIME");
        List<Order> orders = new ArrayList<Order>();
        // The query filters only by status, so server orders stored locally are removed here in
        // memory.
        for (Order order : baseService.query(Order.class, qb)) {
            if (StringUtils.isBlank(order.getTotalpayId())) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * 收银服务器上未结的零售单(没有座位)
     */
    @Override
    public List<Order> getNormalRetailOrders() {
        return readOrders(remoteCall.callParamsByPost("1310"));
    }

    /**
     * 下单: 临时订单连同待发送的菜品发到收银服务器, 成为服务器订单; 服务器订单只发待发送的菜品.
     * 本机的待发送菜品、临时订单和操作信息随后删除, 返回服务器上的订单.
     */
    @Override
    public Order confirmOrder(String orderId, String memo, String operatorId) {
        // A null result means this is a server order, so only its id is sent. A temporary order is
        // sent in full.
        Order tempOrder = getTempOrder(orderId);
        List<Instance> instances = new ArrayList<Instance>();
        // Only dishes that are waiting to be sent are included. Local dishes with any other status
        // are left untouched.
        for (Instance instance : instanceInternalService.getInstancesByOrderId(orderId)) {
            if (Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
                instances.add(instance);
            }
        }
        Param orderParam = tempOrder != null ? new Param("order", tempOrder) : new Param("orderId", orderId);
        Order order = readOrder(remoteCall.callParamsByPost("1304", orderParam, new Param("instances", instances),
                new Param("memo", StringUtils.defaultString(memo)), new Param("operatorId", operatorId)));
        // The local deletes happen only after the remote call and the reply parsing have both
        // succeeded. If either throws, the temporary order and its dishes stay and can be sent
        // again.
        for (Instance instance : instances) {
            instance.delete(platform);
        }
        if (tempOrder != null) {
            tempOrder.delete(platform);
        }
        // Deletes every matching row outright, unlike the soft delete in the operation-info
        // service.
        removeOrderOperInfo(orderId);
        return order;
    }

    private void removeOrderOperInfo(String orderId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ORDERID", orderId);
        for (OrderOperInfo info : baseService.query(OrderOperInfo.class, qb)) {
            info.delete(platform);
        }
    }

    @Override
    public Order createTakeoutOrder(Order order, String operatorId) {
        return createOrder(order, operatorId, SystemConstants.BOOK_TYPE_SINGLE);
    }

    /**
     * 在座位上开一张服务器订单, 再把顾客的待审核菜品加入
     */
    @Override
    public Order createOrderFromWaitingOrder(WaitingOrder waitingOrder, String seatId, String operatorId, String message) {
        Order order = new Order();
        order.setSeatId(seatId);
        order.setAreaId(getAreaId(seatId));
        // The people count is at least 1, so a waiting order with 0 people gives 1.
        order.setPeopleCount(Math.max(1, waitingOrder.getPeopleCount()));
        order.setMemo(waitingOrder.getMemo());
        order.setIsPrint(Base.TRUE);
        order.setIsWait(Base.FALSE);
        order.setCurrDate(new Date());
        MenuTime menuTime = getParticiuleMenuTime(new Date());
        if (menuTime != null) {
            order.setMenuTimeId(menuTime.getId());
        }
        // The order is first created on the server with an empty dish list. The second call then
        // receives the new server id together with the waiting order's id.
        order = readOrder(remoteCall.callParamsByPost("1304", new Param("order", order),
                new Param("instances", new ArrayList<Instance>()), new Param("memo", StringUtils.defaultString(order.getMemo())),
                new Param("operatorId", operatorId)));
        remoteCall.callParamsByPost("1905", new Param("orderId", order.getId()),
                new Param("waitingOrderId", waitingOrder.getId()), new Param("operatorId", operatorId));
        return order;
    }

    @Override
    public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String operatorId, String shopId) {
        // A null seat gives a null area and no seat on the new order.
        return createOrderFromWaitingOrder(waitingOrder, null, operatorId, shopId);
    }

    /**
     * 本机没有座位的订单(按状态), 分页
     */
    @Override
    public List<Order> getTakeoutOrders(String shopId, String searchKey, Short status, int pageIndex, int pageSize) {
        // The offset is pageIndex × pageSize. For example, page 2 with a page size of 20 reads
        // rows 40 to 59. Only status narrows the query.
        return baseService.queryForList(Order.class, takeoutQuery(status), pageIndex * pageSize, pageSize);
    }

    @Override
    public Integer getTakeoutOrdersCount(String shopId, String searchKey, Short status) {
        return baseService.count(Order.class, takeoutQuery(status));
    }

    private QueryBuilder takeoutQuery(Short status) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("SEATID", null);
        if (status != null) {
            qb.eq("STATUS", status);
        }
        qb.orderByDesc("OPENTIME");
        return qb;
    }

    /**
     * 删除订单: 临时订单及其菜品在本机删除; 服务器订单由收银服务器作废, 本机的菜品和操作信息删除
     */
    @Override
    public void cancelOrder(String orderId, String memo, String operatorId) {
        // A server order is cancelled remotely first, and then its operation records are removed.
        // In both cases, the local dishes are deleted before a temporary order row is.
        Order order = getTempOrder(orderId);
        if (order == null) {
            remoteCall.callParamsByPost("1314", new Param("orderId", orderId), new Param("memo", StringUtils.defaultString(memo)),
                    new Param("operatorId", operatorId));
            removeOrderOperInfo(orderId);
        }
        for (Instance instance : instanceInternalService.getInstancesByOrderId(orderId)) {
            instance.delete(platform);
        }
        if (order != null) {
            order.delete(platform);
        }
    }

    /**
     * 催整单: 临时订单去掉暂不发送标记; 服务器订单由收银服务器催菜
     */
    @Override
    public Order urgeOrder(String orderId, String operatorId) {
        Order order = getTempOrder(orderId);
        if (order == null) {
            return readOrder(remoteCall.callParamsByPost("1317", new Param("orderId", orderId),
                    new Param("operatorId", operatorId)));
        }
        // A temporary order clears the wait flag on itself and on every local dish.
        order.setIsWait(Base.FALSE);
        order.save(platform);
        for (Instance instance : instanceInternalService.getInstancesByOrderId(orderId)) {
            instance.setIsWait(Base.FALSE);
            instance.save(platform);
        }
        return order;
    }

    /**
     * 合并订单: 临时订单的菜品和人数并入目标订单(目标是服务器订单时发到收银服务器), 原订单删除;
     * 服务器订单之间由收银服务器合并, 原订单在本机未发送的菜品转到目标订单
     */
    @Override
    public void mergeOrder(String sourceOrderId, String targetOrderId, String operatorId) {
        // If the source is a server order, the server merges it and the local waiting dishes are
        // moved. If the source is temporary and the target is a server order, the source's dishes
        // are sent to the target. If both are temporary, the dishes are moved and the people
        // counts are added. The temporary source is deleted in both of the temporary cases.
        Order source = getTempOrder(sourceOrderId);
        if (source == null) {
            remoteCall.callParamsByPost("1315", new Param("fromOrderId", sourceOrderId), new Param("toOrderId", targetOrderId),
                    new Param("operatorId", operatorId));
            moveWaitInstances(sourceOrderId, targetOrderId);
            return;
        }
        Order target = getTempOrder(targetOrderId);
        if (target == null) {
            confirmInstancesTo(sourceOrderId, targetOrderId, operatorId);
        } else {
            moveWaitInstances(sourceOrderId, targetOrderId);
            // For example, a target with 3 people and a source with 2 gives 5.
            target.setPeopleCount(target.getPeopleCount() + source.getPeopleCount());
            target.save(platform);
        }
        source.delete(platform);
    }

    /**
     * Dishes waiting to be sent are moved to the target order. Every other local dish of the
     * source order is deleted, and so are the source order's operation records.
     */
    private void moveWaitInstances(String sourceOrderId, String targetOrderId) {
        for (Instance instance : instanceInternalService.getInstancesByOrderId(sourceOrderId)) {
            if (Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
                instance.setOrderId(targetOrderId);
                instance.save(platform);
            } else {
                instance.delete(platform);
            }
        }
        removeOrderOperInfo(sourceOrderId);
    }

    private void confirmInstancesTo(String sourceOrderId, String targetOrderId, String operatorId) {
        // Every local dish of the source order is sent, whatever its status, and each is
        // re-pointed to the target before sending. They are deleted only after the reply parses.
        List<Instance> instances = instanceInternalService.getInstancesByOrderId(sourceOrderId);
        for (Instance instance : instances) {
            instance.setOrderId(targetOrderId);
        }
        readOrder(remoteCall.callParamsByPost("1304", new Param("orderId", targetOrderId), new Param("instances", instances),
                new Param("operatorId", operatorId)));
        for (Instance instance : instances) {
            instance.delete(platform);
        }
    }

    /**
     * 拆单: 本机不拆单
     */
    @Override
    public Order splitOrMergeOrder(Order order, String operatorId, int splitType, List<Instance> instances,
                                   String targetSeatId) {
        throw new UnsupportedOperationException();
    }

    /**
     * 多张服务器订单并入目标订单
     */
    @Override
    public void mergeOrders(String targetOrderId, List<String> sourceOrderIds, String operatorId) {
        // The list is sent as an array. Afterwards, each source order's waiting dishes are moved
        // to the target.
        remoteCall.callParamsByPost("1316", new Param("toOrderId", targetOrderId),
                new Param("orderIds", sourceOrderIds.toArray(new String[0])), new Param("operatorId", operatorId));
        for (String sourceOrderId : sourceOrderIds) {
            moveWaitInstances(sourceOrderId, targetOrderId);
        }
    }

    @Override
    public SeatStatus getSeatStatus(String seatId) {
        return read(remoteCall.callParamsByPost("1306", new Param("seatId", seatId)), SeatStatus.class);
    }

    /**
     * 清台: 已买单的座位恢复空闲
     */
    @Override
    public SeatStatus clearSeat(String seatId) {
        return read(remoteCall.callParamsByPost("1309", new Param("seatId", seatId)), SeatStatus.class);
    }

    /**
     * 删除已作废的操作信息
     */
    @Override
    public void refreshSeatStatus() {
        QueryBuilder qb = QueryBuilder.newInstance();
        // Purges the records that deleteOrderOperInfo marked inactive with controlType FALSE.
        qb.eq("CONTROLTYPE", Base.FALSE);
        for (OrderOperInfo info : baseService.query(OrderOperInfo.class, qb)) {
            info.delete(platform);
        }
    }

    /**
     * 收银服务器上座位的未结订单
     */
    @Override
    public List<Order> getOrdersBySeat(String seatId) {
        return readOrders(remoteCall.callParamsByPost("1305", new Param("seatId", seatId)));
    }

    @Override
    public Integer getNormalRetailOrdersCount() {
        // The count is taken by fetching the full remote list.
        return getNormalRetailOrders().size();
    }

    @Override
    public List<Order> getNormalPaidRetails() {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("SEATID", null);
        qb.eq("STATUS", Order.STATUS_END);
        return baseService.query(Order.class, qb);
    }

    /**
     * 本机开单超过minutes分钟仍未下单的无座订单
     */
    @Override
    public List<Order> getAutoConfirmTakeoutOrders(int minutes) {
        QueryBuilder qb = takeoutQuery(Order.STATUS_COMMON);
        // Multiplying by the long 60000L keeps the arithmetic in long. For example, 15 minutes is
        // 900000 ms, and orders opened at or before now minus that amount are returned.
        qb.le("OPENTIME", System.currentTimeMillis() - minutes * 60000L);
        return baseService.query(Order.class, qb);
    }

    private Order readOrder(String str) {
        return read(str, Order.class);
    }

    private List<Order> readOrders(String str) {
        // The reply is a JSON array of orders, converted to a list.
        return ArrayUtils.arrayToList(read(str, Order[].class));
    }

    private <T> T read(String str, Class<T> type) {
        try {
            // Any failure, including a reply that does not parse, is converted by
            // RemoteExceptionHandler and thrown.
            return objectMapper.readValue(str, type);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, application);
        }
    }
}
