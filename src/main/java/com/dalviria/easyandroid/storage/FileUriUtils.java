package com.dalviria.easyandroid.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUriUtils {

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Needs a provider declared with this authority whose configured paths cover the file;
            // FileProvider.getUriForFile throws IllegalArgumentException otherwise.
            return getFileProviderUri(context, file);
        }else{
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void setDataAndTypeWithGrant(Context context, Intent intent,
                                               String type, File file, boolean write) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setDataAndType(getUri(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    public static void setDataWithGrant(Context context, Intent intent, File file, boolean write) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setData(getUri(context, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setData(Uri.fromFile(file));
        }
    }

    /**
     * 授权给能处理该intent的所有应用
     */
    public static void grantUriToApps(Context context, Intent intent, Uri grantUri, boolean write) {
        // Call this only after the intent's action and data are set, because the same intent is
        // used to query matching activities. Each explicit grant lasts until it is revoked with
        // revokeUriPermission, independent of the flags on the intent.
        int permission = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        if (write) {
            permission |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        }
        intent.addFlags(permission);
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, grantUri, permission);
        }
    }

    public static String getRealPath(Context context, Uri uri) {
        // A null URI returns null, and a URI with any scheme other than content returns its path
        // unchanged.
        String pathString = uri == null ? null : uri.getPath();
        if (uri != null && "content".equals(uri.getScheme())) {
            // Prefixes are checked in order. For "/root/external/x", first "/root" (5 chars) is
            // cut, then "/external" (9 chars) is replaced by the external storage directory,
            // giving "<external>/x". A "/cache" prefix (6 chars) maps to the app's cache
            // directory.
            if (pathString.startsWith("/root")) {
                pathString = pathString.substring(5);
            }
            if (pathString.startsWith("/external")) {
                pathString = Environment.getExternalStorageDirectory().getAbsolutePath() + pathString.substring(9);
            }
            if (pathString.startsWith("/cache")) {
                pathString = context.getCacheDir().getAbsolutePath() + pathString.substring(6);
            }
            File tempFile = new File(pathString);
            // When the mapped path names no existing file, UriFileHelper.toFile supplies one; if
            // that throws IOException, the mapped path is returned as is.
            if (!tempFile.exists()) {
                try {
                    tempFile = com.dalviria.easyandroid.content.UriFileHelper.toFile(context, uri);
                    pathString = tempFile.getAbsolutePath();
                } catch (IOException e) {

                }
            }
        }
        return pathString;
    }

}
