/*
 * Holds what was read from one apk file. Icon, label, version name and package name come through
 * the constructor. versionCode and path are set afterwards, so until those setters run,
 * getVersionCode returns 0 and getPath returns null.
 */
package com.lanrivel.watchbar.phone.bean;

import android.graphics.drawable.Drawable;

/**
 * What ResourceManager reads from an apk archive.
 */
public class SimplePackgeInfo {
    private Drawable icon;
    private String appName;
    private String version;//版本名
    private String packageName;
    private int versionCode;
    private String path;//apk路径

    public SimplePackgeInfo(Drawable icon, String appName, String version, String packageName) {
        this.icon = icon;
        this.appName = appName;
        this.version = version;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
