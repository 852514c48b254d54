/*
 * Runs app downloads on a fixed pool of MyConfigConstant.POOL_SIZE threads. Each task is kept in
 * memory by download id and also as a row in the DownloadAppEntity table. download builds a task,
 * saves its row and submits it. getAppTaskById rebuilds a task from its row when it is not in
 * memory, resume resubmits a stopped task, and cancel removes it from memory and from the table.
 * Every public method that touches the two maps is synchronized on the one instance, which keeps
 * the maps consistent with each other.
 */
package com.lanrivel.watchbar.phone.common.download;

import android.content.Context;

import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.AppMsg;
import com.lanrivel.watchbar.phone.bean.DownloadAppEntity;
import com.lanrivel.watchbar.phone.common.greendao.DownloadAppEntityDao;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 下载管理：单例，任务在 POOL_SIZE 个线程的线程池中运行，进度保存在数据库里。
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * One client, with 30-second connect and read timeouts, is shared by every task this manager
     * creates or rebuilds.
     */
    private OkHttpClient client;
    private ExecutorService pool;
    private DownloadAppEntityDao downloadAppDao;
    //已知的任务，按id
    private Map<String, DownloadAppTask> tasks = new HashMap<>();
    //任务最近一次提交到线程池的结果，用来判断是否正在运行
    private Map<String, Future<?>> futures = new HashMap<>();

    private DownloadManager(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // At most POOL_SIZE tasks run at once, and further submissions wait in the pool's queue.
        pool = Executors.newFixedThreadPool(MyConfigConstant.POOL_SIZE);
        downloadAppDao = Application.getInstance().getDaoSession().getDownloadAppEntityDao();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * 新建下载任务：先存入数据库（run() 会从数据库读回），再提交到线程池
     */
    public synchronized DownloadAppTask download(AppMsg msg, DownloadTaskListener listener) {
        String id = msg.getDownload_id();
        DownloadAppTask task = new DownloadAppTask();
        task.setId(id);
        task.setUrl(msg.getDownload_url());
        task.setSaveDirPath(MyConfigConstant.DOWNLOAD_PATH);
        task.setFileName(id);//文件为 DOWNLOAD_PATH + id
        task.setMsg(msg);
        task.setHttpClient(client);
        task.setDownloadAppDao(downloadAppDao);
        task.setDownloadManager(this);
        // msg is set first, so setDbEntity copies its fields into the entity
        DownloadAppEntity entity = new DownloadAppEntity(id, 0, 0, task.getUrl(), task.getSaveDirPath(),
                task.getFileName(), task.getDownloadStatus());
        task.setDbEntity(entity);
        // insertOrReplace keys on the download id, so downloading the same id again overwrites the
        // old row and sets both sizes back to zero.
        downloadAppDao.insertOrReplace(entity);
        task.addDownloadListener(listener);
        tasks.put(id, task);
        // A repeated id replaces both the stored task and its future, so the earlier task object
        // is no longer tracked here.
        futures.put(id, pool.submit(task));
        return task;
    }

    /**
     * 内存中的任务，否则从数据库恢复，都没有返回 null
     */
    public synchronized DownloadAppTask getAppTaskById(String id) {
        if (id == null) return null;
        DownloadAppTask task = tasks.get(id);
        if (task != null) return task;
        DownloadAppEntity entity = downloadAppDao.load(id);
        if (entity == null) return null;
        task = DownloadAppTask.parse(entity, client, downloadAppDao);
        task.setDownloadManager(this);
        // Caching the rebuilt task means later lookups and resume calls all act on this same
        // object.
        tasks.put(id, task);
        return task;
    }

    /**
     * 继续下载：未运行且未完成的任务重新提交；正在运行或已完成的任务原样返回；没有此任务返回 null
     */
    public synchronized BaseDownloadTask resume(String id) {
        DownloadAppTask task = getAppTaskById(id);
        if (task == null) return null;
        // isRunning is checked before the status, so a task that is still queued or running is
        // never submitted a second time.
        if (isRunning(id) || task.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED)
            return task;
        // run() returns at once on a paused task, so start again from "not started"
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_INIT);
        futures.put(id, pool.submit(task));
        return task;
    }

    /**
     * 取消下载：移除任务、删除数据库记录和文件（文件在另一线程删除，之后回调 listener）
     */
    public synchronized void cancel(String id, BaseDownloadTask.OnDeleteFileListener listener) {
        // Both maps are cleared first, so isRunning reports false for this id from here on.
        DownloadAppTask task = tasks.remove(id);
        futures.remove(id);
        if (task == null) {
            // A task known only from the table is rebuilt so that its file can still be deleted.
            // This copy is not put back into the map.
            DownloadAppEntity entity = id == null ? null : downloadAppDao.load(id);
            if (entity != null) task = DownloadAppTask.parse(entity, client, downloadAppDao);
        }
        if (task == null) {
            // There is nothing to delete, so the listener is told of success at once, on the
            // calling thread.
            if (listener != null) listener.success();
            return;
        }
        // The row is deleted before task.cancel runs, so a later getAppTaskById for this id
        // returns null.
        downloadAppDao.deleteByKey(id);
        task.cancel(listener);
    }

    public List<DownloadAppEntity> loadAllDownloadEntityAppsFromDB() {
        return downloadAppDao.loadAll();
    }

    /**
     * A future is done once run has returned or thrown, or once it was cancelled. No future at all
     * means the task has not been submitted since it was loaded or last cancelled.
     */
    private boolean isRunning(String id) {
        Future<?> future = futures.get(id);
        return future != null && !future.isDone();
    }
}
