/*
 * Starts the fixture with the crash directory property pointing at a fresh temporary directory,
 * then checks two background effects of the start. The download test takes the service intent
 * recorded after start and runs DownloadFileService by hand. It then waits for the WaitFileList
 * table to empty and compares each file byte for byte with its source under stubs/files. The crash
 * test sends a silent ACRA report and reads the first file that appears in the crash directory.
 */
package com.elnolin.embed.service.client.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnolin.eatery.orderdesk.AppFixture;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.protocol.bo.WaitFileList;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The files the cash server lists are downloaded after the sync; a crash report reaches the vendor's receiver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndCrashReportTest {

    @Rule
    public final AppFixture fx = new AppFixture();

    private Path crashDir;

    @Before
    public void setUp() throws Exception {
        crashDir = Files.createTempDirectory("crash");
        // Set before fx.start() so it is already present when the fixture starts; the crash test
        // looks for reports in this directory.
        System.setProperty("standin.crash.dir", crashDir.toString());
        fx.start();
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM do not inherit the directory.
        System.clearProperty("standin.crash.dir");
    }

    @Test
    public void listedFilesAreDownloadedIntoTheFileRoot() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the earliest intent from Robolectric's record of started
        // services; it must be the downloader's.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls, so the service is built here and
        // onStartCommand is run with flags 0 and start id 1.
        Robolectric.buildService(DownloadFileService.class, started).create().startCommand(0, 1);

        IBaseService baseService = fx.bean(IBaseService.class);
        // The download counts as finished once no WaitFileList row is left.
        fx.waitUntil(() -> baseService.getAll(WaitFileList.class).isEmpty());
        for (String name : new String[] {"logo.png", "notice.txt"}) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files", name)),
                    Files.readAllBytes(new File(fx.platform().getFileRoot(), name).toPath()));
        }
    }

    @Test
    public void crashReportReachesTheReceiver() throws Exception {
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom"));
        // The report is written in the background, so the test polls until a file exists.
        fx.waitUntil(() -> crashDir.toFile().list().length > 0);
        String report = Files.readString(crashDir.toFile().listFiles()[0].toPath());
        assertTrue(report, report.contains("IllegalStateException: boom"));
        // The report is parsed as JSON, and its entityId field must equal the shop's entityId
        // setting.
        assertEquals(fx.shop().setting("entityId"), new ObjectMapper().readTree(report).path("entityId").asText());
    }
}
