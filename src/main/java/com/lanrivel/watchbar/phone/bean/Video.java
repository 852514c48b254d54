/*
 * Holds one video's media-store entry, fixed at construction, plus a thumbnail Bitmap attached
 * later through setThumbnail; the thumbnail is null until then.
 */
package com.lanrivel.watchbar.phone.bean;

import android.graphics.Bitmap;

/**
 * A video of the media store (ResourceManager), with its micro thumbnail.
 */
public class Video {
    private int id;//媒体库id
    private String path;
    private String name;
    private String resolution;
    private long size;//字节
    private long date;//修改时间
    /**
     * In milliseconds: 95000 is 95 s, shown as 1:35.
     */
    private long duration;//时长，毫秒
    /**
     * The bitmap's pixels stay in memory as long as this Video is reachable.
     */
    private Bitmap thumbnail;

    public Video(int id, String path, String name, String resolution, long size, long date, long duration) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getResolution() {
        return resolution;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
