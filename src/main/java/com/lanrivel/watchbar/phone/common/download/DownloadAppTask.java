/*
 * Downloads one app file over HTTP with resume support and keeps its progress in a database row
 * through a DAO. run loads any stored progress and skips the request when the file on disk already
 * reaches the known total. Otherwise it sends a ranged GET from completedSize and appends the body
 * to the file, saving progress every UPDATE_SIZE bytes until the stream ends or another thread
 * sets pause or cancel. It then saves the final status and fires the pause, cancel or completed
 * callback that matches it. The client, DAO, download manager and AppMsg must be set before run,
 * and on completion the task asks the manager to cancel stored downloads of older versions of the
 * same package.
 */
package com.lanrivel.watchbar.phone.common.download;

import android.text.TextUtils;

import com.lanrivel.watchbar.phone.bean.AppMsg;
import com.lanrivel.watchbar.phone.bean.DownloadAppEntity;
import com.lanrivel.watchbar.phone.common.greendao.DownloadAppEntityDao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * app下载任务
 */
public class DownloadAppTask extends BaseDownloadTask {

    /**
     * Stored row for this download; null until loaded or created in run, where it is kept in step
     * with completedSize and the status.
     */
    private DownloadAppEntity dbEntity;
    private DownloadAppEntityDao downloadAppDao;
    private AppMsg msg;
    /**
     * Separate from the inherited field of the same name; the override of setDownloadManager fills
     * this one, and onCompleted reads it.
     */
    private DownloadManager downloadManager;

