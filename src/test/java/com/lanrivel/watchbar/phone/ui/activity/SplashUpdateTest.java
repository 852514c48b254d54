/*
 * Drives the splash activity under Robolectric against a local backend that serves a random 300 KB
 * apk under a chosen version code, and checks what the user meets: entering the app, the update
 * dialog, downloading, resuming, installing and failure. A test starts the backend through serve,
 * which also derives the download id, may seed an earlier download with stored, then opens the
 * splash and works its dialog through dialogOf. Downloads and the version check answer off the
 * test thread, so those outcomes are polled with TestSupport.until before they are asserted. setUp
 * clears the download manager's static instance and tearDown removes the backend, the downloaded
 * file and the temp apk.
 */
package com.lanrivel.watchbar.phone.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrivel.watchbar.backend.BackendStandIn;
import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.TestSupport;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.DownloadAppEntity;
import com.lanrivel.watchbar.phone.common.download.DownloadManager;
import com.lanrivel.watchbar.phone.common.greendao.DownloadAppEntityDao;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;
import com.lanrivel.watchbar.phone.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's version check and the update download, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {

    /**
     * Temp file holding the apk bytes the backend serves; deleted in tearDown.
     */
    private File apk;
    /**
     * Content of the apk, 300 × 1024 = 307200 bytes; tests compare the downloaded file with it
     * byte for byte.
     */
    private byte[] bytes;
    private BackendStandIn backend;
    private DownloadAppEntityDao dao;
    /**
     * Download id of the served apk, set by serve; tearDown deletes DOWNLOAD_PATH + id only when
     * it was set.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        // Nulls the manager's static instance by reflection so a manager left by an earlier test
        // is not reused.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        dao = Application.getInstance().getDaoSession().getDownloadAppEntityDao();
        bytes = new byte[300 * 1024];
        // Fixed seed, so the apk content is the same on every run.
        new Random(4).nextBytes(bytes);
        apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), bytes);
    }

    @After
    public void tearDown() {
        // Tests that stop the backend themselves set the field to null, so it is not stopped
        // twice.
        if (backend != null) TestSupport.stopBackend(backend);
        if (id != null) new File(MyConfigConstant.DOWNLOAD_PATH + id).delete();
        apk.delete();
    }

    /** Starts the stand-in offering versionCode and remembers the download id the dialog will use. */
    private void serve(int versionCode) throws Exception {
        backend = TestSupport.startBackend(apk, versionCode);
        // serve must run before stored or any assertion on id, since both read backend and id.
        id = FileUtils.getDownloadId(backend.url("apk/" + apk.getName()), versionCode);
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Dialog dialogOf(SplashActivity splash) throws Exception {
        // The dialog shows only after the version check answers, so this polls; the splash must
        // not have started another screen meanwhile.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    private static void assertEntersApp(SplashActivity splash) throws Exception {
        // Waits for the splash to finish, then reads the intent it started, which must name the
        // login screen.
        TestSupport.until(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private void assertInstallerOpened() throws Exception {
        // The installer is started from the application context, not the splash, so its shadow is
        // polled; peek leaves the intent in place for getNextStartedActivity to take.
        TestSupport.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer must open exactly the file the download wrote, as a file uri with the apk
        // mime type.
        assertEquals(Uri.fromFile(new File(MyConfigConstant.DOWNLOAD_PATH + id)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Stores a download of this update as an earlier run left it, with its first `done` bytes on disk. */
    private void stored(long done, int status, int versionCode, String storedId) throws Exception {
        // The row gives the full apk length and done as its two sizes and the served apk's URL, so
        // it matches this update at any done value.
        DownloadAppEntity e = new DownloadAppEntity(storedId, bytes.length, done, backend.url("apk/" + apk.getName()),
                MyConfigConstant.DOWNLOAD_PATH, storedId, status);
        e.setVersionCode(versionCode);
        e.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        dao.insertOrReplace(e);
        // Writes exactly the first done bytes; with 102400 of 307200 on disk a resume has 204800
        // left to fetch.
        try (FileOutputStream out = new FileOutputStream(MyConfigConstant.DOWNLOAD_PATH + storedId)) {
            out.write(bytes, 0, (int) done);
        }
    }

    @Test
    public void noNewerVersionOrNoServerEntersApp() throws Exception {
        // Version 1 equals the code the app sends, as the recorded request shows, so no update is
        // offered and no dialog appears.
        serve(1);
        assertEntersApp(splash());
        assertEquals("[POST /cms/updateVersion {\"packageName\":\"com.lanrivel.watchbar.phone\",\"versionCode\":1}]",
                backend.requests().toString());
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.stopBackend(backend);
        backend = null;

        // Binding port 0 takes a free port and closing the socket leaves nothing listening there,
        // so the version check cannot connect; the splash must still enter the app.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Points the version check's host at the closed port; cleared in finally so later tests
        // use the usual host.
        System.setProperty("watchbar.host.cms", "http://127.0.0.1:" + closed + "/cms");
        try {
            assertEntersApp(splash());
        } finally {
            System.clearProperty("watchbar.host.cms");
        }
    }

    @Test
    public void replyWithoutDataEntersApp() throws Exception {
        // Answers every path with 200 and the two-byte body {}, a reply that carries no data.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        server.start();
        System.setProperty("watchbar.host.cms", "http://127.0.0.1:" + server.getAddress().getPort() + "/cms");
        try {
            assertEntersApp(splash());
        } finally {
            System.clearProperty("watchbar.host.cms");
            server.stop(0);
        }
    }

    @Test
    public void newerVersionShowsDialogAndRefusingEntersApp() throws Exception {
        // Version 2 is newer than the app's version 1, so the dialog replaces entering the app.
        serve(2);
        SplashActivity splash = splash();
        Dialog dialog = dialogOf(splash);
        assertEquals("升级版本：1.2", ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString());
        assertEquals("立即更新", ((Button) dialog.findViewById(R.id.iv_update)).getText().toString());
        assertFalse(splash.isFinishing());

        // Refusing closes the dialog and the splash then goes on as if there were no update.
        dialog.findViewById(R.id.iv_refuse).performClick();
        assertFalse(dialog.isShowing());
        assertEntersApp(splash);
    }

    @Test
    public void updateDownloadsApkAndOpensInstallerCancellingOlderVersion() throws Exception {
        serve(2);
        // An older download, version 1 under another URL, stored with 1000 bytes and the same
        // status as the paused download in the resume test.
        String older = FileUtils.getDownloadId(backend.url("apk/old.apk"), 1);
        stored(1000, 6, 1, older);
        try {
            Dialog dialog = dialogOf(splash());
            dialog.findViewById(R.id.iv_update).performClick();
            assertInstallerOpened();

            assertArrayEquals(bytes, Files.readAllBytes(new File(MyConfigConstant.DOWNLOAD_PATH + id).toPath()));
            // Progress reaches 100 and the row ends with status 5, full sizes and the served
            // version code.
            assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progress)).getProgress());
            DownloadAppEntity done = dao.load(id);
            assertEquals(5, done.getDownloadStatus());
            assertEquals(bytes.length, done.getCompletedSize());
            assertEquals(bytes.length, done.getToolSize());
            assertEquals(2, done.getVersionCode());
            // the pool thread cancels the older version after telling the listeners
            TestSupport.until(() -> dao.load(older) == null && !new File(MyConfigConstant.DOWNLOAD_PATH + older).exists());
        } finally {
            // Removes the older file even if the wait above timed out.
            new File(MyConfigConstant.DOWNLOAD_PATH + older).delete();
        }
    }

    @Test
    public void pausedDownloadGoesOnFromStoredOffset() throws Exception {
        serve(2);
        // A paused download of this very update: 100 × 1024 = 102400 bytes already on disk under
        // the same id.
        stored(100 * 1024, 6, 2, id);
        Dialog dialog = dialogOf(splash());
        // A partial download still shows the update text, not the install text.
        assertEquals("立即更新", ((Button) dialog.findViewById(R.id.iv_update)).getText().toString());
        dialog.findViewById(R.id.iv_update).performClick();
        assertInstallerOpened();

        // The resume must ask only for the rest, Range bytes=102400-, and the appended file must
        // equal the whole apk.
        assertTrue(backend.requests().toString(), backend.requests().contains(
                "GET /apk/" + apk.getName() + " (Range: bytes=" + 100 * 1024 + "-)"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(MyConfigConstant.DOWNLOAD_PATH + id).toPath()));
        assertEquals(5, dao.load(id).getDownloadStatus());
    }

    @Test
    public void finishedDownloadOffersInstall() throws Exception {
        serve(2);
        // The whole apk is on disk with status 5, so the button offers install instead.
        stored(bytes.length, 5, 2, id);
        Dialog dialog = dialogOf(splash());
        assertEquals("立即安装", ((Button) dialog.findViewById(R.id.iv_update)).getText().toString());
        dialog.findViewById(R.id.iv_update).performClick();
        assertInstallerOpened();
        // The version check is the only request; install does not download again.
        assertEquals(1, backend.requests().size());
    }

    @Test
    public void failedDownloadShowsConnectionToast() throws Exception {
        serve(2);
        Dialog dialog = dialogOf(splash());
        // Stopping the backend after the dialog is up makes only the download fail, not the
        // version check.
        TestSupport.stopBackend(backend);
        backend = null;
        dialog.findViewById(R.id.iv_update).performClick();
        // The failure shows as a toast and no installer is started.
        TestSupport.until(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
