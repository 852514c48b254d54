/*
 * Drives NetAndTimeService, and the screens that listen to it, under Robolectric. It checks what
 * reaches callbacks registered with CallBackManager and what lands in MyStorage. Network changes
 * are faked by setting the active NetworkInfo and broadcasting the connectivity action. Time is
 * faked by shifting the default zone and broadcasting minute ticks. Because CallBackManager and
 * MyStorage are static, restore puts them back after each test.
 */
package com.lanrivel.watchbar.phone.service;

import android.app.Application;
import android.content.Intent;
import android.net.*;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanrivel.watchbar.phone.bean.*;
import com.lanrivel.watchbar.phone.common.callback.*;
import com.lanrivel.watchbar.phone.storage.MyStorage;
import com.lanrivel.watchbar.phone.ui.activity.*;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetAndTimeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private final List<Object> heard = new ArrayList<>();
    /**
     * Network callbacks pass the state number and time callbacks the formatted time; both go into
     * one list, so their order shows.
     */
    private final AllCallBack.NetCallback net = heard::add;
    private final AllCallBack.TimeUpdateCallback time = heard::add;

    @After
    public void restore() {
        // Restores the zone that clockAt replaced, so later tests read real local time.
        TimeZone.setDefault(zone);
        CallBackManager.removeCallBack(net, CallBackManager.NETSTATE_TYPE);
        CallBackManager.removeCallBack(time, CallBackManager.TIMECHANGED_TYPE);
        MyStorage.NETWORK_STATE = -1;
        MyStorage.login_minute = -1;
        MyStorage.user = null;
    }

    /**
     * Reads the last entry of UnityPlayer.MESSAGES as three parts and joins them as
     * first.second=third for easy comparison.
     */
    private String lastUnityMessage() {
        String[] m = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        return m[0] + "." + m[1] + "=" + m[2];
    }

    @Test
    public void vrScreenSendsItsUrlOnEachResumeAndBackToMenuReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A success reply makes the login screen start the VR screen, whose intent is reused
        // below.
        login.onLogin(new Gson().fromJson("{\"data\":{\"retCode\":\"0\",\"retMsg\":\"登录成功\"}}", ResultState.class));
        Intent opened = shadowOf(login).getNextStartedActivity();
        VRActivity vr = Robolectric.buildActivity(VRActivity.class, opened).setup().get();
        // With no URL extra, the VR screen sends an empty URL when it starts.
        assertEquals("Canvas.GetUrlForAndroid=", lastUnityMessage());
        vr.BackToMenu("");
        // BackToMenu finishes only the VR screen; login stays open.
        assertTrue(vr.isFinishing());
        assertFalse(login.isFinishing());

        Intent withUrl = new Intent(app, VRActivity.class).putExtra("URL", "http://v/1.mp4").putExtra("TYPE", "3d");
        ActivityController<VRActivity> c = Robolectric.buildActivity(VRActivity.class, withUrl).setup();
        // URL and TYPE are sent joined by a comma.
        assertEquals("Canvas.GetUrlForAndroid=http://v/1.mp4,3d", lastUnityMessage());
        int sent = UnityPlayer.MESSAGES.size();
        c.pause().resume();
        // Each resume sends the URL again, so a pause and resume add exactly one message.
        assertEquals(sent + 1, UnityPlayer.MESSAGES.size());
        Robolectric.buildActivity(VRActivity.class, new Intent(app, VRActivity.class).putExtra("URL", "u")).setup();
        // A URL without TYPE is sent as empty, as if neither was given.
        assertEquals("Canvas.GetUrlForAndroid=", lastUnityMessage());
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Runs the receivers, which the broadcast schedules on the main looper, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(NetworkInfo info) {
        // The service reads this shadowed active network when the broadcast arrives.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private static NetworkInfo info(String type, boolean available) {
        // Connected in both cases; only the type and the available flag vary.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                "WIFI".equals(type) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, available, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", type); // Android names each type; the shadow leaves it null
        return info;
    }

    /** Sets the default zone so that Calendar reads hour:minute (plus the few ms the test takes). */
    private static void clockAt(int hour, int minute) {
        long day = 86400000L;
        // Milliseconds since midnight UTC, taken from the real clock.
        long now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() % day;
        // Java's % keeps the dividend's sign, so the offset lands between minus and plus one day
        // and is then wrapped into ±12 h.
        long offset = ((hour * 60 + minute) * 60000L - now) % day;
        // Example: for 10:00 at 08:00 UTC, (36000000 - 28800000) % day = 7200000, a UTC+2 zone.
        // For 0:00 at 23:00 UTC, -82800000 is below -43200000, so adding a day gives 3600000, a
        // UTC+1 zone.
        if (offset > day / 2) offset -= day;
        if (offset < -day / 2) offset += day;
        // The raw offset fits an int, since it is at most 43200000 ms.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    @Test
    public void serviceTellsNetworkChangesOnlyWhenTheStateChanges() {
        CallBackManager.addCallBack(net, CallBackManager.NETSTATE_TYPE);
        ServiceController<NetAndTimeService> service = Robolectric.buildService(NetAndTimeService.class).create().startCommand(0, 1);
        network(info("WIFI", true));
        // Wi-Fi is stored as 2.
        assertEquals(2, MyStorage.NETWORK_STATE);
        network(info("WIFI", true));
        // A repeated state is not told again; mobile is stored as 1.
        network(info("MOBILE", true));
        network(info("MOBILE", true));
        assertEquals(1, MyStorage.NETWORK_STATE);
        network(null);
        network(null);
        network(info("MOBILE", true));
        // No network and an unavailable network both give 0, and repeats are dropped, leaving five
        // changes heard.
        network(info("WIFI", false));
        assertEquals(0, MyStorage.NETWORK_STATE);
        assertEquals(Arrays.<Object>asList(2, 1, 0, 1, 0), heard);

        // Two registered receivers handle these actions while the service runs, and none remain
        // after destroy.
        assertEquals(2, receivers());
        service.destroy();
        assertEquals(0, receivers());
    }

    /**
     * Counts the registered receivers whose filter has either action.
     */
    private int receivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) || w.intentFilter.hasAction(Intent.ACTION_TIME_TICK)) n++;
        }
        return n;
    }

    @Test
    public void minuteTickTellsTheTimeOnceAMinuteAndCountsLoginMinutes() {
        CallBackManager.addCallBack(time, CallBackManager.TIMECHANGED_TYPE);
        Robolectric.buildService(NetAndTimeService.class).create().startCommand(0, 1);
        // With a logged-in user and a count of 0, each new minute adds one.
        MyStorage.login_minute = 0;
        MyStorage.user = new User();
        clockAt(10, 0); // the first tick after the start, on a full hour
        broadcast(Intent.ACTION_TIME_TICK);
        // Hours have no leading zero and minutes two digits, as in 10:00 here and 9:05 below.
        assertEquals(Arrays.<Object>asList("10:00"), heard);
        assertEquals(1, MyStorage.login_minute);
        clockAt(9, 5);
        broadcast(Intent.ACTION_TIME_TICK);
        broadcast(Intent.ACTION_TIME_TICK);
        // Two ticks in the same minute are told and counted once.
        assertEquals(Arrays.<Object>asList("10:00", "9:05"), heard);
        assertEquals(2, MyStorage.login_minute);
        clockAt(14, 30);
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals(Arrays.<Object>asList("10:00", "9:05", "14:30"), heard);
        assertEquals(3, MyStorage.login_minute);
        MyStorage.user = null;
        clockAt(0, 0);
        broadcast(Intent.ACTION_TIME_TICK);
        // Without a user, the time is still told but the count stays where it was.
        assertEquals("0:00", heard.get(3));
        assertEquals(3, MyStorage.login_minute);
        MyStorage.user = new User();
        MyStorage.login_minute = -1;
        clockAt(23, 59);
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals("23:59", heard.get(4));
        // A count of -1 is left as it is, even with a user.
        assertEquals(-1, MyStorage.login_minute);
    }

    @Test
    public void openScreensHearTheTicksWhileAliveAndCallbacksAreKeptOnce() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // An open login screen is itself a time callback, and destroying it removes it.
        assertTrue(CallBackManager.timeUpdateCallbacks.contains(login.get()));
        login.destroy();
        assertFalse(CallBackManager.timeUpdateCallbacks.contains(login.get()));

        int before = CallBackManager.callbacks.size();
        // Null and a second add of the same callback are ignored, so only one entry is added.
        CallBackManager.addCallBack(null, CallBackManager.NETSTATE_TYPE);
        CallBackManager.addCallBack(net, CallBackManager.NETSTATE_TYPE);
        CallBackManager.addCallBack(net, CallBackManager.NETSTATE_TYPE);
        assertEquals(before + 1, CallBackManager.callbacks.size());
        CallBackManager.removeCallBack(time, CallBackManager.TIMECHANGED_TYPE);
        CallBackManager.removeCallBack(null, CallBackManager.NETSTATE_TYPE);
        // Removing a callback that was never added, or null, changes nothing.
        assertEquals(before + 1, CallBackManager.callbacks.size());
        CallBackManager.removeCallBack(net, CallBackManager.NETSTATE_TYPE);
        assertEquals(before, CallBackManager.callbacks.size());
    }
}
