package com.elnolin.eatery.orderdesk;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as the launcher does and saves each screen it reaches under the
 * build directory's screens/ until the app waits for input. Run by name (see README); not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver(new File(System.getProperty("buildDir", "target"), "screens")).shootEachScreen();
        app.launch();
        System.out.println("screen: " + app.top().getClass().getSimpleName() + " -> " + app.screenshot(app.top().getClass().getSimpleName()));
    }
}
