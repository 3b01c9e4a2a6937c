// Stands in for the cash register's bill calls (summary, discounts, bill and order text for printing) and the customers' messages (service calls, add-dish requests).
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Discounts set each dish row's ratio and let {@link OrderCalls#bill} recompute the bill.
 * The summary (ServiceBillVO) adds the fee plan's service charge and drops the fen (抹零).
 * Customers' requests enter at /customer/call and /customer/order and wait in the tables
 * "ServiceCall", "WaitingMessage", "WaitingOrder" and "WaitingInstance" until the app polls 1901.
 */
public class AccountCalls {
    /** FeePlan.serviceFeeMode: 1 按原价的百分比, 否则每单固定金额 */
    static final int SERVICE_FEE_PERCENT = 1;
    /** MsgNotify: kind, opType, orderFrom */
    static final int KIND_ADD_INSTANCE = 4, ADD_INSTANCE_CHECK = 8, SEAT_ADD_INSTANCE_CHECK = 9, FROM_CARD = 1;
    /** WaitingOrder.status */
    static final int WAITING = 1, AGREED = 2, REJECTED = 3;

    private static final Charset GBK = Charset.forName("GBK");

    public static void register() {
        Calls.register("1401", (p, shop) -> summary(shop, bill(shop, Shop.need(p, "totalPayId"))));
        Calls.register("1402", (p, shop) -> discount(shop, p, null, true));
        Calls.register("1403", (p, shop) -> discount(shop, p, shop.parse(p.get("instanceIds")), false));
        Calls.register("1404", AccountCalls::discountPlan);
        Calls.register("1406", AccountCalls::clearRatio);
        Calls.register("2301", (p, shop) -> orderText(shop, OrderCalls.openOrder(shop, Shop.need(p, "orderId")), width(p)));
        Calls.register("2302", (p, shop) -> billText(shop, bill(shop, Shop.need(p, "totalPayId")), width(p)));
        Calls.register("2303", AccountCalls::printed);
        Calls.register("1901", AccountCalls::messages);
        Calls.register("1902", (p, shop) -> shop.get("WaitingOrder", Shop.need(p, "waitingOrderId")));
        Calls.register("1903", (p, shop) -> shop.where("WaitingInstance", "waitingOrderId", Shop.need(p, "waitingOrderId")));
        Calls.register("1904", AccountCalls::reject);
        Calls.register("1905", AccountCalls::agree);
        Calls.register("1906", AccountCalls::editWaitingInstance);
        Calls.path("/customer/call", AccountCalls::customerCall);
        Calls.path("/customer/order", AccountCalls::customerOrder);
    }

    static ObjectNode bill(Shop shop, String totalPayId) {
        ObjectNode bill = shop.get("TotalPay", totalPayId);
        if (bill == null) {
            throw new Fail("bill_not_exist", "账单不存在");
        }
        return bill;
    }

    /** 账单汇总: 原价, 原价服务费, 抹零(不足一角的零头), 优惠, 应付 = 折后金额 + 服务费 - 抹零 */
    static ObjectNode summary(Shop shop, ObjectNode bill) {
        ObjectNode order = shop.get("Order", bill.path("orderId").asText());
        double source = bill.path("sourceAmount").asDouble();
        double service = 0;
        ObjectNode plan = order == null ? null : shop.get("FeePlan", order.path("feePlanId").asText(null));
        if (plan == null && order != null) {
            plan = shop.first("FeePlan", "areaId", order.path("areaId").asText(""));
        }
        if (plan != null && source > 0) {
            double fee = plan.path("serviceFee").asDouble();
            service = plan.path("serviceFeeMode").asInt() == SERVICE_FEE_PERCENT ? source * fee / 100 : fee;
        }
        double total = OrderCalls.round2(bill.path("resultAmount").asDouble() + OrderCalls.round2(service));
        double least = OrderCalls.round2(total - Math.floor(total * 10 + 0.00001) / 10);
        ObjectNode s = shop.newRow();
        s.put("totalPayId", bill.path("id").asText());
        s.put("originAmount", source);
        s.put("originServiceCharge", OrderCalls.round2(service));
        s.put("originLeastAmount", least);
        s.put("discountAmount", bill.path("discountAmount").asDouble());
        s.put("finalAmount", OrderCalls.round2(total - least));
        return s;
    }

