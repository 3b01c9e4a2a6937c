// Stands in for the vendor's member-card cloud (cluster.example, member.example): cards of stubs/cards.json.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Objects;

/**
 * The card file holds one list per table, rows keyed by the app's bean properties
 * (com.elnolin.card.bo.*): Member, KindCard, Customer, Card, CustomerRegister.
 * Replies are {code: 1 ok / 0 refused, message, data}; refusals carry the cloud's MULTI_ codes.
 */
public class CardCloud {
    private final ObjectMapper json;
    private final JsonNode data;

    public CardCloud(ObjectMapper json, Path cardFile) throws Exception {
        this.json = json;
        this.data = json.readTree(cardFile.toFile());
    }

    /** 按商户号分配卡服务器: key 为商户号的MD5; 服务器即本机的这个主机名 */
    Object assign(Map<String, String> p, String host) throws Exception {
        String eId = p.get("eId");
        ObjectNode r = json.createObjectNode();
        if (eId == null || !md5(eId).equals(p.get("key"))) {
            r.put("code", 0);
            r.put("message", "密钥错误");
            return r;
        }
        r.put("code", 1);
        r.put("serverRoot", "http://" + host);
        return r;
    }

    /** 查卡: 会员集团内卡号、内部卡号或持卡人手机号相符的卡 */
    Object findCard(Map<String, String> p) {
        String group = p.get("cardEntityId");
        String input = p.get("innerCardCode");
        ArrayNode found = json.createArrayNode();
        for (JsonNode card : data.path("Card")) {
            if (!Objects.equals(group, card.path("entityId").asText(null))) {
                continue;
            }
            JsonNode customer = row("Customer", card.path("customerId").asText(null));
            if (Objects.equals(input, card.path("code").asText(null))
                    || Objects.equals(input, card.path("innerCode").asText(null))
                    || customer != null && Objects.equals(input, customer.path("mobile").asText(null))) {
                found.add(detail(card));
            }
        }
        ObjectNode r = ok();
        r.set("data", found);
        return r;
    }

    /** 取卡: 会员集团内的卡详情 */
    Object getCard(Map<String, String> p) {
        JsonNode card = row("Card", p.get("cardId"));
        if (card == null || !Objects.equals(p.get("cardEntityId"), card.path("entityId").asText(null))) {
            return refused("MULTI_000191");
        }
        ObjectNode r = ok();
        r.set("data", detail(card));
        return r;
    }

    /** 注册顾客: 按id, data 为顾客信息的JSON文本 */
    Object customerRegister(Map<String, String> p) throws Exception {
        JsonNode cr = row("CustomerRegister", p.get("customerRegisterId"));
        if (cr == null) {
            return refused("MULTI_000196");
        }
        ObjectNode r = ok();
        r.put("data", json.writeValueAsString(cr));
        return r;
    }

    /** 卡详情: 卡, 卡类型, 持卡人, 会员集团 */
    private ObjectNode detail(JsonNode card) {
        ObjectNode d = json.createObjectNode();
        d.set("card", card);
        d.set("kindCard", row("KindCard", card.path("kindCardId").asText(null)));
        d.set("customer", row("Customer", card.path("customerId").asText(null)));
        JsonNode member = null;
        for (JsonNode m : data.path("Member")) {
            if (m.path("entityId").asText("").equals(card.path("entityId").asText())) {
                member = m;
            }
        }
        d.set("member", member);
        return d;
    }

    private JsonNode row(String table, String id) {
        for (JsonNode r : data.path(table)) {
            if (id != null && id.equals(r.path("id").asText(null))) {
                return r;
            }
        }
        return null;
    }

    private ObjectNode ok() {
        ObjectNode r = json.createObjectNode();
        r.put("code", 1);
        return r;
    }

    private ObjectNode refused(String message) {
        ObjectNode r = json.createObjectNode();
        r.put("code", 0);
        r.put("message", message);
        return r;
    }

    static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
