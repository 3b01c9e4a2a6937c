// Starts the stand-ins: the cash register server (127.0.0.1:7070) and every Part of this package.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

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
        List<Class<?>> classes = classes();
        for (Class<?> c : classes) {
            Method m = registerMethod(c);
            if (m != null) {
                m.invoke(null);
            }
        }
        main.register.start(HOST, Integer.getInteger("standin.port", PORT));
        try {
            for (Class<?> c : classes) {
                if (Part.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                    Part p = (Part) c.getDeclaredConstructor().newInstance();
                    p.start(main.shop);
                    main.parts.add(p);
                }
            }
        } catch (Exception e) {
            main.stop();
            throw e;
        }
        Runtime.getRuntime().addShutdownHook(new Thread(main::stopQuietly));
        return main;
    }

    public void stop() {
        for (Part p : parts) {
            p.stop();
        }
        parts.clear();
        register.stop();
    }

    private void stopQuietly() {
        try {
            stop();
        } catch (RuntimeException e) {
            // leaving anyway
        }
    }

    private static Method registerMethod(Class<?> c) {
        try {
            Method m = c.getDeclaredMethod("register");
            return Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers()) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The top-level classes of package standin, from its directory or jar. */
    private static List<Class<?>> classes() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> urls = Main.class.getClassLoader().getResources("standin");
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                if (files != null) {
                    for (String f : files) {
                        if (f.endsWith(".class") && !f.contains("$")) {
                            names.add(f.substring(0, f.length() - 6));
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                String file = url.getPath().substring(5, url.getPath().indexOf('!'));
                try (JarFile jar = new JarFile(java.net.URLDecoder.decode(file, "UTF-8"))) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith("standin/") && n.endsWith(".class") && n.indexOf('/', 8) < 0 && !n.contains("$")) {
                            names.add(n.substring(8, n.length() - 6));
                        }
                    }
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            classes.add(Class.forName("standin." + n));
        }
        return classes;
    }
}
