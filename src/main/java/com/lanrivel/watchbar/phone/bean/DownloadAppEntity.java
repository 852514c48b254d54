/*
 * Stored download state of one app, with downloadId as the key. The progress fields record how
 * much of the file is done. The AppMsg fields are also kept, so the app's details come back with
 * the row. There are two ways to fill it: the seven-argument constructor for the progress part
 * only, or the full constructor, which also sets every AppMsg field. All fields can be changed
 * later through setters.
 */
package com.lanrivel.watchbar.phone.bean;

/**
 * Stored state of an app download, keyed by downloadId; the entity of DownloadAppEntityDao
 * (table DOWNLOAD_APP_ENTITY). Besides the progress it keeps the AppMsg fields, so a task can be
 * rebuilt from the database.
 */
public class DownloadAppEntity {
    private String downloadId;
    /**
     * Together with completedSize this gives the progress. A percentage needs toolSize > 0; with
     * long arithmetic, 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
     */
    private long toolSize;//总大小
    private long completedSize;//已完成大小
    private String url;
    private String saveDirPath;
    private String fileName;
    /**
     * Kept as a raw int. This class neither defines nor checks which values are valid.
     */
    private int downloadStatus;
    private float stars;
    private int versionCode;
    private int img_int_url;
    private String img_url;
    private String name;
    private String space;
    private String versionName;
    private String updateMessage;
    private String update_date;
    private String packageName;

    /**
     * Sets only the download fields. The AppMsg fields stay null, 0 or 0f until their setters are
     * called.
     */
    public DownloadAppEntity(String downloadId, long toolSize, long completedSize, String url,
                             String saveDirPath, String fileName, int downloadStatus) {
        this.downloadId = downloadId;
        this.toolSize = toolSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;
    }

    //所有字段，DAO 读取时使用
    public DownloadAppEntity(String downloadId, long toolSize, long completedSize, String url,
                             String saveDirPath, String fileName, int downloadStatus, float stars,
                             int versionCode, int img_int_url, String img_url, String name,
                             String space, String versionName, String updateMessage,
                             String update_date, String packageName) {
        // Chaining to the short constructor keeps the seven download fields assigned in one place.
        this(downloadId, toolSize, completedSize, url, saveDirPath, fileName, downloadStatus);
        // The parameters follow the field declaration order, and any caller must pass them in
        // exactly that order. Swapping two parameters of the same type, such as name and space,
        // still compiles but stores each value in the other field.
        this.stars = stars;
        this.versionCode = versionCode;
        this.img_int_url = img_int_url;
        this.img_url = img_url;
        this.name = name;
        this.space = space;
        this.versionName = versionName;
        this.updateMessage = updateMessage;
        this.update_date = update_date;
        this.packageName = packageName;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getImg_int_url() {
        return img_int_url;
    }

    public void setImg_int_url(int img_int_url) {
        this.img_int_url = img_int_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
