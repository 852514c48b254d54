/*
 * Holds the shared state of one download (id, url, target path, sizes, status, HTTP client,
 * listeners) and the callbacks a subclass fires as the download moves through its states. run does
 * nothing here; DownloadAppTask overrides it with the transfer. Threads coordinate only through
 * downloadStatus: pause and cancel change that field, and a running download loop reads it and
 * stops. The protected on* methods pass each event to the registered listeners, and cancel also
 * deletes the file from disk on a separate thread.
 */
package com.lanrivel.watchbar.phone.common.download;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 下载任务基类
 *
 */
public class BaseDownloadTask implements Runnable {
    protected String id;
    protected long toolSize;//总大小
    protected long completedSize;//已完成大小
    protected String url;//下载链接
    protected String saveDirPath;//保存地址
    protected String fileName;//文件名字
    protected RandomAccessFile file;//下载的文件
    /**
     * Number of bytes written between progress saves and onDownloading calls: 50 * 1024 = 51200.
     */
    protected int UPDATE_SIZE = 50 * 1024;//数据库更新频率
    /**
     * Volatile so a status set by pause, or by cancel's own thread, is seen by the thread running
     * the download loop.
     */
    protected volatile int downloadStatus = DownloadStatus.DOWNLOAD_STATUS_INIT;//下载状态，-1 未下载
    protected OkHttpClient client;//网络客户端
    protected DownloadManager downloadManager;
    //下载监听器
    protected List<DownloadTaskListener> listeners = new ArrayList<>();

    @Override
    public void run() {

    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getToolSize() {
        return toolSize;
    }

    public void setToolSize(long toolSize) {
        this.toolSize = toolSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public RandomAccessFile getFile() {
        return file;
    }

    public void setFile(RandomAccessFile file) {
        this.file = file;
    }

    public int getUPDATE_SIZE() {
        return UPDATE_SIZE;
    }

    public void setUPDATE_SIZE(int UPDATE_SIZE) {
        this.UPDATE_SIZE = UPDATE_SIZE;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public void setTotalSize(long toolSize) {
        this.toolSize = toolSize;
    }

    /**
     * On a new thread, sets the cancel status, deletes saveDirPath + fileName, then calls the
     * listener whether or not the file existed or was deleted. The path is a plain concatenation,
     * so saveDirPath needs a trailing separator. A running loop sees the status and stops itself.
     */
    public void cancel(final OnDeleteFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);//取消下载
                //删除文件
                File temp = new File(saveDirPath + fileName);
                if (temp.exists()) temp.delete();
                if (listener != null) listener.success();
            }
        }).start();
    }

    @Override
    public int hashCode() {
        // Every task hashes to 0, which stays consistent with any equals a subclass defines, such
        // as DownloadAppTask's id-and-url match.
        return 0;
    }

    /**
     * Each on* helper calls every registered listener in the order it was added and passes this
     * task.
     */
    protected void onPrepare() {
        for (DownloadTaskListener listener : listeners) {
            listener.onPrepare(this);
        }
    }

    protected void onStart() {
        for (DownloadTaskListener listener : listeners) {
            listener.onStart(this);
        }
    }

    protected void onDownloading() {
        for (DownloadTaskListener listener : listeners) {
            listener.onDownloading(this);
        }
    }

    protected void onCompleted() {
        for (DownloadTaskListener listener : listeners) {
            listener.onCompleted(this);
        }
    }

    protected void onPause() {
        for (DownloadTaskListener listener : listeners) {
            listener.onPause(this);
        }
    }

    protected void onCancel() {
        for (DownloadTaskListener listener : listeners) {
            listener.onCancel(this);
        }
    }

    /**
     * 发生错误的回调，-1，文件流创建错误，-2，下载请求错误
     */
    protected void onError(int error) {
        for (DownloadTaskListener listener : listeners) {
            listener.onError(this, error);
        }
    }

    /**
     * 暂停下载
     */
    public void pause() {
        //更改下载状态为暂停下载
        setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
    }

    /**
     * Null is ignored; both the check here and the duplicate check in addDownloadListener use the
     * listener's equals.
     */
    public void removeDownloadListener(DownloadTaskListener listener) {
        if (listener == null) return;
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    /**
     * A listener already present by equals is not added again, so it is not notified twice for one
     * event.
     */
    public void addDownloadListener(DownloadTaskListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeAllDownloadListener() {
        listeners.clear();
    }

    /**
     * Long integer division happens before the conversion to float, so fractions are dropped: 1000
     * of 3000 gives 33, not 33.33. A total of 0 gives 0 instead of dividing by zero.
     */
    public float getPercent() {
        return toolSize == 0 ? 0 : (completedSize * 100 / toolSize);
    }

    /**
     * 删除回调接口
     */
    public interface OnDeleteFileListener {
        void success();
    }
}
