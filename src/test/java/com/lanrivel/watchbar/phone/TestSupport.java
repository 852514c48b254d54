package com.lanrivel.watchbar.phone;

import android.os.Looper;

import com.lanrivel.watchbar.backend.BackendStandIn;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.mvp.contract.SplashContract;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting on the main looper for answers from io threads, the backend
 * stand-in with the app pointed at it, and a screen's side of a CacheManager request.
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

    /** Any presenter, to keep the subscriptions that CacheManager hands it. */
    public static SplashContract.SplashPresenter presenter() {
        return new SplashContract.SplashPresenter() {
            @Override
            public void updateVersion(RequestBody requestBody) {
            }
        };
    }

    /** Request views that note each call; showData notes the ResultState's message, and "off main" off the main thread. */
    public static AllCallBack.RequestCallback recorder(final List<String> events) {
        return new AllCallBack.RequestCallback() {
            public void showLoading() { events.add("showLoading"); }
            public void showSuccess() { events.add("showSuccess"); }
            public void showError(String msg) { events.add("showError:" + msg); }
            public void hideLoading() { events.add("hideLoading"); }
            public <T extends TextBean> void showData(T data) {
                events.add("showData:" + ((ResultState) data).getData().getRetMsg()
                        + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }
        };
    }
}
