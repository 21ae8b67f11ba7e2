package com.dalviria.easyandroid.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;

public class UriFileHelper {

    /**
     * Copies the content behind the uri into the cache dir, under the uri's last path segment.
     */
    public static File toFile(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), new File(uri.getPath()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            sink.writeAll(Okio.source(in));
        }
        return file;
    }
}
