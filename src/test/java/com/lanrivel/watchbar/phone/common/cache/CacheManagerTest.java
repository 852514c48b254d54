/*
 * Pins down how CacheManager combines DiskCache with a network source. The callback form of load
 * shows a fresh disk bean at once and only refreshes disk from the network. An expired, missing or
 * unreadable entry falls back to a full network load, and the recorded view calls show its
 * outcome. The Observable form emits the first fresh bean, from disk if it can and else from the
 * network. Sources made by net count their subscriptions in netCalls, and aged back-dates a bean's
 * createTime so that it crosses CATCH_TIME.
 */
package com.lanrivel.watchbar.phone.common.cache;

import android.os.Looper;

import com.google.gson.Gson;
import com.lanrivel.watchbar.backend.BackendStandIn;
import com.lanrivel.watchbar.phone.TestSupport;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;
import com.lanrivel.watchbar.phone.utils.FileUtils;
import com.lanrivel.watchbar.phone.utils.MD5Util;
import com.lanrivel.watchbar.phone.utils.RequestBodyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import rx.Observable;

import static com.lanrivel.watchbar.phone.TestSupport.startBackend;
import static com.lanrivel.watchbar.phone.TestSupport.stopBackend;
import static com.lanrivel.watchbar.phone.TestSupport.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Expiry age in milliseconds; the tests place beans either side of it, one second over
     * (expired) and one minute under (fresh).
     */
    private static final long CATCH_TIME = MyConfigConstant.CATCH_TIME;
    private final DiskCache disk = DiskCache.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Counts subscriptions to every source made by net, across all loads of one test.
     */
    private int netCalls;

    @Test
    public void cachedLoadShowsDiskBeanAtOnceAndRefreshesDiskFromNetwork() throws Exception {
        // The login below uses the real user wrapper, so the server must be running and the host
        // property set.
        BackendStandIn backend = startBackend(File.createTempFile("watchbar", ".apk"), 1);
        try {
            disk.put("login", bean("disk"));
            RequestBody body = RequestBodyUtils.getLoginRequestBody("13800000000", "pw");
            CacheManager.getInstance().load(true, true, true, "login", ResultState.class,
                    net(Application.getUserApiWrapper().login(body)), TestSupport.recorder(events), TestSupport.presenter());
            // Checked before any looper idle: the disk bean reaches the view while load is still
            // running.
            assertEquals(asList("showData:disk"), events);
            // The network answer is the server's wrong-password reply; it only reaches disk, not
            // the views.
            until(() -> "手机号或密码错误".equals(read("login")));
            shadowOf(Looper.getMainLooper()).idle();
            // The refresh ends with hideLoading alone; showData is not called a second time with
            // the network bean.
            assertEquals(asList("showData:disk", "hideLoading"), events);
        } finally {
            stopBackend(backend);
        }
    }

    @Test
    public void diskCacheKeepsBeansAndTheirAge() throws Exception {
        disk.put("kept", bean("stored"));
        // A miss still emits once, with null, so single() works for both cases.
        ResultState back = disk.get("kept", ResultState.class).toBlocking().single();
        assertEquals("stored", back.getData().getRetMsg());
        assertFalse(back.isExpire());
        assertNull(disk.get("never-stored", ResultState.class).toBlocking().single());

        assertTrue(aged(bean("old"), CATCH_TIME + 1000).isExpire());
        assertFalse(aged(bean("young"), CATCH_TIME - 60000).isExpire());
        disk.put("old", aged(bean("old"), CATCH_TIME + 1000));
        assertTrue(disk.get("old", ResultState.class).toBlocking().single().isExpire());
    }

    @Test
    public void expiredMissingOrUnreadableDiskEntryFallsBackToNetworkLoad() throws Exception {
        disk.put("expired", aged(bean("old"), CATCH_TIME + 1000));
        // Writes bytes that are not valid JSON at the path DiskCache uses for this key: data_cache
        // under the disk cache dir, with the file named by MD5Util.convertMD5(key).
        try (FileOutputStream out = new FileOutputStream(cacheFile("garbage"))) {
            out.write("garbage{".getBytes("UTF-8"));
        }
        // For each kind of bad entry, a network failure reaches the views as the unknown-host
        // text; then a network success is shown and written back, so afterwards the entry reads
        // "net".
        for (String key : new String[]{"expired", "missing", "garbage"}) {
            assertEquals(key, asList("showLoading", "hideLoading", "showError:网络出错，请重试"),
                    load(key, true, true, Observable.<ResultState>error(new UnknownHostException())));
            assertEquals(key, asList("showLoading", "hideLoading", "showSuccess", "showData:net"),
                    load(key, true, true, Observable.just(bean("net"))));
            assertEquals(key, "net", read(key));
        }
        // With isNeedCache false, the network bean is shown but not written to disk.
        load("uncached", false, true, Observable.just(bean("net")));
        assertNull(read("uncached"));
    }

    @Test
    public void freshDiskHitKeepsItsScreen() throws Exception {
        disk.put("fresh", bean("disk"));
        // A fresh hit with the network off shows the disk bean and nothing else, not even
        // hideLoading.
        assertEquals(asList("showData:disk"), load("fresh", true, false, Observable.just(bean("net"))));
        assertEquals("no refresh without isNeedNet", 0, netCalls);
        // With the network on, a failing refresh is silent: the disk bean stays and only
        // hideLoading follows.
        assertEquals(asList("showData:disk", "hideLoading"),
                load("fresh", true, true, Observable.<ResultState>error(new UnknownHostException())));
        // With isNeedCache false, the fresh disk bean is still read; the network answer is neither
        // shown nor stored, so disk keeps "disk".
        assertEquals(asList("showData:disk", "hideLoading"), load("fresh", false, true, Observable.just(bean("net"))));
        assertEquals("disk", read("fresh"));
    }

    @Test
    public void observableLoadEmitsFirstFreshBeanFromDiskElseNetwork() throws Exception {
        disk.put("fresh", bean("disk"));
        disk.put("old", aged(bean("old"), CATCH_TIME + 1000));
        assertEquals("disk", first("fresh"));
        assertEquals(0, netCalls);
        // Expired and missing entries each subscribe to the network once, so netCalls reaches two
        // in total.
        assertEquals("net", first("old"));
        assertEquals("net", first("missing"));
        assertEquals(2, netCalls);
    }

    private String first(String key) {
        // single() fails on zero or two emissions, so this also asserts that the load emits
        // exactly one bean.
        return CacheManager.getInstance().load(key, ResultState.class, net(Observable.just(bean("net"))))
                .toBlocking().single().getData().getRetMsg();
    }

    private List<String> load(String key, boolean isNeedCache, boolean isNeedNet, Observable<ResultState> answer)
            throws Exception {
        events.clear();
        CacheManager.getInstance().load(true, isNeedCache, isNeedNet, key, ResultState.class, net(answer),
                TestSupport.recorder(events), TestSupport.presenter());
        // Waits for the last view call, then idles once more so that a hideLoading posted after it
        // is also recorded.
        until(() -> events.stream().anyMatch(e -> e.startsWith("showData") || e.startsWith("showError")));
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(events);
    }

    /** A network source that counts its requests. */
    private NetworkCache<ResultState> net(final Observable<ResultState> answer) {
        return new NetworkCache<ResultState>() {
            @Override
            public Observable<ResultState> get(String key, Class<ResultState> cls) {
                // doOnSubscribe counts subscriptions, not emissions, so a later load that
                // subscribes to the same Observable again counts again.
                return answer.doOnSubscribe(() -> netCalls++);
            }
        };
    }

    private String read(String key) {
        ResultState bean = disk.get(key, ResultState.class).toBlocking().single();
        return bean == null ? null : bean.getData().getRetMsg();
    }

    private static File cacheFile(String key) {
        File dir = new File(FileUtils.getDiskCacheDir(), "data_cache");
        dir.mkdirs();
        return new File(dir, MD5Util.convertMD5(key));
    }

    private static ResultState bean(String retMsg) {
        return new Gson().fromJson("{\"data\":{\"retCode\":\"0\",\"retMsg\":\"" + retMsg + "\"}}", ResultState.class);
    }

    /** The bean as if made the given time ago. */
    private static ResultState aged(ResultState bean, long ageMillis) throws Exception {
        // Back-dates createTime. For example, age CATCH_TIME + 1000 puts it one second past the
        // expiry age, so isExpire reports true.
        Field createTime = TextBean.class.getDeclaredField("createTime");
        createTime.setAccessible(true);
        createTime.setLong(bean, System.currentTimeMillis() - ageMillis);
        return bean;
    }
}
