package com.dordenor.twitterDownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import twitterapi.TwitterApiServer;

/**
 * Starts the app as a launcher would, with the Twitter API replacement on 127.0.0.1 serving a
 * temporary folder and twitter4j pointed at it; the storage permission is granted when the app
 * asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();
    File served;
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        served = temporary.newFolder("served");
        server = TwitterApiServer.start(served);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        System.setProperty("twitter4j.oauth2.tokenURL", base + "oauth2/token");
        MainActivity.downloadid.clear();
        MainActivity.counter = 0;
        MainActivity.Cookies = "";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Writes a file that the replacement serves under the name. */
    void serve(String name, String text) throws Exception {
        Files.write(new File(served, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    File downloads() {
        return new File(Environment.getExternalStorageDirectory(), "TweetDownloads");
    }
}
