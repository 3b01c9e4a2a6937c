// Stands in for the vendor's hosts on port 80 (cluster.example, member.example, crash.vendor.example).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP listener on 127.0.0.1:80 (-Dstandin.cloud.port), routed by path; the app reaches it by
 * its host names through the JVM's hosts file (stubs/hosts). Card file: stubs/cards.json
 * (-Dstandin.cards); crash reports: target/crash/ (-Dstandin.crash.dir).
 */
public class VendorHosts implements Part {
    private HttpServer server;
    private CardCloud cards;
    private CrashReports crashes;

    @Override
    public void start(Shop shop) throws Exception {
        cards = new CardCloud(shop.json, Paths.get(System.getProperty("standin.cards", shop.home().resolve("cards.json").toString())));
        crashes = new CrashReports(shop.json, Path.of(System.getProperty("standin.crash.dir", "target/crash")));
        server = HttpServer.create(new InetSocketAddress(Main.HOST, Integer.getInteger("standin.cloud.port", 80)), 0);
        server.createContext("/", ex -> serve(ex, shop));
        server.start();
    }

    @Override
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange ex, Shop shop) throws IOException {
        Object result;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            CashRegister.parse(ex.getRequestURI().getRawQuery(), p);
            CashRegister.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            String method = p.get("method");
            if ("/AssignPadServer".equals(path)) {
                result = cards.assign(p, ex.getRequestHeaders().getFirst("Host"));
            } else if ("/CardClientManagerServlet".equals(path) && "findCard".equals(method)) {
                result = cards.findCard(p);
            } else if ("/CardClientManagerServlet".equals(path) && "getCard".equals(method)) {
                result = cards.getCard(p);
            } else if ("/v4/Customer".equals(path) && "getCustomerregister".equals(method)) {
                result = cards.customerRegister(p);
            } else if ("/android-crash".equals(path)) {
                result = crashes.receive(p);
            } else {
                result = Reply.status(404, "no call " + path + " method=" + method);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Reply.status(500, String.valueOf(e));
        }
        Reply reply = result instanceof Reply ? (Reply) result
                : new Reply(200, "application/json; charset=UTF-8", shop.json.writeValueAsBytes(result));
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