    @Override
    public void run() {
        // A task whose status is already pause returns at once with no callbacks; any other
        // status, cancel included, is overwritten with prepare and the download begins.
        if (downloadStatus != DownloadStatus.DOWNLOAD_STATUS_PAUSE) {//如果当前状态不是暂停状态，开始下载
            downloadStatus = DownloadStatus.DOWNLOAD_STATUS_PREPARE;//等待下载
            onPrepare();
            // These flags record which streams were opened, so the finally block closes only
            // those.
            boolean isInputStreamOpen = false;
            InputStream is = null;
            boolean isInputBufferOpen = false;
            BufferedInputStream bis = null;
            Response response;
            try {
                dbEntity = downloadAppDao.load(id);//从数据库里查询下载信息
                // Mode "rwd" creates the file if it is absent and writes content to storage
                // synchronously; the path joins saveDirPath and fileName with no separator added.
                file = new RandomAccessFile(saveDirPath + fileName, "rwd");
                //恢复下载
                if (dbEntity != null) {
                    completedSize = dbEntity.getCompletedSize();
                    toolSize = dbEntity.getToolSize();
                }
                // Progress is clamped to what is really on disk: a stored 80000 with a 60000-byte
                // file resumes from 60000.
                if (file.length() < completedSize)
                    completedSize = file.length();
                // A non-empty file at least as long as the known total counts as finished without
                // any request. With a total of 0 or -1 (unknown), the file is fetched.
                if (file.length() != 0 && toolSize > 0 && toolSize <= file.length()) {//已经下载完毕
                    downloadStatus = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
                    completedSize = file.length();
                    toolSize = file.length();
                    dbEntity = new DownloadAppEntity(id, toolSize, toolSize, url, saveDirPath, fileName, downloadStatus);
                    initEntity(dbEntity);
                    downloadAppDao.insertOrReplace(dbEntity);
                    onCompleted();
                    return;
                }
                downloadStatus = DownloadStatus.DOWNLOAD_STATUS_START;//开始下载
                onStart();

                //请求失败或无响应体时直接进入下面的状态处理
                transfer:
                {
                    // The Range header asks for everything from completedSize on, e.g.
                    // "bytes=60000-"; execute blocks this thread until the response arrives.
                    Request request = new Request.Builder()
                            .url(url)
                            .header("RANGE", "bytes=" + completedSize + "-")//指明从那个字节开始下载
                            .build();
                    response = client.newCall(request).execute();
                    // A failed status closes the response, reports an I/O error and jumps past the
                    // transfer. The status then matches no case in the final switch, so onError is
                    // the only callback.
                    if (response == null || !response.isSuccessful()) {
                        if (response != null) response.close();
                        downloadStatus = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                        onError(DownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR);//下载请求失败
                        break transfer;
                    }
                    ResponseBody responseBody = response.body();
                    // With no body the status stays start, so nothing is marked complete and no
                    // later callback fires.
                    if (responseBody == null) break transfer;

                    downloadStatus = DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING;//下载中
                    // An unknown total (0 or less) is taken from the response's content length,
                    // which OkHttp reports as -1 when the server gives none.
                    if (toolSize <= 0) {
                        toolSize = responseBody.contentLength();
                        // Without a stored row the entity is made below with this total.
                        if (dbEntity != null) {
                            dbEntity.setToolSize(toolSize);
                            downloadAppDao.update(dbEntity);
                        }
                    }
                    //检测文件存不存在
                    if (TextUtils.isEmpty(response.header("Content-Range"))) {//文件不是从断点续传，先删除
                        file.close();
                        File temp = new File(saveDirPath + fileName);
                        if (temp.exists())
                            temp.delete();
                        file = new RandomAccessFile(saveDirPath + fileName, "rwd");
                        completedSize = 0;
                    }
                    // Moves the write position past the bytes already kept, so new data is
                    // appended.
                    file.seek(completedSize);
                    is = responseBody.byteStream();
                    isInputStreamOpen = true;
                    bis = new BufferedInputStream(is);
                    isInputBufferOpen = true;
                    int len;
                    byte[] bs = new byte[2048];
                    // Counts bytes since the last save. With full 2048-byte reads, the 25th read
                    // brings it to 51200 and triggers a save at the default UPDATE_SIZE.
                    int temp = 0;//用来记录上次下载完成的大小用来达到每50K大小更新数据库
                    // A first-time download gets its row here, after the total is known, so the
                    // later update calls have a row to write.
                    if (dbEntity == null) {
                        dbEntity = new DownloadAppEntity(id, toolSize, 0L, url, saveDirPath, fileName, downloadStatus);
                        initEntity(dbEntity);
                        downloadAppDao.insertOrReplace(dbEntity);
                    }
                    // The status is checked after each read. A chunk read when pause or cancel
                    // arrives is dropped, not written; completedSize excludes it, so a resumed
                    // request fetches it again. The loop also ends when read returns -1 at the end
                    // of the stream.
                    while ((len = bis.read(bs)) > 0 && downloadStatus != DownloadStatus.DOWNLOAD_STATUS_CANCEL
                            && downloadStatus != DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
                        file.write(bs, 0, len);
                        completedSize += len;
                        temp += len;
                        if (temp >= UPDATE_SIZE) {
                            temp = 0;
                            dbEntity.setCompletedSize(completedSize);
                            downloadAppDao.update(dbEntity);
                            onDownloading();//数据库中更新下载的进度
                        }
                    }
                    // Saves the bytes written since the last periodic save, which the interval
                    // check above leaves out.
                    dbEntity.setCompletedSize(completedSize);
                    downloadAppDao.update(dbEntity);
                    onDownloading();
                }
            } catch (FileNotFoundException e) {
                downloadStatus = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                onError(DownloadTaskListener.DOWNLOAD_ERROR_FILE_NOT_FOUND);
                return;
            } catch (IOException e) {
                downloadStatus = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                onError(DownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR);
                return;
            } finally {
                // Runs on every exit, including error returns, so stored progress matches what was
                // written. A task with no stored row that failed before the entity was made has none.
                if (dbEntity != null) {
                    dbEntity.setCompletedSize(completedSize);
                    downloadAppDao.update(dbEntity);
                }
                // The buffer is closed before the raw stream, and each close failure is only
                // logged, so the file still gets closed.
                if (isInputBufferOpen) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (isInputStreamOpen) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only a transfer that ran to an exact match marks completion; a failed request (status
            // 4, sizes still 0) and a total of -1 never do.
            if (downloadStatus == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING && toolSize == completedSize) {
                downloadStatus = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
            }
            // Stores the final status, for example pause, cancel, completed, or error from a
            // failed request.
            if (dbEntity != null) {
                dbEntity.setDownloadStatus(downloadStatus);
                downloadAppDao.update(dbEntity);
            }
            switch (downloadStatus) {
                case DownloadStatus.DOWNLOAD_STATUS_PAUSE://暂停
                    onPause();
                    break;
                case DownloadStatus.DOWNLOAD_STATUS_CANCEL://取消
                    // On cancel, this path removes both the stored row and the partial file, in
                    // addition to the deletion done by cancel's own thread.
                    downloadAppDao.delete(dbEntity);
                    File temp = new File(saveDirPath + fileName);
                    if (temp.exists())
                        temp.delete();
                    onCancel();
                    break;
                case DownloadStatus.DOWNLOAD_STATUS_COMPLETED://完成
                    onCompleted();
                    break;
            }
        }
    }

    public void setDownloadAppDao(DownloadAppEntityDao downloadAppDao) {
        this.downloadAppDao = downloadAppDao;
    }

    /**
     * download数据库实体
     */
    public void setDbEntity(DownloadAppEntity dbEntity) {
        this.dbEntity = dbEntity;
        initEntity(this.dbEntity);
    }

    /**
     * 下载完毕回调
     */
    @Override
    public void onCompleted() {
        // Notifies the listeners, then prunes older versions of the same app. run calls this both
        // on the early already-complete path and after a finished transfer, so downloadManager and
        // msg must be set by then.
        for (DownloadTaskListener listener : listeners) {
            listener.onCompleted(this);
        }
        //删除其他小版本数据库信息
        List<DownloadAppEntity> downloadDBEntities = downloadManager.loadAllDownloadEntityAppsFromDB();

        // Every stored entry with the same package name and an older version is cancelled.
        for (DownloadAppEntity entity : downloadDBEntities) {
            // e.g. with msg at version 12 and stored entries of the same package at 10 and 12,
            // only the one at 10 is cancelled.
            if (entity.getPackageName().equals(msg.getPackageName())) {
                if (entity.getVersionCode() < msg.getVersionCode())
                    downloadManager.cancel(entity.getDownloadId(), null);
            }
        }
    }

    @Override
    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadAppTask that = (DownloadAppTask) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;
    }


    /**
     * 根据数据库实体获取Task
     */
    public static DownloadAppTask parse(DownloadAppEntity entity, OkHttpClient client, DownloadAppEntityDao downloadAppDao) {
        // Builds a task from a stored row. It copies the row's fields, links the row, client and
        // DAO, and rebuilds an AppMsg so onCompleted and initEntity have package, version and
        // display data. The download manager is not set here.
        DownloadAppTask task = new DownloadAppTask();
        task.setDownloadStatus(entity.getDownloadStatus());
        task.setId(entity.getDownloadId());
        task.setUrl(entity.getUrl());
        task.setFileName(entity.getFileName());
        task.setSaveDirPath(entity.getSaveDirPath());
        task.setCompletedSize(entity.getCompletedSize());
        // msg is still null at this point, so initEntity inside setDbEntity copies nothing.
        task.setDbEntity(entity);
        task.setTotalSize(entity.getToolSize());
        task.setHttpClient(client);
        task.setDownloadAppDao(downloadAppDao);
        //消息总中心
        AppMsg msg = new AppMsg();
        if (entity.getSpace() != null)
            msg.setSpace(entity.getSpace());
        if (entity.getUpdateMessage() != null)
            msg.setUpdateMessage(entity.getUpdateMessage());
        if (entity.getVersionName() != null)
            msg.setVersionName(entity.getVersionName());
        msg.setVersionCode(entity.getVersionCode());
        if (entity.getUrl() != null)
            msg.setDownload_url(entity.getUrl());
        if (entity.getName() != null)
            msg.setName(entity.getName());
        if (entity.getPackageName() != null)
            msg.setPackageName(entity.getPackageName());
        if (entity.getImg_url() != null)
            msg.setImg_url(entity.getImg_url());
        msg.setImg_int_url(entity.getImg_int_url());
        msg.setStars(entity.getStars());
        msg.setTask(task);

        msg.setDownload_id(entity.getDownloadId());
        task.setMsg(msg);
        return task;
    }

    /**
     * Copies app metadata from msg onto the entity before it is stored, and does nothing if either
     * is null. Stars, version code and img_int_url always overwrite; the other fields are copied
     * only when msg holds a non-null value, so existing entity values survive.
     */
    public void initEntity(DownloadAppEntity dbEntity) {
        if (getMsg() != null && dbEntity != null) {
            dbEntity.setStars(msg.getStars());
            dbEntity.setVersionCode(msg.getVersionCode());
            dbEntity.setImg_int_url(msg.getImg_int_url());
            if (msg.getImg_url() != null)
                dbEntity.setImg_url(msg.getImg_url());
            if (msg.getName() != null)
                dbEntity.setName(msg.getName());
            if (msg.getSpace() != null)
                dbEntity.setSpace(msg.getSpace());
            if (msg.getVersionName() != null)
                dbEntity.setVersionName(msg.getVersionName());
            if (msg.getUpdateMessage() != null)
                dbEntity.setUpdateMessage(msg.getUpdateMessage());
            if (msg.getUpdate_date() != null)
                dbEntity.setUpdate_date(msg.getUpdate_date());
            if (msg.getPackageName() != null)
                dbEntity.setPackageName(msg.getPackageName());
            if (msg.getDownload_id() != null)
                dbEntity.setDownloadId(msg.getDownload_id());
        }

    }


    public AppMsg getMsg() {
        return msg;
    }

    /**
     * Links both ways, so the message also points back to this task; msg must be non-null.
     */
    public void setMsg(AppMsg msg) {
        this.msg = msg;
        this.msg.setTask(this);
    }
}
