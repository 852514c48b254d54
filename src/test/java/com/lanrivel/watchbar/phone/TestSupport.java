package com.lanrivel.watchbar.phone;

import android.os.Looper;

import com.lanrivel.watchbar.backend.BackendStandIn;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting on the main looper for answers from io threads, and the backend
 * stand-in with the app pointed at it.
 */
public class TestSupport {

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the stand-in and points the app's three hosts at it; stop it with stopBackend. */
    public static BackendStandIn startBackend(File apk, int versionCode) throws IOException {
        BackendStandIn backend = new BackendStandIn(apk, versionCode, "1." + versionCode, "新版本");
        backend.start(0);
        for (String host : new String[]{"cms", "pay", "user"}) {
            System.setProperty("watchbar.host." + host, backend.url(host));
        }
        return backend;
    }

    public static void stopBackend(BackendStandIn backend) {
        backend.stop();
        for (String host : new String[]{"cms", "pay", "user"}) {
            System.clearProperty("watchbar.host." + host);
        }
    }
}
