/*
 * Tests the app's download task through DownloadManager against a local HTTP backend that serves a
 * 300 KiB random APK. Each test checks the listener events, the bytes written under DOWNLOAD_PATH
 * and the row kept in the greenDAO table. A shared listener turns each callback into a word in
 * events, and the onDownloading hook lets a test act from inside the download thread. Because
 * downloads run on the manager's pool, tests wait for those words with await. restartManager drops
 * the singleton, so a resume has to rebuild its tasks from the database alone.
 */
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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import static com.lanrivel.watchbar.phone.constant.MyConfigConstant.DOWNLOAD_PATH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DownloadAppTask's rules, on tasks that DownloadManager.download makes and runs on its pool, as the app does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written from the download thread and read by the test thread while it waits, so a
     * copy-on-write list is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Ids of every download started, so tearDown can delete their files even when a test fails
     * midway.
     */
    private final List<String> ids = new ArrayList<>();
    /**
     * Runs on the download thread at each progress callback. The default does nothing; tests
     * replace it to pause or cancel mid-transfer.
     */
    private Consumer<BaseDownloadTask> onDownloading = t -> { };
    private byte[] bytes;
    private String apkUrl;
    private BackendStandIn backend;
    private DownloadAppEntityDao dao;
    private DownloadManager manager;

    private final DownloadTaskListener listener = new DownloadTaskListener() {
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
    };

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh manager, and tests read the rows its tasks write straight through
        // this DAO.
        restartManager();
        dao = Application.getInstance().getDaoSession().getDownloadAppEntityDao();
        // 300 * 1024 = 307200 random bytes from seed 7, so every run serves the same content and a
        // file on disk can be compared byte for byte.
        bytes = new byte[300 * 1024];
        new Random(7).nextBytes(bytes);
        File apk = tmp.newFile("app.apk");
        Files.write(apk.toPath(), bytes);
        backend = TestSupport.startBackend(apk, 2);
        apkUrl = backend.url("apk/app.apk");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
        // Removes each downloaded file; for "e" this removes the empty folder that test made.
        for (String id : ids) new File(DOWNLOAD_PATH + id).delete();
    }

    /** A new DownloadManager, as after the app restarts: only the database knows the earlier tasks. */
    private void restartManager() throws Exception {
        // Clearing the private static instance makes getInstance build a new manager, which must
        // recover earlier tasks from the stored rows.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts a download as the update dialog does. */
    private DownloadAppTask download(String id, String url) {
        // Recorded before the download starts, so cleanup covers it even if download throws.
        ids.add(id);
        AppMsg msg = new AppMsg();
        msg.setDownload_id(id);
        msg.setDownload_url(url);
        msg.setVersionCode(2);
        msg.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        // Returns the task the manager made and queued; its events arrive from the pool, so
        // callers await them.
        return manager.download(msg, listener);
    }

    /**
     * Polls through TestSupport.until until the listener has recorded the word at least once.
     */
    private void await(String event) throws Exception {
        TestSupport.until(() -> events.contains(event));
    }

    @Test
    public void pausedDownloadKeepsOffsetAndGoesOnFromTheBytesOnDisk() throws Exception {
        // Pausing at the first progress call still lets one more chunk through: the expected
        // events hold two downloading words before pause.
        onDownloading = BaseDownloadTask::pause;
        DownloadAppTask task = download("a", apkUrl);
        await("pause");
        long offset = task.getCompletedSize();
        assertEquals(Arrays.asList("prepare", "start", "downloading", "downloading", "pause"), events);
        // With 307200 bytes in all, the pause lands after at least 51200 bytes and before the end.
        assertTrue(offset >= 50 * 1024 && offset < bytes.length);
        // The bytes on disk match the task's offset exactly, which the later Range request relies
        // on.
        assertEquals(offset, new File(DOWNLOAD_PATH + "a").length());
        DownloadAppEntity stored = dao.load("a");
        // The paused row holds status 6, the offset as it is on disk, and the full 307200 as its
        // total size.
        assertEquals(6, stored.getDownloadStatus());
        assertEquals(offset, stored.getCompletedSize());
        assertEquals(bytes.length, stored.getToolSize());

        // Running the paused task again on this thread sends no request and adds no event, so the
        // counts stay at one request and five events.
        task.run(); // a paused task stays paused
        assertEquals(1, backend.requests().size());
        assertEquals(5, events.size());

        // after a restart, a stored offset beyond the bytes on disk goes on from the disk's end
        stored.setCompletedSize(offset + 10000);
        // The row now claims 10000 bytes more than the file holds. If the file held 102400 bytes,
        // the row says 112400, and the resume must still ask for bytes=102400-.
        dao.update(stored);
        events.clear();
        onDownloading = t -> { };
        restartManager();
        // The rebuilt task does not carry the old listener, so it is attached again before
        // resuming.
        manager.getAppTaskById("a").addDownloadListener(listener);
        manager.resume("a");
        await("completed");
        // The second request starts from the file's length, not from the stored offset.
        assertEquals("GET /apk/app.apk (Range: bytes=" + offset + "-)", backend.requests().get(1));
        assertArrayEquals(bytes, Files.readAllBytes(new File(DOWNLOAD_PATH + "a").toPath()));
        // The events are the failure message; no progress callback may run ahead of its stored
        // row.
        assertFalse(events.toString(), events.contains("unsaved"));
        // The finished row holds status 5 and the full 307200 bytes.
        assertEquals(5, dao.load("a").getDownloadStatus());
        assertEquals(bytes.length, dao.load("a").getCompletedSize());
    }

    @Test
    public void completeFileIsNotFetchedAgain() throws Exception {
        // The full file is on disk before any task exists, under a row that says only 1000 bytes
        // are done, with status 6.
        ids.add("b");
        Files.write(new File(DOWNLOAD_PATH + "b").toPath(), bytes);
        DownloadAppEntity paused = new DownloadAppEntity("b", bytes.length, 1000, apkUrl, DOWNLOAD_PATH, "b", 6);
        paused.setVersionCode(2);
        dao.insertOrReplace(paused);
        manager.getAppTaskById("b").addDownloadListener(listener);
        // Resume finds the file already holds the whole size, so it goes from prepare straight to
        // completed, with no start event and no request.
        manager.resume("b");
        await("completed");
        assertEquals(Arrays.asList("prepare", "completed"), events);
        assertTrue(backend.requests().isEmpty());
        DownloadAppEntity stored = dao.load("b");
        assertEquals(5, stored.getDownloadStatus());
        assertEquals(bytes.length, stored.getCompletedSize());
        // The version code set on the row survives when the task rewrites the row as finished.
        assertEquals(2, stored.getVersionCode());
    }

    /** A task made from an entity that was never stored, run where it is made. */
    private DownloadAppTask unstored(String id, String url) {
        ids.add(id);
        DownloadAppEntity entity = new DownloadAppEntity(id, 0, 0, url, DOWNLOAD_PATH, id, -1);
        entity.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        DownloadAppTask task = DownloadAppTask.parse(entity, new OkHttpClient(), dao);
        task.setDownloadManager(manager);
        task.addDownloadListener(listener);
        task.run();
        return task;
    }

    @Test
    public void taskWithNoStoredRowDownloadsOrReportsItsError() throws Exception {
        // Success inserts the row the task lacked, with status 5 and the total size.
        unstored("g", apkUrl);
        assertEquals("completed", events.get(events.size() - 1));
        assertArrayEquals(bytes, Files.readAllBytes(new File(DOWNLOAD_PATH + "g").toPath()));
        assertEquals(5, dao.load("g").getDownloadStatus());
        assertEquals(bytes.length, dao.load("g").getToolSize());

        events.clear();
        // A URL the backend does not serve gives status 4 and error -2 after start, and leaves no
        // row behind.
        assertEquals(4, unstored("h", backend.url("apk/none.apk")).getDownloadStatus());
        assertEquals(Arrays.asList("prepare", "start", "error -2"), events);
        assertNull(dao.load("h"));
    }

    @Test
    public void cancelWhileRunningRemovesRowAndFile() throws Exception {
        // Cancels from inside the progress callback, then holds the download thread until the task
        // shows status 3 or 5 s pass, so the transfer goes no further before the cancel lands.
        onDownloading = t -> {
            manager.cancel(t.getId(), null);
            long end = System.currentTimeMillis() + 5000;
            while (t.getDownloadStatus() != 3 && System.currentTimeMillis() < end) Thread.yield();
        };
        download("c", apkUrl);
        await("cancel");
        // Cancelling deletes the row and the partial file, and the manager forgets the id.
        assertNull(dao.load("c"));
        assertFalse(new File(DOWNLOAD_PATH + "c").exists());
        assertNull(manager.getAppTaskById("c"));
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        assertTrue(new File(DOWNLOAD_PATH + "e").mkdir()); // a folder where the file should go
        // The file cannot be opened over a folder, so the task reports -1 with no start event.
        DownloadAppTask noFile = download("e", apkUrl);
        await("error -1");
        assertEquals(Arrays.asList("prepare", "error -1"), events);
        assertEquals(4, noFile.getDownloadStatus());

        events.clear();
        download("f", backend.url("apk/none.apk"));
        await("error -2");
        assertEquals(Arrays.asList("prepare", "start", "error -2"), events);
        // The row's status is polled, since it may reach 4 only after the error event.
        TestSupport.until(() -> dao.load("f").getDownloadStatus() == 4);
    }
}
