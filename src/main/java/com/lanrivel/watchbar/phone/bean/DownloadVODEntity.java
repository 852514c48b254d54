package com.lanrivel.watchbar.phone.bean;

/**
 * Stored VOD download, keyed by downloadId; the entity of DownloadVODEntityDao
 * (table DOWNLOAD_VODENTITY). Only the key is kept so far.
 */
public class DownloadVODEntity {
    private String downloadId;

    public DownloadVODEntity(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }
}
