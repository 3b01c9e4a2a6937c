// Stands in for the cash register server's table of calls: m code or path -> handler.
package standin;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry. A handler file (e.g. OrderCalls) has {@code public static void register()}
 * that calls {@link #register(String, Handler)} for each of its codes; Main finds and runs it.
 */
public final class Calls {
    /** m codes of /elnolin/.cash_register */
    private static final Map<String, Handler> CODES = new ConcurrentHashMap<>();
    /** other paths of the same server (e.g. /elnolin/.md5, the customers' entry) */
    private static final Map<String, Handler> PATHS = new ConcurrentHashMap<>();

    private Calls() {
    }

    public static void register(String code, Handler handler) {
        CODES.put(code, handler);
    }

    /** A path of its own on port 7070, e.g. "/elnolin/.md5"; params are its query and form fields. */
    public static void path(String path, Handler handler) {
        PATHS.put(path, handler);
    }

    static Handler code(String code) {
        return code == null ? null : CODES.get(code);
    }

    static Handler atPath(String path) {
        return PATHS.get(path);
    }

    static Map<String, Handler> codes() {
        return new TreeMap<>(CODES);
    }

    static Map<String, Handler> paths() {
        return new TreeMap<>(PATHS);
    }
}
