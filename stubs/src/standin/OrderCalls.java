// Stands in for the cash register's order calls: sending orders and dishes, seats, merging, returns, urges, weighing, repricing and the bill.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Orders (table "Order"), their dish rows ("Instance", a set meal's children carry its id as
 * parentId) and one bill per order ("TotalPay", the order's totalpayId).
 * A row's fee is computed here as the app computes it (Instance.updateFee); the bill counts the
 * sent top-level rows: sourceAmount = sum of fee, resultAmount = sum of ratioFee.
 */
public class OrderCalls {
    /** Order.status */
    static final int ORDER_COMMON = 1, ORDER_END = 2, ORDER_CANCEL = 3;
    /** Instance.status */
    static final int NORMAL = 2, CANCEL = 3;
    /** MenuSpecDetail.priceMode: price times the spec price */
    static final int SPEC_RATIO = 2;
    /** MenuMake.makePriceMode */
    static final int MAKE_TOTAL = 1, MAKE_PER_BUY = 2, MAKE_PER_UNIT = 3;

    public static void register() {
        Calls.register("1304", OrderCalls::confirm);
        Calls.register("1305", (p, shop) -> openOrders(shop, Shop.need(p, "seatId")));
        Calls.register("1306", (p, shop) -> BoardCalls.seatStatus(shop, Shop.need(p, "seatId")));
        Calls.register("1308", (p, shop) -> reloadBill(shop, Shop.need(p, "totalPayId")));
        Calls.register("1309", OrderCalls::clearSeat);
        Calls.register("1310", (p, shop) -> openOrders(shop, null));
        Calls.register("1313", OrderCalls::editOrder);
        Calls.register("1314", OrderCalls::cancelOrder);
        Calls.register("1315", (p, shop) -> merge(shop, Shop.need(p, "fromOrderId"), Shop.need(p, "toOrderId"), p.get("operatorId")));
        Calls.register("1316", OrderCalls::mergeOrders);
        Calls.register("1317", OrderCalls::urgeOrder);
        Calls.register("1318", OrderCalls::returnInstance);
        Calls.register("1319", OrderCalls::urgeInstance);
        Calls.register("1320", OrderCalls::reweigh);
        Calls.register("1321", OrderCalls::reprice);
    }

    /**
     * 下单: 带order时开一张新订单(服务器id, 当天单号, 账单), 否则发到已有的未结订单orderId;
     * instances中的菜成为已发送的菜, 账单重算. 回复订单.
     */
    static Object confirm(Map<String, String> p, Shop shop) throws Exception {
        String operatorId = p.get("operatorId");
        ObjectNode order = p.get("order") != null
                ? newOrder(shop, shop.parse(p.get("order")), operatorId)
                : openOrder(shop, Shop.need(p, "orderId"));
        if (p.get("memo") != null) {
            order.put("memo", p.get("memo"));
        }
        ObjectNode bill = shop.get("TotalPay", order.path("totalpayId").asText(null));
        double billRatio = bill == null ? 100 : bill.path("ratio").asDouble(100);
        JsonNode instances = shop.parse(p.get("instances"));
        if (instances != null) {
            for (JsonNode given : instances) {
                ObjectNode row = ((ObjectNode) given).deepCopy();
                row.remove("notConfirmCount");
                if (row.hasNonNull("id")) {
                    shop.remove("Instance", row.path("id").asText());
                }
                row.put("orderId", order.path("id").asText());
                row.put("status", NORMAL);
                if (row.path("createTime").asLong() == 0) {
                    row.put("createTime", shop.now());
                }
                if (operatorId != null) {
                    row.put("opUserId", operatorId);
                }
                // 整单打折后加的菜按账单折扣率, 赠菜(折扣率0)不变
                if (row.path("ratio").asDouble(100) != 0) {
                    row.put("ratio", row.path("isRatio").asInt(1) == 1 ? billRatio : 100);
                }
                shop.insert("Instance", row);
            }
        }
        bill(shop, order);
        return order;
    }

    /** 新订单: 服务器id, 当天的下一个单号, 开单时间, 状态正常, 一张新账单 */
    static ObjectNode newOrder(Shop shop, JsonNode given, String operatorId) {
        ObjectNode order = ((ObjectNode) given).deepCopy();
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int code = 0;
        for (ObjectNode o : shop.table("Order")) {
            if (o.path("openTime").asLong() >= dayStart) {
                code = Math.max(code, o.path("code").asInt());
            }
        }
        order.remove("id");
        order.put("code", code + 1);
        order.put("openTime", shop.now());
        order.put("status", ORDER_COMMON);
        order.put("isValid", 1);
        order.put("isHide", 0);
        if (operatorId != null) {
            order.put("opUserId", operatorId);
        }
        String seatId = order.path("seatId").asText("");
        if (seatId.isEmpty()) {
            order.putNull("seatId");
            order.putNull("areaId");
        } else {
            ObjectNode seat = shop.get("Seat", seatId);
            if (seat == null) {
                throw new Fail("seat_not_exist", "座位不存在");
            }
            order.put("areaId", seat.path("areaId").asText());
        }
        shop.insert("Order", order);
        ObjectNode bill = shop.newRow();
        bill.put("orderId", order.path("id").asText());
        bill.put("sourceAmount", 0d);
        bill.put("discountAmount", 0d);
        bill.put("resultAmount", 0d);
        bill.put("ratio", 100d);
        bill.put("status", 1);
        bill.put("printCount", 0);
        shop.insert("TotalPay", bill);
        order.put("totalpayId", bill.path("id").asText());
        return order;
    }

    /** 未结的订单, 不然拒绝 */
    static ObjectNode openOrder(Shop shop, String orderId) {
        ObjectNode order = shop.get("Order", orderId);
        if (order == null || order.path("status").asInt() != ORDER_COMMON || order.path("isValid").asInt(1) == 0) {
            throw new Fail("order_not_open", "订单不存在或已结账");
        }
        return order;
    }

    /** 座位上(seatId为null时没有座位, 即零售单)的未结订单 */
    static List<ObjectNode> openOrders(Shop shop, String seatId) {
        List<ObjectNode> orders = new ArrayList<>();
        for (ObjectNode order : shop.table("Order")) {
            String s = order.path("seatId").asText("");
            boolean here = seatId == null ? s.isEmpty() : seatId.equals(s);
            if (here && order.path("status").asInt() == ORDER_COMMON && order.path("isValid").asInt(1) != 0) {
                orders.add(order);
            }
        }
        return orders;
    }

    static Object reloadBill(Shop shop, String totalPayId) {
        ObjectNode bill = shop.get("TotalPay", totalPayId);
        return bill == null ? null : bill(shop, shop.get("Order", bill.path("orderId").asText()));
    }

    /** 清台: 座位上已结账的订单不再显示, 座位恢复空闲 */
    static Object clearSeat(Map<String, String> p, Shop shop) {
        String seatId = Shop.need(p, "seatId");
        for (ObjectNode order : shop.where("Order", "seatId", seatId)) {
            if (order.path("status").asInt() == ORDER_END) {
                order.put("isHide", 1);
            }
        }
        return BoardCalls.seatStatus(shop, seatId);
    }

    /** 改单: 座位(空为无座位)、人数、备注、收费方案、市别、暂不发送、厨房打印 */
    static Object editOrder(Map<String, String> p, Shop shop) {
        ObjectNode order = openOrder(shop, Shop.need(p, "orderId"));
        String seatId = p.getOrDefault("seatId", "");
        if (seatId.isEmpty()) {
            order.putNull("seatId");
            order.putNull("areaId");
        } else {
            ObjectNode seat = shop.get("Seat", seatId);
            if (seat == null) {
                throw new Fail("seat_not_exist", "座位不存在");
            }
            order.put("seatId", seatId);
            order.put("areaId", seat.path("areaId").asText());
        }
        order.put("peopleCount", Integer.parseInt(p.getOrDefault("peopleCount", "1")));
        order.put("memo", p.getOrDefault("memo", ""));
        putText(order, "feePlanId", p.get("feePlanId"));
        putText(order, "menuTimeId", p.get("menuTimeId"));
        putShort(order, "isWait", p.get("isWait"));
        putShort(order, "isPrint", p.get("isPrint"));
        if (p.get("operatorId") != null) {
            order.put("opUserId", p.get("operatorId"));
        }
        return order;
    }

    private static void putText(ObjectNode row, String field, String value) {
        if (value == null || value.isEmpty()) {
            row.putNull(field);
        } else {
            row.put(field, value);
        }
    }

    private static void putShort(ObjectNode row, String field, String value) {
        if (value != null && !value.isEmpty() && !"null".equals(value)) {
            row.put(field, Integer.parseInt(value));
        }
    }

    /** 作废订单 */
    static Object cancelOrder(Map<String, String> p, Shop shop) {
        ObjectNode order = openOrder(shop, Shop.need(p, "orderId"));
        order.put("status", ORDER_CANCEL);
        order.put("isValid", 0);
        if (p.get("memo") != null && !p.get("memo").isEmpty()) {
            order.put("memo", p.get("memo"));
        }
        return order;
    }

    /** 并单: 原订单的菜和人数并入目标订单, 原订单作废; 回复目标订单 */
    static ObjectNode merge(Shop shop, String fromOrderId, String toOrderId, String operatorId) {
        if (fromOrderId.equals(toOrderId)) {
            throw new Fail("merge_same_order", "不能并入同一张订单");
        }
        ObjectNode from = openOrder(shop, fromOrderId);
        ObjectNode to = openOrder(shop, toOrderId);
        for (ObjectNode row : shop.where("Instance", "orderId", fromOrderId)) {
            row.put("orderId", toOrderId);
        }
        to.put("peopleCount", to.path("peopleCount").asInt() + from.path("peopleCount").asInt());
        from.put("status", ORDER_CANCEL);
        from.put("isValid", 0);
        bill(shop, from);
        bill(shop, to);
        return to;
    }

    static Object mergeOrders(Map<String, String> p, Shop shop) throws Exception {
        String toOrderId = Shop.need(p, "toOrderId");
        ObjectNode to = openOrder(shop, toOrderId);
        for (JsonNode id : shop.parse(Shop.need(p, "orderIds"))) {
            if (!toOrderId.equals(id.asText())) {
                to = merge(shop, id.asText(), toOrderId, p.get("operatorId"));
            }
        }
        return to;
    }

    /** 催整单: 去掉订单和已发送菜的暂不发送标记 */
    static Object urgeOrder(Map<String, String> p, Shop shop) {
        ObjectNode order = openOrder(shop, Shop.need(p, "orderId"));
        order.put("isWait", 0);
        for (ObjectNode row : shop.where("Instance", "orderId", order.path("id").asText())) {
            if (row.path("status").asInt() == NORMAL) {
                row.put("isWait", 0);
            }
        }
        return order;
    }

    /** 已发送的菜, 订单未结 */
    static ObjectNode sentInstance(Shop shop, String instanceId) {
        ObjectNode row = shop.get("Instance", instanceId);
        if (row == null || row.path("status").asInt() != NORMAL) {
            throw new Fail("instance_not_sent", "菜品不存在或不是已发送的菜");
        }
        openOrder(shop, row.path("orderId").asText());
        return row;
    }

    /**
     * 退菜: 退全部时这道菜(套餐连同子菜)成为已退; 退一部分时减少数量, 另记一条已退的菜.
     * 回复订单在服务器上的全部菜(同1303).
     */
    static Object returnInstance(Map<String, String> p, Shop shop) {
        ObjectNode row = sentInstance(shop, Shop.need(p, "instanceId"));
        double num = Double.parseDouble(Shop.need(p, "num"));
        double accountNum = p.get("accountNum") == null ? num : Double.parseDouble(p.get("accountNum"));
        String reason = p.getOrDefault("reason", "");
        double left = row.path("num").asDouble();
        if (num <= 0 || num > left + 0.00001) {
            throw new Fail("return_num_wrong", "退菜数量不能大于点菜数量");
        }
        if (num >= left - 0.00001) {
            row.put("status", CANCEL);
            row.put("memo", reason);
            for (ObjectNode child : shop.where("Instance", "parentId", row.path("id").asText())) {
                if (child.path("status").asInt() == NORMAL) {
                    child.put("status", CANCEL);
                    child.put("memo", reason);
                }
            }
        } else {
            row.put("num", left - num);
            row.put("accountNum", row.path("accountNum").asDouble() - accountNum);
            ObjectNode back = row.deepCopy();
            back.remove("id");
            back.put("num", num);
            back.put("accountNum", accountNum);
            back.put("status", CANCEL);
            back.put("memo", reason);
            back.put("createTime", shop.now());
            shop.insert("Instance", back);
            fee(back);
        }
        String orderId = row.path("orderId").asText();
        bill(shop, shop.get("Order", orderId));
        return shop.where("Instance", "orderId", orderId);
    }

    /** 催菜: 去掉暂不发送标记; 回复这道菜 */
    static Object urgeInstance(Map<String, String> p, Shop shop) {
        ObjectNode row = sentInstance(shop, Shop.need(p, "instanceId"));
        row.put("isWait", 0);
        return row;
    }

    /** 称重: 改数量与结账数量, 重算金额和账单; 回复这道菜 */
    static Object reweigh(Map<String, String> p, Shop shop) {
        ObjectNode row = sentInstance(shop, Shop.need(p, "instanceId"));
        double num = Double.parseDouble(Shop.need(p, "num"));
        double accountNum = Double.parseDouble(Shop.need(p, "accountNum"));
        if (num <= 0 || accountNum <= 0) {
            throw new Fail("num_wrong", "数量必须大于0");
        }
        row.put("num", num);
        row.put("accountNum", accountNum);
        bill(shop, shop.get("Order", row.path("orderId").asText()));
        return row;
    }

    /** 改价: 改单价, 重算金额和账单; 回复这道菜 */
    static Object reprice(Map<String, String> p, Shop shop) {
        ObjectNode row = sentInstance(shop, Shop.need(p, "instanceId"));
        row.put("price", Double.parseDouble(Shop.need(p, "price")));
        if (p.get("memo") != null && !p.get("memo").isEmpty()) {
            row.put("memo", p.get("memo"));
        }
        bill(shop, shop.get("Order", row.path("orderId").asText()));
        return row;
    }

    /**
     * 重算订单每道菜的金额, 再按已发送的非子菜重算账单(原价, 优惠, 应付). 改了菜的折扣率后也调用它.
     * 回复账单; 订单没有账单时为null.
     */
    public static ObjectNode bill(Shop shop, ObjectNode order) {
        if (order == null) {
            return null;
        }
        double source = 0, result = 0;
        for (ObjectNode row : shop.where("Instance", "orderId", order.path("id").asText())) {
            fee(row);
            if (row.path("status").asInt() == NORMAL && row.path("parentId").asText("").isEmpty()) {
                source += row.path("fee").asDouble();
                result += row.path("ratioFee").asDouble();
            }
        }
        ObjectNode bill = shop.get("TotalPay", order.path("totalpayId").asText(null));
        if (bill != null) {
            bill.put("sourceAmount", round2(source));
            bill.put("resultAmount", round2(result));
            bill.put("discountAmount", round2(source - result));
        }
        return bill;
    }

    /** 金额 = 单价(含规格价格) × 数量(双单位菜按结账数量) + 做法加价; 折后金额 = 金额 × 折扣率 / 100 */
    public static void fee(ObjectNode row) {
        double price = row.path("price").asDouble();
        if (row.hasNonNull("specDetailPrice")) {
            double spec = row.path("specDetailPrice").asDouble();
            price = row.path("specPriceMode").asInt() == SPEC_RATIO ? price * spec : price + spec;
        }
        String unit = row.path("unit").asText(null);
        String accountUnit = row.path("accountUnit").asText(null);
        double num = row.path("num").asDouble();
        double accountNum = row.path("accountNum").asDouble();
        boolean twoAccount = accountUnit != null && !accountUnit.equals(unit);
        double total = price * (twoAccount ? accountNum : num);
        if (row.hasNonNull("makePrice")) {
            double make = row.path("makePrice").asDouble();
            int mode = row.path("makePriceMode").asInt();
            total += mode == MAKE_TOTAL ? make : mode == MAKE_PER_BUY ? make * num : mode == MAKE_PER_UNIT ? make * accountNum : 0;
        }
        double fee = round2(total);
        row.put("fee", fee);
        row.put("ratioFee", round2(fee * row.path("ratio").asDouble(100) / 100d));
    }

    static double round2(double value) {
        return Math.round(value * 100d) / 100d;
    }
}