    /** 未结订单上已发送的菜(赠菜即折扣率为0的不动) */
    static List<ObjectNode> dishes(Shop shop, ObjectNode order) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : shop.where("Instance", "orderId", order.path("id").asText())) {
            if (row.path("status").asInt() == OrderCalls.NORMAL && row.path("ratio").asDouble(100) != 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** 可打折的菜, 或强制时所有菜 */
    static boolean canDiscount(ObjectNode row, boolean force) {
        return force || row.path("isRatio").asInt(1) == 1;
    }

    /** 记下折扣原因与操作人, 重算账单 */
    static ObjectNode recompute(Shop shop, ObjectNode bill, ObjectNode order, Map<String, String> p) {
        if (p.get("reason") != null) {
            bill.put("discountReason", p.get("reason"));
        }
        if (p.get("operatorId") != null) {
            bill.put("discountOperatorId", p.get("operatorId"));
        }
        return OrderCalls.bill(shop, order);
    }

    /**
     * 整单(ids为null)或所选菜按折扣率打折; 整单折扣也成为账单的折扣率, 之后加的菜照此打折.
     * 折扣率100且强制时清除所有折扣.
     */
    static Object discount(Shop shop, Map<String, String> p, JsonNode ids, boolean wholeBill) {
        ObjectNode bill = bill(shop, Shop.need(p, "totalPayId"));
        ObjectNode order = OrderCalls.openOrder(shop, bill.path("orderId").asText());
        double ratio = Double.parseDouble(Shop.need(p, "ratio"));
        // 折扣率0的菜是赠菜, 打折不到0
        if (ratio <= 0 || ratio > 100) {
            throw new Fail("ratio_wrong", "折扣率须大于0, 不超过100");
        }
        boolean force = "1".equals(p.get("isForce"));
        List<String> chosen = new ArrayList<>();
        if (ids != null && ids.isArray()) {
            ids.forEach(id -> chosen.add(id.asText()));
        }
        for (ObjectNode row : dishes(shop, order)) {
            boolean picked = ids == null || !ids.isArray() || chosen.contains(row.path("id").asText());
            if (picked && canDiscount(row, force)) {
                row.put("ratio", ratio);
            }
        }
        if (wholeBill) {
            bill.put("ratio", ratio);
        }
        return recompute(shop, bill, order, p);
    }

    /** 折扣方案: 菜类(或其上级菜类)的折扣率, 没有时为方案的折扣率 */
    static Object discountPlan(Map<String, String> p, Shop shop) {
        ObjectNode bill = bill(shop, Shop.need(p, "totalPayId"));
        ObjectNode order = OrderCalls.openOrder(shop, bill.path("orderId").asText());
        ObjectNode plan = shop.get("DiscountPlan", Shop.need(p, "discountPlanId"));
        if (plan == null) {
            throw new Fail("plan_not_exist", "折扣方案不存在");
        }
        boolean force = "1".equals(p.get("isForce"));
        Map<String, Double> kindRatios = new HashMap<>();
        for (ObjectNode d : shop.where("DiscountDetail", "discountPlanId", plan.path("id").asText())) {
            kindRatios.put(d.path("kindMenuId").asText(), d.path("ratio").asDouble());
        }
        for (ObjectNode row : dishes(shop, order)) {
            if (canDiscount(row, force)) {
                String kindId = row.path("kindMenuId").asText("");
                ObjectNode kind = shop.get("KindMenu", kindId);
                String parentId = kind == null ? "" : kind.path("parentId").asText("");
                Double ratio = kindRatios.containsKey(kindId) ? kindRatios.get(kindId) : kindRatios.get(parentId);
                row.put("ratio", ratio != null ? ratio : plan.path("ratio").asDouble(100));
            }
        }
        return recompute(shop, bill, order, p);
    }

    /** 清除每道菜的折扣(赠菜除外)与账单的折扣率 */
    static Object clearRatio(Map<String, String> p, Shop shop) {
        ObjectNode bill = bill(shop, Shop.need(p, "totalPayId"));
        ObjectNode order = OrderCalls.openOrder(shop, bill.path("orderId").asText());
        for (ObjectNode row : dishes(shop, order)) {
            row.put("ratio", 100d);
        }
        bill.put("ratio", 100d);
        bill.remove("discountReason");
        return OrderCalls.bill(shop, order);
    }

    /** 结账单已打印 */
    static Object printed(Map<String, String> p, Shop shop) {
        ObjectNode bill = bill(shop, Shop.need(p, "totalPayId"));
        bill.put("printCount", bill.path("printCount").asInt() + 1);
        return bill;
    }

    static int width(Map<String, String> p) {
        int w = Integer.parseInt(p.getOrDefault("charWidth", "32"));
        return w > 0 ? w : 32;
    }

    /** 点菜单: 订单上已发送的菜 */
    static byte[] orderText(Shop shop, ObjectNode order, int width) {
        Text t = head(shop, order, "点菜单", width);
        int count = 0;
        for (ObjectNode row : shop.where("Instance", "orderId", order.path("id").asText())) {
            if (row.path("status").asInt() == OrderCalls.NORMAL) {
                String indent = row.path("parentId").asText("").isEmpty() ? "" : "  ";
                t.columns(indent + row.path("name").asText(), num(row));
                count += indent.isEmpty() ? 1 : 0;
                // 规格, 做法, 口味, 备注
                List<String> extra = new ArrayList<>();
                for (String field : new String[] {"specDetailName", "makeName", "taste", "memo"}) {
                    if (!row.path(field).asText("").isBlank()) {
                        extra.add(row.path(field).asText());
                    }
                }
                if (!extra.isEmpty()) {
                    t.line(indent + "  " + String.join(" ", extra));
                }
            }
        }
        t.line(rule(width));
        t.line("共 " + count + " 项");
        return t.end();
    }

    /** 结账单: 菜品金额(有折扣时折后金额), 原价, 服务费, 优惠, 抹零, 应付 */
    static byte[] billText(Shop shop, ObjectNode bill, int width) {
        ObjectNode order = shop.get("Order", bill.path("orderId").asText());
        Text t = head(shop, order, "结账单", width);
        for (ObjectNode row : shop.where("Instance", "orderId", order.path("id").asText())) {
            if (row.path("status").asInt() == OrderCalls.NORMAL && row.path("parentId").asText("").isEmpty()) {
                double fee = row.path("fee").asDouble(), ratioFee = row.path("ratioFee").asDouble();
                t.columns(row.path("name").asText() + " " + num(row), money(fee));
                if (Math.abs(fee - ratioFee) > 0.001) {
                    t.columns("  折扣 " + trim(row.path("ratio").asDouble()) + "%", money(ratioFee));
                }
            }
        }
        ObjectNode s = summary(shop, bill);
        t.line(rule(width));
        t.columns("原价合计", money(s.path("originAmount").asDouble()));
        t.columns("服务费", money(s.path("originServiceCharge").asDouble()));
        t.columns("优惠", money(s.path("discountAmount").asDouble()));
        t.columns("抹零", money(s.path("originLeastAmount").asDouble()));
        t.columns("应付", money(s.path("finalAmount").asDouble()));
        return t.end();
    }

    static Text head(Shop shop, ObjectNode order, String title, int width) {
        Text t = new Text(width);
        t.title(shop.setting("shopName"));
        t.title(title);
        ObjectNode seat = shop.get("Seat", order.path("seatId").asText(null));
        t.line("桌号: " + (seat == null ? "" : seat.path("name").asText()) + "  单号: " + order.path("code").asText());
        t.line("人数: " + order.path("peopleCount").asInt() + "  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.path("openTime").asLong())));
        t.line(rule(width));
        return t;
    }

    static String num(ObjectNode row) {
        String n = trim(row.path("num").asDouble()) + row.path("unit").asText("");
        String unit = row.path("accountUnit").asText(null);
        if (unit != null && !unit.equals(row.path("unit").asText(null))) {
            n += "/" + trim(row.path("accountNum").asDouble()) + unit;
        }
        return n;
    }

    static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String rule(int width) {
        return "-".repeat(width);
    }

    /** GBK 文本加 ESC/POS 指令(初始化, 居中倍大的标题, 走纸切纸) */
    static class Text {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final int width;

        Text(int width) {
            this.width = width;
            out.writeBytes(new byte[] {0x1B, 0x40});
        }

        void title(String text) {
            out.writeBytes(new byte[] {0x1B, 0x61, 0x01, 0x1D, 0x21, 0x11});
            line(text == null ? "" : text);
            out.writeBytes(new byte[] {0x1D, 0x21, 0x00, 0x1B, 0x61, 0x00});
        }

        void line(String text) {
            out.writeBytes((text + "\n").getBytes(GBK));
        }

        /** 左右两栏, 汉字占两格 */
        void columns(String left, String right) {
            int spaces = Math.max(1, width - left.getBytes(GBK).length - right.getBytes(GBK).length);
            line(left + " ".repeat(spaces) + right);
        }

        byte[] end() {
            out.writeBytes(new byte[] {0x0A, 0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x01});
            return out.toByteArray();
        }
    }

    /** 新消息: lastTime(毫秒)之后的呼叫服务与加菜; 回复 MsgNotifyList */
    static Object messages(Map<String, String> p, Shop shop) {
        String since = p.get("lastTime");
        long lastTime = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
        long newest = lastTime;
        ArrayNode calls = shop.json.createArrayNode();
        for (ObjectNode call : shop.table("ServiceCall")) {
            long time = call.path("createTime").asLong();
            if (time > lastTime) {
                ObjectNode vo = calls.addObject();
                vo.set("serviceCall", call);
                vo.set("waitingMessage", shop.get("WaitingMessage", call.path("id").asText()));
                newest = Math.max(newest, time);
            }
        }
        ArrayNode notifys = shop.json.createArrayNode();
        for (ObjectNode wo : shop.table("WaitingOrder")) {
            long time = wo.path("createTime").asLong();
            if (time > lastTime && wo.path("status").asInt() == WAITING) {
                boolean hasOrder = wo.hasNonNull("orderId");
                ObjectNode n = notifys.addObject();
                n.put("kind", KIND_ADD_INSTANCE);
                n.put("opType", hasOrder ? ADD_INSTANCE_CHECK : SEAT_ADD_INSTANCE_CHECK);
                n.put("orderFrom", FROM_CARD);
                n.put("waitingOrderId", wo.path("id").asText());
                n.set("orderId", wo.get("orderId"));
                n.put("seatId", wo.path("seatId").asText());
                n.set("customerRegisterId", wo.get("customerRegisterId"));
                newest = Math.max(newest, time);
            }
        }
        ObjectNode list = shop.newRow();
        list.set("serviceCallVos", calls);
        list.set("msgNotifys", notifys);
        list.put("lastTime", newest);
        return list;
    }

    /** 驳回一道待审核的菜; 菜都驳回后待审核订单为已驳回 */
    static Object reject(Map<String, String> p, Shop shop) {
        ObjectNode wi = shop.get("WaitingInstance", Shop.need(p, "waitingInstanceId"));
        if (wi == null) {
            throw new Fail("instance_not_exist", "菜品不存在");
        }
        String woId = wi.path("waitingOrderId").asText();
        shop.remove("WaitingInstance", wi.path("id").asText());
        ObjectNode wo = shop.get("WaitingOrder", woId);
        if (wo != null && shop.where("WaitingInstance", "waitingOrderId", woId).isEmpty()) {
            wo.put("status", REJECTED);
        }
        return true;
    }

    /** 同意加菜: 待审核的菜作为已发送的菜加入订单(同1304), 回复订单 */
    static Object agree(Map<String, String> p, Shop shop) throws Exception {
        ObjectNode wo = shop.get("WaitingOrder", Shop.need(p, "waitingOrderId"));
        if (wo == null || wo.path("status").asInt() != WAITING) {
            throw new Fail("waiting_order_done", "加菜已处理");
        }
        String orderId = Shop.need(p, "orderId");
        ArrayNode rows = shop.json.createArrayNode();
        List<ObjectNode> waiting = shop.where("WaitingInstance", "waitingOrderId", wo.path("id").asText());
        for (ObjectNode wi : waiting) {
            ObjectNode row = wi.deepCopy();
            row.remove("id");
            row.remove("waitingOrderId");
            row.put("kind", 1);
            row.put("isWait", 0);
            rows.add(row);
        }
        Map<String, String> confirm = new HashMap<>();
        confirm.put("orderId", orderId);
        confirm.put("instances", rows.toString());
        if (p.get("operatorId") != null) {
            confirm.put("operatorId", p.get("operatorId"));
        }
        Object order = OrderCalls.confirm(confirm, shop);
        shop.table("WaitingInstance").removeAll(waiting);
        wo.put("status", AGREED);
        wo.put("orderId", orderId);
        return order;
    }

    /** 修改待审核的菜: 数量, 结账数量, 做法, 规格, 口味; 重算金额 */
    static Object editWaitingInstance(Map<String, String> p, Shop shop) {
        ObjectNode wi = shop.get("WaitingInstance", Shop.need(p, "waitingInstanceId"));
        if (wi == null) {
            throw new Fail("instance_not_exist", "菜品不存在");
        }
        String menuId = wi.path("menuId").asText();
        wi.put("num", Double.parseDouble(Shop.need(p, "num")));
        wi.put("accountNum", Double.parseDouble(p.getOrDefault("accountNum", p.get("num"))));
        wi.put("taste", p.get("taste"));
        ObjectNode make = null;
        for (ObjectNode m : shop.where("MenuMake", "menuId", menuId)) {
            make = m.path("makeId").asText().equals(p.get("makeId")) ? m : make;
        }
        wi.put("makeId", make == null ? null : p.get("makeId"));
        wi.put("makeName", make == null ? null : p.get("makeName"));
        wi.set("makePrice", make == null ? null : make.get("makePrice"));
        wi.set("makePriceMode", make == null ? null : make.get("makePriceMode"));
        ObjectNode spec = null;
        for (ObjectNode s : shop.where("MenuSpecDetail", "menuId", menuId)) {
            spec = s.path("specItemId").asText().equals(p.get("specDetailId")) ? s : spec;
        }
        ObjectNode specDetail = spec == null ? null : shop.get("SpecDetail", p.get("specDetailId"));
        wi.put("specDetailId", spec == null ? null : p.get("specDetailId"));
        wi.put("specDetailName", specDetail == null ? null : specDetail.path("name").asText());
        wi.set("specDetailPrice", spec == null ? null : spec.get("priceScale"));
        wi.set("specPriceMode", spec == null ? null : spec.get("priceMode"));
        OrderCalls.fee(wi);
        return wi;
    }

    /** 新的消息时间, 每条不同, 以便按 lastTime 取新消息 */
    static long stamp(Shop shop) {
        long last = 0;
        for (ObjectNode row : shop.table("ServiceCall")) {
            last = Math.max(last, row.path("createTime").asLong());
        }
        for (ObjectNode row : shop.table("WaitingOrder")) {
            last = Math.max(last, row.path("createTime").asLong());
        }
        return Math.max(shop.now(), last + 1);
    }

    static ObjectNode seat(Shop shop, Map<String, String> p) {
        ObjectNode seat = shop.first("Seat", "code", Shop.need(p, "seatCode"));
        if (seat == null) {
            throw new Fail("seat_not_exist", "座位不存在");
        }
        return seat;
    }

    /**
     * 顾客的呼叫: seatCode, code(4 催菜, 3 退菜, 5 催整单, 其他为呼叫服务), instanceId(催菜, 退菜),
     * type(1 服务员, 2 结账, 3 加茶水, 4 换骨碟, 5 纸巾)与text(呼叫服务), customerRegisterId.
     */
    static Object customerCall(Map<String, String> p, Shop shop) {
        ObjectNode seat = seat(shop, p);
        String code = Shop.need(p, "code");
        String customer = p.getOrDefault("customerRegisterId", "");
        String memo;
        if ("3".equals(code) || "4".equals(code)) {
            memo = customer + "|" + Shop.need(p, "instanceId");
        } else if ("5".equals(code)) {
            memo = "";
        } else {
            String type = p.getOrDefault("type", "1");
            String[] texts = {"呼叫服务员", "结账", "加茶水", "换骨碟", "纸巾"};
            int i = Integer.parseInt(type) - 1;
            memo = type + "|" + p.getOrDefault("text", i >= 0 && i < texts.length ? texts[i] : texts[0]);
        }
        List<ObjectNode> orders = OrderCalls.openOrders(shop, seat.path("id").asText());
        ObjectNode call = shop.newRow();
        call.put("id", shop.newId());
        call.put("code", code);
        call.put("memo", memo);
        call.put("orderId", orders.isEmpty() ? null : orders.get(0).path("id").asText());
        call.put("seatId", seat.path("id").asText());
        call.put("seatCode", seat.path("code").asText());
        call.put("createTime", stamp(shop));
        ObjectNode message = shop.newRow();
        message.put("id", call.path("id").asText());
        message.put("customerRegisterId", customer);
        message.put("content", memo);
        message.put("createTime", call.path("createTime").asLong());
        shop.insert("WaitingMessage", message);
        return shop.insert("ServiceCall", call);
    }

    /** 顾客的加菜: seatCode, menus("菜id:数量,菜id:数量"), peopleCount, customerRegisterId, memo */
    static Object customerOrder(Map<String, String> p, Shop shop) {
        ObjectNode seat = seat(shop, p);
        List<ObjectNode> orders = OrderCalls.openOrders(shop, seat.path("id").asText());
        ObjectNode wo = shop.newRow();
        wo.put("id", shop.newId());
        wo.put("customerRegisterId", p.get("customerRegisterId"));
        wo.put("seatId", seat.path("id").asText());
        wo.put("seatCode", seat.path("code").asText());
        wo.put("orderId", orders.isEmpty() ? null : orders.get(0).path("id").asText());
        wo.put("peopleCount", Integer.parseInt(p.getOrDefault("peopleCount", "1")));
        wo.put("memo", p.get("memo"));
        wo.put("orderFrom", FROM_CARD);
        wo.put("status", WAITING);
        wo.put("createTime", stamp(shop));
        for (String item : Shop.need(p, "menus").split(",")) {
            String[] part = item.trim().split(":");
            ObjectNode menu = shop.get("Menu", part[0]);
            if (menu == null) {
                throw new Fail("menu_not_exist", "菜品不存在: " + part[0]);
            }
            double num = part.length > 1 ? Double.parseDouble(part[1]) : 1;
            ObjectNode wi = shop.newRow();
            wi.put("waitingOrderId", wo.path("id").asText());
            wi.put("menuId", menu.path("id").asText());
            wi.put("kindMenuId", menu.path("kindMenuId").asText());
            wi.put("name", menu.path("name").asText());
            wi.put("num", num);
            wi.put("accountNum", num);
            wi.put("unit", menu.path("buyAccount").asText());
            wi.put("accountUnit", menu.path("account").asText());
            wi.put("price", menu.path("price").asDouble());
            wi.set("isRatio", menu.get("isRatio"));
            OrderCalls.fee(wi);
            shop.insert("WaitingInstance", wi);
        }
        return shop.insert("WaitingOrder", wo);
    }
}
