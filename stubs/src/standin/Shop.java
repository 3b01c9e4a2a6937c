// Stands in for the cash register server's database: the shop's data (stubs/shop.json) and its live state.
package standin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Rows are Jackson ObjectNodes keyed by the app's bean property names, one list per table
 * (table = the app's class simple name: "Menu", "Seat", "Order", "Instance", "TotalPay", ...).
 * The tables of the data file are the synced ones; any other table (live state) is made on first use.
 * Every call runs while holding the Shop's lock.
 */
public class Shop {
    public final ObjectMapper json = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** settings of the data file: entityId, shopName, syncPassword, needVerifyCode, maxDesks, ... */
    private final ObjectNode settings;
    /** names of the synced tables, in the data file's order */
    private final List<String> synced = new ArrayList<>();
    private final Map<String, List<ObjectNode>> tables = new LinkedHashMap<>();
    /** directory of the data file (stubs/); downloadable files are in its "files" folder */
    private final Path home;

    public Shop(Path dataFile) throws IOException {
        JsonNode root = json.readTree(dataFile.toFile());
        home = dataFile.toAbsolutePath().getParent();
        settings = (ObjectNode) root.path("settings");
        Iterator<Map.Entry<String, JsonNode>> it = root.path("tables").properties().iterator();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            synced.add(e.getKey());
            List<ObjectNode> rows = table(e.getKey());
            for (JsonNode row : e.getValue()) {
                rows.add((ObjectNode) row);
            }
        }
    }

    public Path home() {
        return home;
    }

    public Path files() {
        return home.resolve("files");
    }

    public String setting(String name) {
        JsonNode v = settings.get(name);
        return v == null || v.isNull() ? null : v.asText();
    }

    public ObjectNode settings() {
        return settings;
    }

    public List<String> syncedTables() {
        return synced;
    }

    /** The rows of a table, made empty on first use. */
    public List<ObjectNode> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public ObjectNode get(String table, String id) {
        for (ObjectNode row : table(table)) {
            if (Objects.equals(id, row.path("id").asText(null))) {
                return row;
            }
        }
        return null;
    }

    /** Rows whose field, as text, equals value. */
    public List<ObjectNode> where(String table, String field, String value) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode row : table(table)) {
            JsonNode v = row.get(field);
            if (v != null && !v.isNull() && v.asText().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public ObjectNode first(String table, String field, String value) {
        List<ObjectNode> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row, giving it a new id when it has none. */
    public ObjectNode insert(String table, ObjectNode row) {
        if (!row.hasNonNull("id")) {
            row.put("id", newId());
        }
        table(table).add(row);
        return row;
    }

    public boolean remove(String table, String id) {
        return table(table).removeIf(r -> Objects.equals(id, r.path("id").asText(null)));
    }

    public ObjectNode newRow() {
        return json.createObjectNode();
    }

    public String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** Reads a form field that holds JSON (objects, arrays, lists) as a tree. */
    public JsonNode parse(String value) throws IOException {
        return value == null ? null : json.readTree(value);
    }

    public static String need(Map<String, String> params, String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail("params_wrong", "missing parameter " + name);
        }
        return v;
    }
}
