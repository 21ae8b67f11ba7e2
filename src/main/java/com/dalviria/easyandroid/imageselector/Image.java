package com.dalviria.easyandroid.imageselector;

import android.text.TextUtils;

/**
 * One picture of the selector's grid, or (camera) the tile that opens the camera. Two images are
 * the same picture when their paths are; name and time are not kept, nothing reads them.
 */
public class Image {
    private final String path;
    private final boolean camera;

    public Image(String path, String name, long time) {
        this(path, name, time, false);
    }

    public Image(String path, String name, long time, boolean camera) {
        this.path = path;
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
