// Stands in for the app's outside world: starts the cash register server, the vendor's hosts and the network printer.
package standin;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code java -cp <test classpath> standin.Main [stubs/shop.json]}.
 * Tests: {@code Main m = Main.start(Paths.get("stubs/shop.json")); ... m.stop();}
 */
public class Main {
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    public static final int PORT = 7070;

    public final Shop shop;
    private final CashRegister register;
    private final List<Part> parts = new ArrayList<>();

    private Main(Shop shop) {
        this.shop = shop;
        this.register = new CashRegister(shop);
    }

    public static void main(String[] args) throws Exception {
        String data = args.length > 0 ? args[0] : System.getProperty("standin.data", "stubs/shop.json");
        Main main = start(Paths.get(data));
        System.out.println("cash register stand-in on http://" + HOST + ":" + PORT + CashRegister.CALL_PATH);
        System.out.println("calls: " + Calls.codes().keySet() + " paths: " + Calls.paths().keySet());
        for (Part p : main.parts) {
            System.out.println("started " + p.getClass().getSimpleName());
        }
        Thread.currentThread().join();
    }

    /** Loads a fresh shop from the data file and starts everything. */
    public static Main start(Path dataFile) throws Exception {
        Main main = new Main(new Shop(dataFile));
        SyncCalls.register();
        BoardCalls.register();
        OrderCalls.register();
        AccountCalls.register();
        main.register.start(HOST, Integer.getInteger("standin.port", PORT));
        try {
            for (Part p : new Part[] {new VendorHosts(), new NetPrinter()}) {
                p.start(main.shop);
                main.parts.add(p);
            }
        } catch (Exception e) {
            main.stop();
            throw e;
        }
        return main;
    }

    public void stop() {
        for (Part p : parts) {
            p.stop();
        }
        parts.clear();
        register.stop();
    }
}
