package com.dalviria.easyandroid.imageselector;

import java.util.ArrayList;
import java.util.List;

/**
 * An image directory of the picker: its name, absolute path, cover and images.
 */
public class Folder {
    private String name;
    private String path;
    private Image cover;
    private List<Image> images = new ArrayList<>();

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
