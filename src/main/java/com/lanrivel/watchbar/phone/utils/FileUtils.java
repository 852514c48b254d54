package com.lanrivel.watchbar.phone.utils;

import android.os.Environment;

import com.lanrivel.watchbar.phone.app.Application;

import java.io.File;

/**
 * File and folder helpers.
 */
public class FileUtils {

    /**
     * The app's external cache folder when storage is mounted (or built in) and the folder is
     * available, else its internal cache folder.
     */
    public static String getDiskCacheDir() {
        Application app = Application.getInstance();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            dir = app.getExternalCacheDir();
        }
        if (dir == null) {
            dir = app.getCacheDir();
        }
        return dir.getPath();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Names the download file of one url and version: the url's MD5 hex, "_", the version code.
     */
    public static String getDownloadId(String url, int versionCode) {
        return MD5Util.convertMD5(url == null ? "" : url) + "_" + versionCode;
    }
}
