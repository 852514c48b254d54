package com.lanrivel.watchbar.phone.common.download;

import com.lanrivel.watchbar.backend.BackendStandIn;
import com.lanrivel.watchbar.phone.TestSupport;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.AppMsg;
import com.lanrivel.watchbar.phone.bean.DownloadAppEntity;
import com.lanrivel.watchbar.phone.common.greendao.DownloadAppEntityDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DownloadAppTask's rules, driven as DownloadManager sets it up but run on the test thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();
    private final List<String> events = new ArrayList<>();
    private Consumer<BaseDownloadTask> onDownloading = t -> { };
    private byte[] bytes;
    private File apk;
    private String apkUrl;
    private String dir;
    private BackendStandIn backend;
    private DownloadAppEntityDao dao;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        dao = Application.getInstance().getDaoSession().getDownloadAppEntityDao();
        bytes = new byte[300 * 1024];
        new Random(7).nextBytes(bytes);
        apk = tmp.newFile("app.apk");
        Files.write(apk.toPath(), bytes);
        backend = TestSupport.startBackend(apk, 2);
        apkUrl = backend.url("apk/app.apk");
        dir = tmp.newFolder("download").getPath() + "/";
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** A task set up as DownloadManager.download does, its entity stored with `done` bytes on disk. */
    private DownloadAppTask task(String id, String url, String pkg, int versionCode, long done) throws Exception {
        AppMsg msg = new AppMsg();
        msg.setDownload_id(id);
        msg.setDownload_url(url);
        msg.setVersionCode(versionCode);
        msg.setPackageName(pkg);
        DownloadAppTask task = new DownloadAppTask();
        task.setId(id);
        task.setUrl(url);
        task.setSaveDirPath(dir);
        task.setFileName(id);
        task.setMsg(msg);
        task.setHttpClient(new OkHttpClient());
        task.setDownloadAppDao(dao);
        task.setDownloadManager(manager);
        DownloadAppEntity entity = new DownloadAppEntity(id, done == 0 ? 0 : bytes.length, done, url, dir, id, -1);
        task.setDbEntity(entity);
        dao.insertOrReplace(entity);
        try (FileOutputStream out = new FileOutputStream(dir + id)) {
            out.write(bytes, 0, (int) done);
        }
        task.addDownloadListener(new DownloadTaskListener() {
            public void onPrepare(BaseDownloadTask t) { events.add("prepare"); }
            public void onStart(BaseDownloadTask t) { events.add("start"); }
            public void onDownloading(BaseDownloadTask t) {
                // progress is stored before the listener hears of it
                events.add(dao.load(t.getId()).getCompletedSize() == t.getCompletedSize() ? "downloading" : "unsaved");
                onDownloading.accept(t);
            }
            public void onCancel(BaseDownloadTask t) { events.add("cancel"); }
            public void onPause(BaseDownloadTask t) { events.add("pause"); }
            public void onError(BaseDownloadTask t, int code) { events.add("error " + code); }
            public void onCompleted(BaseDownloadTask t) { events.add("completed"); }
            public void hasPaused(BaseDownloadTask t) { events.add("hasPaused"); }
        });
        return task;
    }

    @Test
    public void pausedDownloadKeepsOffsetAndResumesWithRange() throws Exception {
        DownloadAppTask task = task("a", apkUrl, pkg, 2, 0);
        onDownloading = t -> t.pause();
        task.run();
        long offset = task.getCompletedSize();
        assertEquals(Arrays.asList("prepare", "start", "downloading", "downloading", "pause"), events);
        assertTrue(offset >= 50 * 1024 && offset < bytes.length);
        assertEquals(offset, new File(dir + "a").length());
        DownloadAppEntity stored = dao.load("a");
        assertEquals(6, stored.getDownloadStatus());
        assertEquals(offset, stored.getCompletedSize());
        assertEquals(bytes.length, stored.getToolSize());

        task.run(); // a paused task stays paused
        assertEquals(1, backend.requests().size());
        assertEquals(5, events.size());

        // a stored offset beyond the bytes on disk resumes from the disk's end
        stored.setCompletedSize(offset + 10000);
        dao.update(stored);
        events.clear();
        onDownloading = t -> { };
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_INIT); // as DownloadManager.resume does
        task.run();
        assertEquals("GET /apk/app.apk (Range: bytes=" + offset + "-)", backend.requests().get(1));
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir + "a").toPath()));
        assertEquals("completed", events.get(events.size() - 1));
        assertTrue(events.toString(), events.subList(2, events.size() - 1).size() >= 4);
        assertFalse(events.toString(), events.contains("unsaved"));
        assertEquals(5, dao.load("a").getDownloadStatus());
        assertEquals(bytes.length, dao.load("a").getCompletedSize());
    }

    @Test
    public void completeFileIsNotFetchedAgain() throws Exception {
        DownloadAppTask task = task("b", apkUrl, pkg, 2, bytes.length);
        task.run();
        assertEquals(Arrays.asList("prepare", "completed"), events);
        assertTrue(backend.requests().isEmpty());
        assertEquals(5, task.getDownloadStatus());
        DownloadAppEntity stored = dao.load("b");
        assertEquals(5, stored.getDownloadStatus());
        assertEquals(bytes.length, stored.getCompletedSize());
        assertEquals(2, stored.getVersionCode());
    }

    @Test
    public void completionCancelsOnlyAnOlderVersionOfTheSamePackage() throws Exception {
        task("other", apkUrl, "com.other.app", 1, 1000);
        task("old", apkUrl, pkg, 1, 1000);
        task("new", apkUrl, pkg, 2, bytes.length).run();
        assertEquals("completed", events.get(events.size() - 1));
        assertNull(dao.load("old"));
        TestSupport.until(() -> !new File(dir + "old").exists());
        assertNotNull(dao.load("other"));
        assertTrue(new File(dir + "other").exists());
        assertNotNull(dao.load("new"));
    }

    @Test
    public void cancelRemovesRowAndFile() throws Exception {
        // while running: the loop stops, the row and the partial file go
        DownloadAppTask task = task("c", apkUrl, pkg, 2, 0);
        onDownloading = t -> {
            t.cancel(null);
            long end = System.currentTimeMillis() + 5000;
            while (t.getDownloadStatus() != 3 && System.currentTimeMillis() < end) Thread.yield();
        };
        task.run();
        assertEquals("cancel", events.get(events.size() - 1));
        assertNull(dao.load("c"));
        assertFalse(new File(dir + "c").exists());

        // a stored, paused download cancelled through the manager
        task("d", apkUrl, pkg, 2, 1000);
        CountDownLatch deleted = new CountDownLatch(1);
        manager.cancel("d", deleted::countDown);
        assertTrue(deleted.await(5, TimeUnit.SECONDS));
        assertNull(dao.load("d"));
        assertFalse(new File(dir + "d").exists());
        assertNull(manager.getAppTaskById("d"));
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        DownloadAppTask noFolder = task("e", apkUrl, pkg, 2, 0);
        noFolder.setSaveDirPath(dir + "missing/");
        noFolder.run();
        assertEquals(Arrays.asList("prepare", "error -1"), events);
        assertEquals(4, noFolder.getDownloadStatus());

        events.clear();
        DownloadAppTask notFound = task("f", backend.url("apk/none.apk"), pkg, 2, 0);
        notFound.run();
        assertEquals(Arrays.asList("prepare", "start", "error -2"), events);
        assertEquals(4, dao.load("f").getDownloadStatus());

        events.clear();
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        task("g", "http://127.0.0.1:" + closed + "/apk/app.apk", pkg, 2, 0).run();
        assertEquals(Arrays.asList("prepare", "start", "error -2"), events);
    }
}
