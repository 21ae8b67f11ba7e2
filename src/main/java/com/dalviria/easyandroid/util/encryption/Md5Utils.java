/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 hexadecimal characters. md5Upper
 * runs md5 and upper-cases its result, while md5 logs any exception through AppLog and returns
 * null.
 */
package com.dalviria.easyandroid.util.encryption;

import android.annotation.SuppressLint;

import com.dalviria.easyandroid.helper.AppLog;

import java.security.MessageDigest;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class Md5Utils {
    /**
     * Calculate MD5 value in upper case.
     *
     * @param string string.
     * @return MD5 value.
     */
    public static String md5Upper(String string) {
        // When md5 returns null, as it does for a null argument, the toUpperCase call throws
        // NullPointerException.
        string = md5(string);
        return string.toUpperCase(Locale.US);
    }

    /**
     * Calculate MD5 value.
     *
     * @param string string.
     * @return MD5 value in lower case, or null on failure.
     */
    public static String md5(String string) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};

        String hash;

        try
        {
            MessageDigest sdMessageDigest = MessageDigest.getInstance("MD5");
            // getBytes() with no argument encodes the text in the platform default charset.
            sdMessageDigest.update(string.getBytes());
            byte[] messageDigest = sdMessageDigest.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++)
            {
                byte b = messageDigest[i];
                // The byte is sign-extended to int before the shift, and the mask keeps only the
                // high nibble, so 0xA7 gives digits a then 7.
                str[k++] = digits[b >>> 4 & 0xf];
                str[k++] = digits[b & 0xf];
            }
            hash = new String(str);
            hash = hash.toLowerCase(Locale.US);
        }
        catch (Exception e)
        {
            hash = null;
            AppLog.logException(e, e.getMessage());
        }

        return hash;
    }
}
