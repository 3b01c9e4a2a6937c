// Stands in for the cash register's reads: seat status, menu balances, an order, its bill and its dishes.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public class BoardCalls {
    /** SeatStatus.status */
    static final int SEAT_FREE = 1, SEAT_USED = 2, SEAT_PAID = 3;

    public static void register() {
        Calls.register("1301", (p, shop) -> shop.get("Order", Shop.need(p, "orderId")));
        Calls.register("1302", (p, shop) -> shop.get("TotalPay", Shop.need(p, "totalPayId")));
        Calls.register("1303", (p, shop) -> shop.where("Instance", "orderId", Shop.need(p, "orderId")));
        Calls.register("1307", (p, shop) -> seatStatus(shop));
        Calls.register("1801", (p, shop) -> menuBalances(shop));
    }

    /** 每个座位的状态: 有未结账单为2(人数, 单数, 账单打印次数), 已结账未清台为3, 否则为1 */
    static List<ObjectNode> seatStatus(Shop shop) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode seat : shop.table("Seat")) {
            list.add(seatStatus(shop, seat.path("id").asText()));
        }
        return list;
    }

    static ObjectNode seatStatus(Shop shop, String seatId) {
        int people = 0, orders = 0, prints = 0;
        boolean paid = false;
        for (ObjectNode order : shop.where("Order", "seatId", seatId)) {
            if (order.path("isValid").asInt(1) == 0) {
                continue;
            }
            int status = order.path("status").asInt();
            if (status == OrderCalls.ORDER_COMMON) {
                orders++;
                people += order.path("peopleCount").asInt();
                ObjectNode bill = shop.get("TotalPay", order.path("totalpayId").asText(null));
                prints += bill == null ? 0 : bill.path("printCount").asInt();
            } else if (status == OrderCalls.ORDER_END && order.path("isHide").asInt() != 1) {
                paid = true;
            }
        }
        ObjectNode s = shop.newRow();
        s.put("id", seatId);
        s.put("status", orders > 0 ? SEAT_USED : paid ? SEAT_PAID : SEAT_FREE);
        s.put("peopleCount", people);
        s.put("printCount", prints);
        s.put("orderNum", orders);
        return s;
    }

    /** 沽清: 自动沽清的余量为开始的数量减去已发送的菜(结账数量按点菜数量计) */
    static List<ObjectNode> menuBalances(Shop shop) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode row : shop.table("MenuBalance")) {
            ObjectNode b = row.deepCopy();
            if (b.path("balanceMode").asInt() == 1) {
                double sold = 0;
                for (JsonNode ins : shop.where("Instance", "menuId", b.path("menuId").asText())) {
                    if (ins.path("status").asInt() == OrderCalls.NORMAL) {
                        sold += ins.path("num").asDouble();
                    }
                }
                b.put("balanceNum", Math.max(0, b.path("balanceNum").asDouble() - sold));
            }
            list.add(b);
        }
        return list;
    }
}
