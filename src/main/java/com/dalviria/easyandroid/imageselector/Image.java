package com.dalviria.easyandroid.imageselector;

import android.text.TextUtils;

/**
 * An image of the picker grid; the camera tile is an Image flagged camera. Two images are equal
 * when their paths are.
 */
public class Image {
    private String path;
    private String name;
    private long time;
    private boolean camera;

    public Image(String path, String name, long time) {
        this(path, name, time, false);
    }

    public Image(String path, String name, long time, boolean camera) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.camera = camera;
    }

    public String getPath() {
        return path;
    }

    public boolean isCamera() {
        return camera;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && TextUtils.equals(path, ((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
