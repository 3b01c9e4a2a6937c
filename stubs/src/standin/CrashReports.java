// Stands in for the vendor's crash report receiver (crash.vendor.example/android-crash).
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

/** Each posted report (ACRA's field names plus entityId and mac) is kept as one JSON file, named by its REPORT_ID. */
public class CrashReports {
    private final ObjectMapper json;
    private final Path dir;

    public CrashReports(ObjectMapper json, Path dir) {
        this.json = json;
        this.dir = dir;
    }

    Object receive(Map<String, String> p) throws Exception {
        String id = p.getOrDefault("REPORT_ID", UUID.randomUUID().toString());
        Files.createDirectories(dir);
        json.writerWithDefaultPrettyPrinter().writeValue(dir.resolve(id + ".json").toFile(), p);
        return Reply.text("OK");
    }
}
