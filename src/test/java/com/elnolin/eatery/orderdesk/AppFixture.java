package com.elnolin.eatery.orderdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.activityh.LoginActivity;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.constants.SystemConstants;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** Presses the keys of the shown on-screen keyboard. */
    public AppDriver type(String text) {
        return keys(root(), text);
    }

    /** Presses the keys of the keypad inside the view (each key is tagged with its text). */
    public AppDriver keys(View pad, String keys) {
        for (char c : keys.toCharArray()) {
            String key = String.valueOf(c);
            List<View> found = collect(pad, v -> v instanceof Button && onScreen(v) && key.equals(v.getTag()));
            if (found.isEmpty()) {
                throw new AssertionError("no key " + c);
            }
            found.get(found.size() - 1).performClick();
        }
        return app.settle();
    }

    /** Clicks the shown view with that id, without waiting: for steps that stay on the UI thread. */
    public void press(int id) {
        shown(id).performClick();
    }

    /** The top activity's window. */
    public View root() {
        return app.top().getWindow().getDecorView();
    }

    /**
     * The shown view with that id on the top activity (boxes and panels share ids): the last on
     * screen in drawing order, as popups brought to the front come last.
     */
    public View shown(int id) {
        List<View> found = collect(root(), v -> v.getId() == id && onScreen(v));
        if (found.isEmpty()) {
            throw new AssertionError("no shown view " + app.top().getResources().getResourceEntryName(id));
        }
        return found.get(found.size() - 1);
    }

    public boolean isShown(int id) {
        return !collect(root(), v -> v.getId() == id && onScreen(v)).isEmpty();
    }

    /** Shown and not cut away to nothing (a folded keypad is shown but has no height). */
    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The text of the shown view with that id, or null when none is shown. */
    public String text(int id) {
        return isShown(id) ? text(shown(id)) : null;
    }

    public static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The views under root, in drawing order, that pass the test. */
    public static List<View> collect(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (test.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(collect(group.getChildAt(i), test));
            }
        }
        return found;
    }

    /** The first shown view with that id inside root. */
    public static View in(View root, int id) {
        List<View> found = collect(root, v -> v.getId() == id && v.isShown());
        assertFalse("none shown in the box", found.isEmpty());
        return found.get(0);
    }

    /** The view of that id in the row or cell of the label (the first found going up from it). */
    public static View near(View label, int id) {
        assertNotNull("not on screen", label);
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("nothing of that id near the label");
    }

    /** The smallest view around v that holds a view of that id. */
    public static View scope(View v, int id) {
        assertNotNull("not on screen", v);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The popup (a child of MainActivity's global container) that shows a view of that id. */
    public View box(int id) {
        View v = shown(id);
        while (((View) v.getParent()).getId() != R.id.global_container_view) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The shown label of that id with exactly that text, or null. */
    public View label(int id, String text) {
        List<View> found = collect(root(), v -> v.getId() == id && v.isShown() && text.equals(text(v)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown label (a text view, not a button) inside root with exactly that text, or null. */
    public static View label(View root, String text) {
        List<View> found = collect(root, v -> v instanceof TextView && !(v instanceof Button) && v.isShown() && text.equals(text(v)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The nearest shown button with a click listener around the label. */
    public static View button(View label) {
        assertNotNull("not on screen", label);
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            List<View> found = collect(v, b -> b instanceof Button && b.isShown() && b.hasOnClickListeners());
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new AssertionError("no button");
    }

    /** Types a user and a password into the shown permission box and confirms. */
    public AppDriver authorise(String user, String password) {
        View box = scope(shown(R.id.custom_keyboard_container), R.id.btn_username);
        ((Button) in(box, R.id.btn_username)).setText(user);
        ((Button) in(box, R.id.btn_password)).setText(password);
        return app.click(in(box, R.id.btn_confirm));
    }

    /**
     * A card reader types the number and Enter: its keys go to MainActivity's scanner button, or to
     * the top activity when it has none (LoginActivity).
     */
    public AppDriver swipe(String number) {
        View scanner = app.find(R.id.btn_scanner);
        for (char c : (number + "\n").toCharArray()) {
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(0, 0, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM);
                if (scanner != null) {
                    scanner.dispatchKeyEvent(key);
                } else {
                    app.top().dispatchKeyEvent(key);
                }
            }
        }
        return app.settle();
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
}
