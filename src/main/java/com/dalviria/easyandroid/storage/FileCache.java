/*
 * Keeps a small text cache and a set of working directories under one base directory, which
 * defaults to an app folder on external storage and is resolved lazily. Cache entries are files in
 * the data subdirectory, named by the MD5 of their key. A read compares the file's modification
 * age with an expiry in seconds and deletes stale or future-dated entries. Directory getters and
 * cleanup all go through getBaseDir, so setBaseDir must be called before them for an override to
 * take effect.
 */
package com.dalviria.easyandroid.storage;

import android.content.Context;
import android.text.TextUtils;

import com.dalviria.easyandroid.util.encryption.Md5Utils;

import java.io.File;

public class FileCache {

    /**
     * Empty means unset; getBaseDir then fills it from FileUtils.getAppExternalDir and keeps that
     * value for the rest of the process.
     */
    private static String baseDir = "";
    /**
     * Expiry in seconds used by readCache: 600 seconds, so entries older than ten minutes count as
     * stale.
     */
    private static int cacheTimeout = 600;
    /**
     * Age limit in seconds for clearExpired: 3600 * 24 * 1 = 86400, one day.
     */
    private static int defaultExpire = 3600 * 24 * 1;

    public static String readCache(Context context, String key) {
        return readCacheFrom(context, getDataDir(context), key, cacheTimeout);
    }

    public static void setBaseDir(Context context, String dir) {
        // The context is not used here; passing an empty string brings back the lazy default on
        // the next getBaseDir call.
        baseDir = dir;
    }

    public static String getDataDir(Context context) {
        File dir = new File(getBaseDir(context) + File.separator + "data");
        FileUtils.ensureDir(context, dir);
        return dir.getAbsolutePath();
    }

    public static String getBaseDir(Context context) {
        if (TextUtils.isEmpty(baseDir)) {
            baseDir = FileUtils.getAppExternalDir(context);
        }
        FileUtils.ensureDir(context, new File(baseDir));
        return baseDir;
    }

    public static String getFileDir(Context context) {
        File dir = new File(getBaseDir(context) + File.separator + "file");
        FileUtils.ensureDir(context, dir);
        return dir.getAbsolutePath();
    }

    public static String getImgDir(Context context) {
        File dir = new File(getBaseDir(context) + File.separator + "img");
        FileUtils.ensureDir(context, dir);
        return dir.getAbsolutePath();
    }

    public static String getHiddenImgDir(Context context) {
        File dir = new File(getBaseDir(context) + File.separator + ".img");
        FileUtils.ensureDir(context, dir);
        return dir.getAbsolutePath();
    }

    public static String getTmpDir(Context context) {
        File dir = new File(getBaseDir(context) + File.separator + "tmp");
        FileUtils.ensureDir(context, dir);
        return dir.getAbsolutePath();
    }

    public static String readCacheFrom(Context context, String path, String key, int expire) {
        String ret = null;
        long fTime;
        // A null key or an expiry of zero or less returns null without touching the disk.
        if (key != null && expire > 0) {
            File cacheFile = new File(path + File.separator + encodeKey(key));
            if (cacheFile.exists() && cacheFile.isFile()) {

                // Age in milliseconds. With expire 600, a file written 300000 ms ago is returned.
                // One written 700000 ms ago, or one with a modification time in the future
                // (negative age), is deleted.
                fTime = System.currentTimeMillis() - cacheFile.lastModified();
                if (fTime >= 0 && fTime <= expire * 1000L) {
                    ret = FileUtils.readFileText(context, cacheFile);
                } else {
                    // A timeout of -1 makes deleteFiles remove the file unconditionally.
                    FileUtils.deleteFiles(context, cacheFile, -1);
                }
            }
        }
        return ret;
    }

    public static String getApkDir(Context context) {
        File dir = new File(getBaseDir(context) + File.separator + "apk");
        FileUtils.ensureDir(context, dir);
        return dir.getAbsolutePath();
    }

    public static String readCacheWithin(Context context, String key, int expire) {
        return readCacheFrom(context, getDataDir(context), key, expire);
    }

    public static void writeCache(Context context, String key, String data) {
        writeCacheTo(context, getDataDir(context), key, data);
    }

    public static void writeCacheTo(Context context, String path, String key, String data) {
        // FileUtils.writeText skips empty data, so writing an empty string leaves any earlier
        // entry for this key in place.
        FileUtils.writeText(context, data, new File(path + File.separator + encodeKey(key)));
    }

    public static String encodeKey(String key) {
        if (key != null) {
            return Md5Utils.md5(key);
        }
        return null;
    }

    public static void clearExpired(Context context) {
        clearDir(context, getBaseDir(context), defaultExpire);
    }

    public static void clearBaseDir(Context context, int expire) {
        clearDir(context, getBaseDir(context), expire);
    }

    public static void clearDir(Context context, String path, int expire) {
        FileUtils.deleteFiles(context, new File(path), expire);
    }
}
