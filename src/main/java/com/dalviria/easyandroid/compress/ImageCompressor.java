package com.dalviria.easyandroid.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a JPEG copy of an image at a given quality into the cache folder.
 */
public class ImageCompressor {
    private final Context context;
    private int quality = 80;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor quality(int quality) {
        this.quality = quality;
        return this;
    }

    /**
     * A file that cannot be read or written is returned as it is.
     */
    public File compress(File source) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            return source;
        }
        File output = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + source.getName());
        try (FileOutputStream out = new FileOutputStream(output)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return source;
            }
            return output;
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
        }
    }
}
