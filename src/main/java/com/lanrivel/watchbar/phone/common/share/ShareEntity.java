package com.lanrivel.watchbar.phone.common.share;

/**
 * One platform of the share grid: its name, icon and share SDK platform name.
 */
public class ShareEntity {

    private String name;
    private int resId;
    private String platform;

    public ShareEntity(String name, int resId, String platform) {
        this.name = name;
        this.resId = resId;
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
