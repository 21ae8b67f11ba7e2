package com.dalviria.easyandroid.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.storage.FileUtils;
import com.dalviria.easyandroid.util.encryption.Md5Utils;

/**
 * id管理类
 */

public class DeviceIdManager {

    /**
     * SharedPreferences key for the cached device id. It is read and written through getString2
     * and putString2.
     */
    private static String trackUserNameKey = "SP_TRACK_USER_NAME";

    /**
     * 获取设备Id，配置文件在系统目录下 Androidapk package： .android/{package_name}/config.ini .systemapk
     * package: .system/{package_name}/config.ini
     *
     * @return 写入到config.ini 的id
     */
    public static String resolveDeviceId(Context mContext, String packageName) {
        // Two copies of the id are kept in hidden directories on external storage, one under
        // .android and one under .system, both named after packageName.
        File adrDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".android" + File.separator + packageName + File.separator + "config.ini");
        File sysDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".system" + File.separator + packageName + File.separator + "config.ini");

        // Lookup order is preferences, then the .android file, then the .system file, then a newly
        // generated id. The first valid value wins and is copied into every store still missing
        // it.
        String clientId = SharedPrefs.getString2(mContext, trackUserNameKey, "");
        if (isValidId(clientId)) {
            // sync sp/file
            SharedPrefs.putString2(mContext, trackUserNameKey, clientId.trim());
            // An existing file is never overwritten, even if it holds a different id than the one
            // returned.
            if (!adrDir.exists()) {
                FileUtils.writeText(mContext, clientId.trim(), adrDir);
            }
            if (!sysDir.exists()) {
                FileUtils.writeText(mContext, clientId.trim(), sysDir);
            }
            return clientId.trim();
        }
        clientId = FileUtils.readFileText(mContext, adrDir);
        if (isValidId(clientId)) {
            // sync sp/file
            SharedPrefs.putString2(mContext, trackUserNameKey, clientId.trim());
            if (!adrDir.exists()) {
                FileUtils.writeText(mContext, clientId.trim(), adrDir);
            }
            if (!sysDir.exists()) {
                FileUtils.writeText(mContext, clientId.trim(), sysDir);
            }
            return clientId.trim();
        }

        clientId = FileUtils.readFileText(mContext, sysDir);
        if (isValidId(clientId)) {
            // sync sp/file
            SharedPrefs.putString2(mContext, trackUserNameKey, clientId.trim());
            if (!adrDir.exists()) {
                FileUtils.writeText(mContext, clientId.trim(), adrDir);
            }
            if (!sysDir.exists()) {
                FileUtils.writeText(mContext, clientId.trim(), sysDir);
            }
            return clientId.trim();
        }

        // GENERATE a client id
        clientId = generateDeviceId(mContext);
        // sync sp/file
        SharedPrefs.putString2(mContext, trackUserNameKey, clientId.trim());
        if (!adrDir.exists()) {
            FileUtils.writeText(mContext, clientId.trim(), adrDir);
        }
        if (!sysDir.exists()) {
            FileUtils.writeText(mContext, clientId.trim(), sysDir);
        }
        return clientId.trim();
    }

    /**
     * 配置文件在系统目录下 Androidapk package： .android/{package_name}/config.ini .systemapk
     * package: .system/{package_name}/config.ini
     *
     * @param mContext context
     * @return 自定义的id写入到config.ini 的id
     */
    public static String resolveDeviceIdForPackage(Context mContext) {
        return resolveDeviceId(mContext, mContext.getPackageName());
    }

    /**
     * 判断id的合法性 id 是不是40长度的字符串
     *
     * @param id id
     * @return 是否合法
     */
    private static boolean isValidId(String id) {
        // Only the trimmed length is checked. Any 40-character string counts as valid, and
        // whitespace around it is removed before storing.
        return !TextUtils.isEmpty(id) && id.trim().length() == 40;
    }

    /**
     * @return 系统生成ID：日期(MMdd) + md5 + 时间(HHmm)
     */
    private static String generateDeviceId(Context mContext) {
        // The id is the date (MMdd, 4 chars), then the digest, then the time (HHmm, 4 chars). A
        // 32-character digest makes 40, which is the length isValidId accepts.
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("MMdd"));
        String minSecond = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmm"));
        String imei = DeviceUtils.getDeviceId(mContext);
        // If there is no value from getDeviceId, or the device is an emulator, the digest is
        // taken from Build.DISPLAY plus the current millis. Such an id cannot be regenerated later
        // and survives only through the stores above.
        return day + ((TextUtils.isEmpty(imei) || DeviceUtils.isEmulator(mContext)) ? Md5Utils.md5(Build.DISPLAY + "_" + System.currentTimeMillis()) : Md5Utils.md5(imei)) + minSecond;
    }
    
}
