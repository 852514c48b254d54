/*
 * In-memory record of one app to download: where to fetch its apk and icon, its name and version
 * details, and the task working on it. It is a mutable holder with no checks, so every field stays
 * null, 0 or 0f until set. DownloadAppEntity repeats these fields so that an entry can be stored
 * and rebuilt.
 */
package com.lanrivel.watchbar.phone.bean;

import com.lanrivel.watchbar.phone.common.download.DownloadAppTask;

/**
 * The app (update) being downloaded, and the task downloading it.
 */
public class AppMsg {
    private String download_id;//下载id，也是文件名
    private String download_url;//apk地址
    private String img_url;//图标地址
    /**
     * An int field, so it can hold only a local resource id. It stays 0 when the icon comes from
     * img_url instead.
     */
    private int img_int_url;//本地图标资源
    private String name;
    /**
     * Kept as an int here, while ApkBean.Appversion carries the version code as a String, so
     * copying it across needs parsing.
     */
    private int versionCode;
    private String versionName;
    private String update_date;
    private String packageName;
    private String updateMessage;//更新说明
    private String space;//大小
    /**
     * A float with no range check. Any value the caller sets, including negatives, is kept as
     * given.
     */
    private float stars;//评分
    private DownloadAppTask task;//下载任务

    public String getDownload_id() {
        return download_id;
    }

    public void setDownload_id(String download_id) {
        this.download_id = download_id;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getImg_int_url() {
        return img_int_url;
    }

    public void setImg_int_url(int img_int_url) {
        this.img_int_url = img_int_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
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

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setTask(DownloadAppTask task) {
        this.task = task;
    }
}
