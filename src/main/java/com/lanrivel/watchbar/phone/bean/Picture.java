/*
 * Plain holder for one picture's file path, display name and size in bytes, filled through
 * setters; unset fields stay null or 0.
 */
package com.lanrivel.watchbar.phone.bean;

/**
 * A picture of the media store (ResourceManager).
 */
public class Picture {
    private String path;
    private long size;//字节
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
