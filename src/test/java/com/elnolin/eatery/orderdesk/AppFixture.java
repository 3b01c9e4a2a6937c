package com.elnolin.eatery.orderdesk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnolin.eatery.orderdesk.activityh.LoginActivity;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;

import java.io.File;
import java.nio.file.Paths;

import standin.Main;
import standin.Shop;

/**
 * The shared start of the job tests: the stand-ins in-process, the app launched, the server set up
 * as a user does it, the sync, and a login.
 *
 * <pre>
 * private final AppFixture fx = new AppFixture();
 * AppDriver app = fx.start().login("1001", "123456");   // a logged-in MainActivity
 * &#64;After public void tearDown() { fx.stop(); }
 * </pre>
 */
public class AppFixture {

    /** Where the stand-ins listen: the server IP and printer IP the tests type. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");

    private static final long WAIT_MS = 60000;

    private Main standins;

    private AppDriver app;

    /** Starts the stand-ins and launches the app; with no server set it waits on SettingActivity. */
    public AppFixture launch() throws Exception {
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

    /** Stops the stand-ins (the app then finds the server unreachable). */
    public void stop() {
        if (standins != null) {
            standins.stop();
            standins = null;
        }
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
