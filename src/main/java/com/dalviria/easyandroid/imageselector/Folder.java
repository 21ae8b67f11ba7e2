package com.dalviria.easyandroid.imageselector;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures: its name, its absolute path ("" for all pictures) and its cover.
 */
public class Folder {
    private final String name;
    private final String path;
    private final Image cover;
    private final List<Image> images = new ArrayList<>();

    public Folder(String name, String path, Image cover) {
        this.name = name;
        this.path = path;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Image getCover() {
        return cover;
    }

    public List<Image> getImages() {
        return images;
    }
}
