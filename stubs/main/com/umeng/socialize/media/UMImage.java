// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize), which no registry serves.
// A bitmap image is written once to a PNG in the app's cache folder when its file is asked for.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage extends BaseMediaObject {
    private final File cacheDir;
    private final Bitmap bitmap;
    private File file;

    public UMImage(Context context, Bitmap bitmap) {
        this.cacheDir = context.getCacheDir();
        this.bitmap = bitmap;
    }

    public File asFileImage() {
        if (file == null && bitmap != null) {
            try {
                File png = File.createTempFile("umeng_image", ".png", cacheDir);
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                file = png;
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    public String asUrlImage() {
        return url;
    }
}
