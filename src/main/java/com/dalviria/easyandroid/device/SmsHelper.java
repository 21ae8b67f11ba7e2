/*
 * Sends SMS text in the background through the default SmsManager, or opens a compose screen with
 * the text filled in.
 */
package com.dalviria.easyandroid.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsHelper {

    /**
     * 后台发送短信
     *
     * @param mContext Context
     * @param content  短信内容
     * @param phone 号码
     */
    public static void sendSms(Context mContext, String content, String phone) {

        // 直接获取默认的SmsManager
        SmsManager smsManager = SmsManager.getDefault();
        // The sent-status PendingIntent wraps an empty Intent with request code 0, and every part
        // shares it.
        PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // 获取内容长度，如果大于等于70发送多条
        int length = content.length();
        // Content of 70 characters or more is split by divideMessage, and each part is sent with
        // its own sendTextMessage call; 69 characters go out whole in one call.
        if (length >= 70) {
            // 将内容list化
            ArrayList<String> texts = smsManager.divideMessage(content);
            // 遍历content，送出短信
            for (String text : texts) {
                smsManager.sendTextMessage(phone, null, text,
                        sentIntent, null);
            }
        } else {
            // 否则直接发送
            smsManager.sendTextMessage(phone, null, content,
                    sentIntent, null);
        }

    }

    /**
     * 跳转到短信应用
     *
     * @param mContext Context
     * @param content  内容
     */
    public static void composeSms(Context mContext, String content) {
        // The smsto: URI carries no number, so the user picks the recipient.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        mContext.startActivity(intent);
    }
}
