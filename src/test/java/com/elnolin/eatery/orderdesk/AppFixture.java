package com.elnolin.eatery.orderdesk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.activityh.LoginActivity;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderService;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.Main;
import standin.Shop;

/**
 * The shared start of the tests: the stand-ins in-process (the printer writing to a file of the
 * test's own), the app launched, the server set up as a user does it, the sync, and a login. As a
 * rule it stops the stand-ins after each test.
 *
 * <pre>
 * &#64;Rule public final AppFixture fx = new AppFixture();
 * AppDriver app = fx.start().login("1001", "123456");   // a logged-in MainActivity
 * fx.bean(IOrderService.class)                           // a service as the screens take it
 * </pre>
 */
public class AppFixture extends ExternalResource {

    /** Where the stand-ins listen: the server IP and printer IP the tests type. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");

    /** The user the screens pass as operator once he is logged in (店长). */
    public static final String OPERATOR = "u1";

    private static final long WAIT_MS = 60000;

    private Main standins;

    private AppDriver app;

    private Path printerOut;

    /** Starts the stand-ins and launches the app; with no server set it waits on SettingActivity. */
    public AppFixture launch() throws Exception {
        printerOut = Files.createTempFile("printer", ".out");
        System.setProperty("standin.printer.out", printerOut.toString());
        standins = Main.start(Paths.get("stubs/shop.json"));
        app = new AppDriver(new File(System.getProperty("buildDir", "target"), "screens"));
        app.launch();
        return this;
    }

    /** launch(), server setup and the sync: the app waits on LoginActivity. */
    public AppFixture start() throws Exception {
        launch();
        return setupServer();
    }

    /** Sets up the stand-in's IP and sync password and waits for the sync to open LoginActivity. */
    public AppFixture setupServer() {
        setup(HOST, shop().setting("syncPassword"));
        waitFor(LoginActivity.class);
        return this;
    }

    /** On SettingActivity: clears and types the IP, confirms, clears and types the password, confirms. */
    public AppDriver setup(String ip, String password) {
        press(R.id.input_ip);
        press(R.id.btn_clear);
        type(ip);
        press(R.id.btn_confirm);
        press(R.id.btn_clear);
        type(password);
        return app.click(R.id.btn_confirm);
    }

    /** On LoginActivity: logs in by user and password and waits for MainActivity. */
    public AppDriver login(String user, String password) {
        tryLogin(user, password);
        waitFor(MainActivity.class);
        return app;
    }

    /** On LoginActivity: types user and password and presses login. */
    public AppDriver tryLogin(String user, String password) {
        press(R.id.btn_username);
        type(user);
        press(R.id.btn_password);
        type(password);
        return app.click(R.id.btn_login);
    }

    /** Presses the keys of the shown on-screen keyboard (each key is tagged with its text). */
    public AppDriver type(String text) {
        for (char c : text.toCharArray()) {
            View key = find(app.top().getWindow().getDecorView(), 0, String.valueOf(c));
            if (key == null) {
                throw new AssertionError("no key " + c);
            }
            key.performClick();
        }
        return app.settle();
    }

    /** Clicks the shown view with that id, without waiting: for steps that stay on the UI thread. */
    public void press(int id) {
        shown(id).performClick();
    }

    /** The shown view with that id on the top activity (boxes share ids, only one is shown). */
    public View shown(int id) {
        View view = find(app.top().getWindow().getDecorView(), id, null);
        if (view == null) {
            throw new AssertionError("no shown view " + app.top().getResources().getResourceEntryName(id));
        }
        return view;
    }

    /** Settles until the condition holds (the app's threads and the stand-ins may take a while). */
    public void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("waited in vain");
            }
            app.settle();
        }
    }

    /** Settles until an activity of that type is on top (the sync and login run on threads). */
    public <T extends Activity> T waitFor(Class<T> type) {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (!type.isInstance(app.top()) && System.currentTimeMillis() < deadline) {
            app.settle();
        }
        return app.top(type);
    }

    public AppDriver app() {
        return app;
    }

    /** The stand-ins' live state. */
    public Shop shop() {
        return standins.shop;
    }

    /**
     * Posts form fields to a path of the cash register stand-in, as another desk or a customer's
     * phone does; its reply.
     */
    public String post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + HOST + ":" + Main.PORT + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** What the network printer received. */
    public Path printerOut() {
        return printerOut;
    }

    /** Stops the stand-ins (the app then finds the server unreachable). */
    public void stop() {
        if (standins != null) {
            standins.stop();
            standins = null;
        }
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty("standin.printer.out");
        if (printerOut != null) {
            printerOut.toFile().delete();
        }
    }

    public Platform platform() {
        return ((IApplication) RuntimeEnvironment.getApplication()).getPlatform();
    }

    /** A service as the screens take it, from the bean factory. */
    public <T> T bean(Class<T> type) {
        return platform().getBeanFactory().getBean(type);
    }

    /** A local order on the seat, opened as OrderOper opens it. */
    public Order openOrder(String seatId, int peopleCount) {
        Order order = new Order();
        order.setSeatId(seatId);
        order.setPeopleCount(peopleCount);
        order.setIsHide(Base.FALSE);
        order.setIsPrint(Base.TRUE);
        order.setIsWait(Base.FALSE);
        return bean(IOrderService.class).createOrder(order, OPERATOR, SystemConstants.BOOK_TYPE_SINGLE);
    }

    /** A dish of the menu as CashMenuItem.newMenuInstance builds it, count 1. */
    public Instance dish(String menuId) {
        Menu menu = bean(ICacheService.class).getMenuById(menuId);
        Instance instance = new Instance();
        instance.setKindMenuId(menu.getKindMenuId());
        instance.setMenuId(menu.getId());
        instance.setName(menu.getName());
        instance.setUnit(menu.getBuyAccount());
        instance.setAccountUnit(menu.getAccount());
        instance.setPrice(menu.getPrice());
        instance.setMemberPrice(menu.getMemberPrice());
        instance.setNum(1D);
        instance.setAccountNum(1D);
        instance.setIsWait(Base.FALSE);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        instance.setOpUserId(OPERATOR);
        return instance;
    }

    /** Adds the dish to the order as OrderBill.addNormalInstance does. */
    public Instance add(Order order, Instance instance) {
        instance.setOrderId(order.getId());
        return bean(IInstanceService.class).addInstance(instance, false, OPERATOR);
    }

    /** The last shown view, in drawing order, with that id, or a button tagged with that text. */
    private static View find(View view, int id, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key == null ? view.getId() == id : view instanceof Button && key.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
