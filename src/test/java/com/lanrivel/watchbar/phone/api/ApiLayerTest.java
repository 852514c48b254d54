/*
 * Checks that the three API wrappers of Application reach the hosts named by the watchbar.host
 * system properties, and that request failures turn into the texts the screens show. Each test
 * runs against a fresh BackendStandIn started in setUp, and its request log lets the tests assert
 * the exact method, path and body sent. The fetch helper subscribes to wrapper calls directly and
 * also requires the answer to arrive on the main looper. The login and load helpers go through
 * CacheManager and return the view calls recorded by TestSupport.recorder, up to the first
 * showData or showError.
 */
package com.lanrivel.watchbar.phone.api;

import android.os.Looper;

import com.lanrivel.watchbar.backend.BackendStandIn;
import com.lanrivel.watchbar.phone.TestSupport;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.Weather;
import com.lanrivel.watchbar.phone.common.cache.CacheManager;
import com.lanrivel.watchbar.phone.common.cache.NetworkCache;
import com.lanrivel.watchbar.phone.mvp.model.LoginModel;
import com.lanrivel.watchbar.phone.utils.HttpErrorUtil;
import com.lanrivel.watchbar.phone.utils.RequestBodyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

import static com.lanrivel.watchbar.phone.TestSupport.startBackend;
import static com.lanrivel.watchbar.phone.TestSupport.stopBackend;
import static com.lanrivel.watchbar.phone.TestSupport.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {

    private BackendStandIn backend;
    private final List<String> events = new ArrayList<>();
    /**
     * Set by fetch's subscriber on whichever thread delivers the bean, and read after until
     * returns; until idles the main looper, so a delivery on the main thread happens inside that
     * wait.
     */
    private boolean onMain;

    @Before
    public void setUp() throws Exception {
        // An empty temp file serves as the update APK. Version code 2 is what the server reports
        // for updateVersion, one above the versionCode 1 that the request body sends, as the
        // assertions below show.
        backend = startBackend(File.createTempFile("watchbar", ".apk"), 2);
    }

    @After
    public void tearDown() {
        // Also clears the three host properties, so a property changed inside a test does not leak
        // into the next one.
        stopBackend(backend);
    }

    @Test
    public void cmsWrapperPostsToCmsHost() throws Exception {
        ApkBean bean = fetch(Application.getCmsApiWrapper().updateVersion(RequestBodyUtils.getAPKRequestBody()));
        assertEquals("2", bean.getData().getAppversion().getVersioncode());
        // Each log entry is the method, the path and then the body, so one string checks the host
        // prefix, the verb and the exact JSON from getAPKRequestBody; the whole log is the failure
        // message.
        assertTrue(backend.requests().toString(), backend.requests().contains(
                "POST /cms/updateVersion {\"packageName\":\"com.lanrivel.watchbar.phone\",\"versionCode\":1}"));
    }

    @Test
    public void payWrapperGetsFromPayHostWithQuery() throws Exception {
        Weather bean = fetch(Application.getPayApiWrapper().loadWeather("101010100"));
        assertEquals(Weather.class, bean.getClass());
        assertEquals(asList("GET /pay/loadWeather?cityId=101010100"), backend.requests());
    }

    @Test
    public void userWrapperThroughCacheManagerShowsTheAnswer() throws Exception {
        // No user is registered on the fresh server, so the answer carries the wrong-password
        // text, yet the views still see showSuccess and showData: a well-formed answer counts as
        // success whatever its retCode.
        assertEquals(asList("showLoading", "hideLoading", "showSuccess", "showData:手机号或密码错误"),
                login(backend.url("user")));
        // The password goes out exactly as it was passed to getLoginRequestBody, "pw", with no
        // hashing on the way.
        assertEquals(asList("POST /user/login {\"phone\":\"13800000000\",\"password\":\"pw\"}"), backend.requests());
    }

    @Test
    public void networkLoadFailuresShowTheirTexts() throws Exception {
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the connect is refused; that failure is expected to show the first of these texts.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals(asList("showLoading", "hideLoading", "showError:请求超时，请重试"),
                login("http://127.0.0.1:" + closed.getLocalPort() + "/user"));
        // The .invalid top-level domain is reserved and never resolves, so this gives an
        // unknown-host failure.
        assertEquals(asList("showLoading", "hideLoading", "showError:网络出错，请重试"), login("http://nohost.invalid"));
        // The server does not serve the nosuch prefix, so it answers 404.
        assertEquals(asList("showLoading", "hideLoading", "showError:请求出错，请重试"), login(backend.url("nosuch")));
        // A failure that is none of the network kinds above falls to the general text.
        assertEquals(asList("showLoading", "hideLoading", "showError:请求失败，请重试"),
                load(Observable.<ResultState>error(new IllegalStateException())));
    }

    @Test
    public void httpErrorUtilTexts() throws Exception {
        assertEquals("余额不足", HttpErrorUtil.getError(new PayRetrofitUtil.ApiException("余额不足")));
        assertEquals("服务器异常，请稍后再试", HttpErrorUtil.getError(httpError(502)));
        assertEquals("网络不给力", HttpErrorUtil.getError(httpError(504)));
        assertEquals("refused", HttpErrorUtil.getError(new ConnectException("refused")));
        assertEquals("disk full", HttpErrorUtil.getError(new IOException("disk full")));

        // a real 404 of the stand-in keeps its own message
        System.setProperty("watchbar.host.cms", backend.url("nosuch"));
        AtomicReference<Throwable> error = new AtomicReference<>();
        Application.getCmsApiWrapper().updateVersion(RequestBodyUtils.getAPKRequestBody())
                .subscribe(b -> { }, error::set);
        until(() -> error.get() != null);
        // A status without a text of its own keeps the HTTP exception's message, unlike 502 and
        // 504 above.
        assertEquals("HTTP 404 Not Found", HttpErrorUtil.getError(error.get()));
    }

    private static HttpException httpError(int code) {
        // An empty body with no media type; only the status code matters to getError.
        return new HttpException(Response.error(code, ResponseBody.create(null, "")));
    }

    /** Subscribes to a wrapper call and returns its bean, noting whether it arrived on the main thread. */
    private <T> T fetch(Observable<T> call) throws Exception {
        AtomicReference<T> bean = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.subscribe(t -> {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            bean.set(t);
        }, error::set);
        // Waits for either outcome, so a failed call ends the wait early and assertNull reports
        // the error instead of a timeout.
        until(() -> bean.get() != null || error.get() != null);
        assertNull(error.get());
        assertTrue("bean off the main thread", onMain);
        return bean.get();
    }

    /** LoginModel's request with the user host at the given address; returns the views it called. */
    private List<String> login(String userHost) throws Exception {
        System.setProperty("watchbar.host.user", userHost);
        events.clear();
        RequestBody body = RequestBodyUtils.getLoginRequestBody("13800000000", "pw");
        // The recorder receives the view calls; the presenter only holds the subscription.
        new LoginModel().login(body, TestSupport.recorder(events), TestSupport.presenter());
        return waitForViews();
    }

    private List<String> load(final Observable<ResultState> answer) throws Exception {
        events.clear();
        // The positional flags turn caching off and the network on (CacheManagerTest names the
        // second and third isNeedCache and isNeedNet), and the network source returns the given
        // Observable whatever the key.
        CacheManager.getInstance().load(false, false, true, "api-test", ResultState.class,
                new NetworkCache<ResultState>() {
                    @Override
                    public Observable<ResultState> get(String key, Class<ResultState> cls) {
                        return answer;
                    }
                }, TestSupport.recorder(events), TestSupport.presenter());
        return waitForViews();
    }

    private List<String> waitForViews() throws Exception {
        // showData or showError is the last call in every expected sequence, so the list is
        // complete once either appears.
        until(() -> events.stream().anyMatch(e -> e.startsWith("showData") || e.startsWith("showError")));
        return new ArrayList<>(events);
    }
}
