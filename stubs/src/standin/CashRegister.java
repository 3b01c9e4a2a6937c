// Stands in for the restaurant's cash register server (HTTP on port 7070).
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** The HTTP side: /elnolin/.cash_register?m=code dispatches to the registered handlers. */
public class CashRegister {
    public static final String CALL_PATH = "/elnolin/.cash_register";

    private final Shop shop;
    private HttpServer server;

    public CashRegister(Shop shop) {
        this.shop = shop;
    }

    public void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = ex.getRequestURI().getPath();
            Handler handler = CALL_PATH.equals(path) ? Calls.code(params.get("m")) : Calls.atPath(path);
            if (handler == null) {
                write(ex, Reply.status(404, "no call " + path + " m=" + params.get("m")));
                return;
            }
            Object result;
            synchronized (shop) {
                result = handler.handle(params, shop);
            }
            if (result instanceof Reply) {
                write(ex, (Reply) result);
            } else if (result instanceof byte[]) {
                write(ex, Reply.bytes((byte[]) result));
            } else {
                write(ex, new Reply(200, "application/json; charset=UTF-8", shop.json.writeValueAsBytes(result)));
            }
        } catch (Fail f) {
            ObjectNode err = shop.json.createObjectNode();
            err.put("code", f.getCode());
            err.put("message", f.getMessage());
            write(ex, new Reply(400, "application/json; charset=UTF-8", shop.json.writeValueAsBytes(err)));
        } catch (Exception e) {
            e.printStackTrace();
            ObjectNode err = shop.json.createObjectNode();
            err.put("code", "server_error");
            err.put("message", String.valueOf(e));
            write(ex, new Reply(500, "application/json; charset=UTF-8", shop.json.writeValueAsBytes(err)));
        }
    }

    static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void write(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
