package com.dalviria.easyandroid.http.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class FileDownloadUtils {

    /**
     * Writes the response body to dir/fileName and closes the response. Returns null when the
     * response failed or has no body.
     */
    public static File saveFile(Context context, Response response, String dir, String fileName) throws IOException {
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            File file = new File(dir, fileName);
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
            return file;
        } finally {
            response.close();
        }
    }
}
