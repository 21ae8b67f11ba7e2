/*
 * Plain file helpers for the storage package: text reads and writes, asset lookup and copy,
 * directory creation, recursive sizing and age-based deletion, storage statistics and MIME lookup.
 * writeText, readFileText, ensureDir and deleteFiles first check WRITE_EXTERNAL_STORAGE through
 * EasyPermission. Without it they do nothing and return false or null where they have a result.
 * Caught exceptions are logged through AppLog rather than rethrown, so callers learn of failure
 * only from return values. FileCache and FileUriUtils build on these methods.
 */
package com.dalviria.easyandroid.storage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Appended after every line read or copied. Results therefore end with a separator, and
     * original line endings such as CRLF are replaced by the platform's own.
     */
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * 写入文本文件
     */
    public static boolean writeText(Context c, String content, File file) {
        // Returns true only when the whole content was written; a null file or null or empty
        // content returns false without creating anything. FileWriter truncates existing text and
        // encodes with the platform default charset.
        boolean ret = false;
        try {
            if (EasyPermission.hasPermissions(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (file != null && !TextUtils.isEmpty(content)) {
                    if(!file.exists()) {
                        FileUtils.ensureDir(c, file.getParentFile());
                        // Parent directories come first, since createNewFile throws IOException
                        // when the parent is missing.
                        file.createNewFile();
                    }

                    FileWriter writer = new FileWriter(file);
                    try {
                        writer.write(content);
                    } finally {
                        writer.close();
                    }
                    ret = true;
                }
            }
        } catch (IOException e) {
            AppLog.logException(e, e.getMessage());
        }
        return ret;
    }

    /**
     * 读取assets文件夹下文件的文本内容
     */
    public static String readAssetText(Context c, String path) {
        // Returns an empty string, not null, when the asset is missing or cannot be opened; a
        // failure partway through returns the lines read so far.
        InputStream stream;
        StringBuilder builder = new StringBuilder();
        if (FileUtils.assetExists(c, path)) {
            try {
                stream = c.getAssets().open(path);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append(lineSeparator);
                    }
                } finally {
                    reader.close();
                }
                stream.close();
            } catch (IOException e) {
                AppLog.logException(e,e.getMessage());
            }
        }
        return builder.toString();
    }

    /**
     * 读取文本文件
     */
    public static String readFileText(Context c, File file) {
        // Returns null without permission, for a null or missing file, or on IOException. Text is
        // decoded with the platform default charset, unlike readAssetText, which uses UTF-8.
        if (EasyPermission.hasPermissions(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                if (file != null && file.exists()) {
                    StringBuilder builder = new StringBuilder();
                    FileInputStream stream = new FileInputStream(file);
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(stream));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line).append(lineSeparator);
                        }
                    } finally {
                        reader.close();
                    }
                    stream.close();
                    return builder.toString();
                }
            } catch (IOException e) {
                AppLog.logException(e,e.getMessage());
            }
        }
        return null;
    }

    /**
     * 判断assets文件夹下的文件是否存在
     * 允许使用/来访问子目录文件或文件夹
     */
    public static boolean assetExists(Context c, String path) {

        // A path with a slash after its first character is split at the last slash: for
        // "fonts/a.ttf", the directory "fonts" is listed and its entries are compared with
        // "a.ttf". A leading slash as in "/a" fails both branches and returns false. A trailing
        // slash leaves an empty name that matches nothing.
        if (!TextUtils.isEmpty(path) && path.indexOf("/") > 0) {
            String dirs = path.substring(0, path.lastIndexOf("/"));
            String fileOrDir = path.substring(path.lastIndexOf("/") + 1);
            try {
                String[] result = c.getAssets().list(dirs);
                for (int i = 0; result != null && i < result.length; i++) {
                    if (result[i].equals(fileOrDir.trim())) {
                        return true;
                    }
                }
            } catch (IOException e) {
                AppLog.logException(e,e.getMessage());
            }
        }

        // Names with no slash are looked up among the top-level asset entries, which are listed
        // with an empty path.
        if (!TextUtils.isEmpty(path) && !path.contains("/")) {
            try {
                String[] result = c.getAssets().list("");
                for (int i = 0; result != null && i < result.length; i++) {
                    if (result[i].equals(path.trim())) {
                        return true;
                    }
                }
            } catch (IOException e) {
                AppLog.logException(e,e.getMessage());
            }
        }
        return false;
    }

    /**
     * 生成目录
     */
    public static void ensureDir(Context c, File dir) {
        // Without permission nothing is created, so callers such as FileCache.getDataDir may get
        // back a path that does not exist. Missing parents are created first by recursion, and an
        // existing directory is left untouched.
        if (EasyPermission.hasPermissions(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (dir != null) {
                if (!dir.getParentFile().exists()) {
                    FileUtils.ensureDir(c, dir.getParentFile());
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
    }

    /**
     * 获取跟目录剩余/总大小
     * @param type 0 总大小 1 剩余大小
     */
    public static long getRootStorageSize(int type) {
        long result = 0;
        // Environment.getRootDirectory is the system partition, so the figures describe that
        // partition, not user data storage.
        File path = Environment.getRootDirectory();
        if (path.exists()) {
            try {
                StatFs s = new StatFs(path.getAbsolutePath());
                long blockSize = s.getBlockSize();
                long blockCount = s.getBlockCount();
                int availableBlocks = s.getAvailableBlocks();
                // Type 0 gives total bytes; any other value gives available bytes. blockSize is a
                // long, so the int availableBlocks is widened before multiplying. Any exception
                // leaves the result at 0.
                result = 0 == type ? blockSize * blockCount : blockSize * availableBlocks;
            } catch (Exception e) {
                AppLog.logException(e,e.getMessage());
            }
        }
        return result;
    }

    /**
     * 拷贝asset文件
     */
    public static boolean copyAsset(Context context, String srcPath, String target) {
        // Returns false when the asset is missing or copying fails. The copy runs line by line
        // through a reader and a writer, so it suits text only. Bytes are decoded and re-encoded
        // with the default charset, and every line, the last one included, ends with
        // lineSeparator.
        if (FileUtils.assetExists(context, srcPath)) {
            try {
                // An existing target is overwritten from the start, since FileWriter truncates it.
                File f = new File(target);
                if (!f.exists()) {
                    FileUtils.ensureDir(context, f.getParentFile());
                    f.createNewFile();
                }
                InputStream is = context.getAssets().open(srcPath);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    FileWriter writer = new FileWriter(f);
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            writer.write(line + lineSeparator);
                        }
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                    reader.close();
                } finally {
                    is.close();
                }
                return true;
            } catch (IOException e) {
                AppLog.logException(e,e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 获取指定文件真实mimeType
     */
    public static String getMimeType(File file) {
        // The extension is the text after the last dot, so "a.tar.gz" gives "gz"; a name without a
        // dot is used whole as the extension. MimeTypeMap returns null for extensions it does not
        // know.
        String suffix = file.getName().contains(".") ?file.getName().substring(file.getName().lastIndexOf(".") + 1) : file.getName();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getMimeTypeFromExtension(suffix);
    }

    /**
     * 删除目录 / 文件 (过期/全部)
     */
    public static void deleteFiles(Context c, File file, int timeout) {
        // timeout is in seconds. Zero or less deletes every file; a positive value deletes only
        // files whose age exceeds timeout * 1000 ms, so 86400 removes files untouched for more
        // than a day.
        if (EasyPermission.hasPermissions(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                if (file != null && file.isDirectory()) {
                    File[] tmp = file.listFiles();
                    for (int i = 0; tmp != null && i < tmp.length; i++) {
                        FileUtils.deleteFiles(c, tmp[i], timeout);
                    }
                    // Children are handled first. File.delete only removes an empty directory, so
                    // a directory that still holds fresh files survives.
                    file.delete();
                } else if (file != null && file.isFile()) {
                    boolean canDelete = false;
                    if (timeout <= 0) {
                        canDelete = true;
                    }
                    if (timeout > 0 && (System.currentTimeMillis() - file.lastModified()) > timeout * 1000L) {
                        canDelete = true;
                    }
                    if (canDelete) {
                        AppLog.debug("delete file " + file.getAbsolutePath());
                        file.delete();
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e,e.getMessage());
            }
        }
    }

    public static boolean isSdCardMounted() {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; MEDIA_MOUNTED_READ_ONLY returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = true;
        }
        return result;
    }

    /**
     * 获取存储卡总大小/可用大小
     * @param type 0 总大小 1 剩余大小
     */
    public static long getExternalStorageSize(int type) {
        long result = 0;
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir.exists()) {
            try {
                StatFs s = new StatFs(sdcardDir.getAbsolutePath());
                long blockSize = s.getBlockSize();
                long blockCount = s.getBlockCount();
                int availableBlocks = s.getAvailableBlocks();
                result = 0 == type ? blockSize * blockCount : blockSize * availableBlocks;
            } catch (Exception e) {
                AppLog.logException(e,e.getMessage());
            }
        }
        return result;
    }

    /**
     * 递归求取文件/目录大小
     */
    public static long getSize(File file) {
        // Directories are summed recursively. If listFiles yields null, the resulting exception is
        // logged and the size gathered so far is returned.
        long size = 0;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                size = file.length();
            } else {
                try {
                    File[] tmp = file.listFiles();
                    for (File t : tmp) {
                        if (t.isDirectory()) {
                            size += FileUtils.getSize(t);
                        } else {
                            size += t.length();
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e,e.getMessage());
                }
            }
        }
        return size;
    }

    /**
     * 格式化字节数(kb,mb,gb)
     */
    public static String formatSize(long size) {
        // Uses the largest unit the size reaches, dividing by 1024 per step. It keeps two decimals
        // by truncating, not rounding: the float's text is padded with zeros and cut two
        // characters past the dot. For example, 1536 gives 1.5, then "1.5000", then "1.50KB", and
        // 2047 gives 1.9990234, then "1.99KB". Sizes under 1024, negatives included, print as
        // bytes, e.g. "512B".
        String ret = "";
        int divideFactor = 1024;
        if (size >= divideFactor * divideFactor * divideFactor) {
            float value = (float) size / (float) (divideFactor * divideFactor * divideFactor);
            int index = String.valueOf(value).indexOf(".");
            ret = (value + "000").substring(0, index + 3) + "GB";
        } else if (size >= divideFactor * divideFactor) {
            float value = (float) size / (float) (divideFactor * divideFactor);
            int index = String.valueOf(value).indexOf(".");
            ret = (value + "000").substring(0, index + 3) + "MB";
        } else if (size >= divideFactor) {
            float value = (float) size / (float) divideFactor;
            int index = String.valueOf(value).indexOf(".");
            ret = (value + "000").substring(0, index + 3) + "KB";
        } else if (size < divideFactor) {
            ret = size + "B";
        }
        return ret;
    }

    /**
     * sdcard/程序包名/
     */
    public static String getAppExternalDir(Context c) {
        // Builds <external storage>/<package name>, which FileCache uses as its default base
        // directory; it is created only when permission is held.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + c.getPackageName());

        FileUtils.ensureDir(c, appDir);
        return appDir.getAbsolutePath();
    }

    /**
     * 打开文件
     */
    public static Intent createViewIntent(Context c, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-activity context. Read and write grants
        // are added on API 24 and later, and an unknown extension leaves the MIME type null.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUriUtils.setDataAndTypeWithGrant(c, intent, FileUtils.getMimeType(file), file, true);
        return intent;
    }
}
