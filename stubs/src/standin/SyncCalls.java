// Stands in for the cash register's connection test, data sync and file download calls.
package standin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class SyncCalls {

    public static void register() {
        Calls.register("test_connection", (p, shop) -> "connection_success");
        Calls.register("1001", (p, shop) -> shop.settings().path("needVerifyCode").asBoolean() ? "1" : "0");
        Calls.register("1002", SyncCalls::begin);
        Calls.register("1003", SyncCalls::rows);
        Calls.path("/elnolin/.md5", SyncCalls::md5);
        Calls.path("/elnolin/.download", SyncCalls::download);
    }

    /** 同步开始: 校验同步密码, 验证码和终端数, 回复商户号和各表的记录数 */
    static Object begin(Map<String, String> p, Shop shop) {
        checkPassword(p, shop);
        if (shop.settings().path("needVerifyCode").asBoolean()) {
            String key = p.get("verifyKey");
            if (!shop.settings().path("verifyServiceUp").asBoolean(true)) {
                throw new Fail("verify_code_error", "验证码校验失败");
            }
            if (key == null || key.isEmpty()) {
                throw new Fail("verify_code_missing", "缺少验证码");
            }
            // 激活码是授权校验, 这里不持有有效的码: 一律拒绝
            throw new Fail("verify_code_wrong", "验证码错误");
        }
        String entityId = shop.setting("entityId");
        if (entityId == null || entityId.isEmpty() || shop.table("Shop").isEmpty()) {
            throw new Fail("shop_info_wrong", "店家信息有误");
        }
        String deviceId = p.getOrDefault("deviceId", "");
        ObjectNode device = shop.first("Device", "deviceId", deviceId);
        if (device == null) {
            if (shop.table("Device").size() >= shop.settings().path("maxDesks").asInt(Integer.MAX_VALUE)) {
                throw new Fail("desk_over_limit", "终端数超过上限");
            }
            device = shop.newRow();
            device.put("deviceId", deviceId);
            shop.insert("Device", device);
        }
        device.put("key", shop.newId());
        device.put("syncTime", shop.now());

        ObjectNode reply = shop.newRow();
        reply.put("entityId", entityId);
        reply.put("key", device.path("key").asText());
        ArrayNode tables = reply.putArray("tables");
        int total = 0;
        for (String name : shop.syncedTables()) {
            int count = shop.table(name).size();
            tables.addObject().put("name", name).put("count", count);
            total += count;
        }
        reply.put("total", total);
        return reply;
    }

    /** 一张表的全部记录 */
    static Object rows(Map<String, String> p, Shop shop) {
        checkPassword(p, shop);
        String table = Shop.need(p, "table");
        if (!shop.syncedTables().contains(table)) {
            throw new Fail("params_wrong", "no synced table " + table);
        }
        return shop.table(table);
    }

    private static void checkPassword(Map<String, String> p, Shop shop) {
        if (!shop.settings().path("dataReady").asBoolean(true)) {
            throw new Fail("data_not_ready", "收银数据未准备好");
        }
        if (!String.valueOf(shop.setting("syncPassword")).equals(p.get("syncPassword"))) {
            throw new Fail("sync_password_wrong", "同步密码错误");
        }
    }

    /** 文件的MD5, 没有此文件时为空 */
    static Object md5(Map<String, String> p, Shop shop) throws Exception {
        Path file = file(p, shop);
        if (file == null) {
            return Reply.text("");
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file));
        return Reply.text(HexFormat.of().formatHex(digest));
    }

    static Object download(Map<String, String> p, Shop shop) throws Exception {
        Path file = file(p, shop);
        return file == null ? Reply.status(404, "") : Reply.bytes(Files.readAllBytes(file));
    }

    /** The listed file of that name (names are compared lower-cased, as the app asks). */
    private static Path file(Map<String, String> p, Shop shop) throws Exception {
        String name = Shop.need(p, "filename").toLowerCase();
        List<ObjectNode> listed = shop.table("WaitFileList");
        for (ObjectNode row : listed) {
            if (row.path("fileName").asText().toLowerCase().equals(name)) {
                Path file = shop.files().resolve(row.path("fileName").asText());
                return Files.isRegularFile(file) ? file : null;
            }
        }
        return null;
    }
}
