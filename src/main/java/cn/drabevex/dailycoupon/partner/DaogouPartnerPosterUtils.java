/*
 * Helpers that read the partner data cached in preferences, work out a partner level from it,
 * format commission amounts for goods and render invite posters. Level and commission formatting
 * depend on the relation id and commission rate that DaogouPartnerInfoLoader stores.
 * createPosterImage downloads a template image, scales it and draws a QR code of the share URL
 * into the rectangle the template gives. It saves the result under a name derived from the image
 * URL and share URL, so later calls with the same pair reuse the file instead of rendering again.
 */
package cn.drabevex.dailycoupon.partner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.drabevex.android.user.UserManager;
import cn.drabevex.dailycoupon.ui.goods.Goods;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.image.BitmapUtils;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;
import com.dalviria.easyandroid.util.encryption.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class DaogouPartnerPosterUtils {

    public static float getCommissionRate(Context context) {
        return SharedPrefs.getFloat(context, "daogou_partner_commission_rate", 0);
    }

    public static String getRelationId(Context context) {
        return SharedPrefs.getString2(context, "daogou_partner_relation_id", "");
    }

    public static String getInviteTemplateList(Context context) {
        return SharedPrefs.getString2(context, "daogou_partner_invite_template_list", "");
    }

    /**
     * Checked in order: relation id and rate >= 0.7 gives 22; relation id and rate > 0 gives 21;
     * no relation id and either rate > 0 or a master gives 20; no relation id and a logged-in user
     * gives 11; otherwise 0. A relation id with a rate of 0 falls through to 0, because the later
     * checks require an empty relation id.
     */
    public static int getPartnerLevel(Context context) {
        if (!TextUtils.isEmpty(getRelationId(context)) && getCommissionRate(context) >= 0.7f) {
            return 22;
        }
        if (!TextUtils.isEmpty(getRelationId(context)) && getCommissionRate(context) > 0) {
            return 21;
        }
        if (TextUtils.isEmpty(getRelationId(context)) && (getCommissionRate(context) > 0 || UserManager.hasMaster(context))) {
            return 20;
        }
        if (TextUtils.isEmpty(getRelationId(context)) && UserManager.getCurrentUser(context, false) != null) {
            return 11;
        }
        return 0;
    }

    public static String getCommissionText(Context context, Goods goods) {
        // The final price text must parse as a double, or parseDouble throws.
        return formatCommission(context, Double.parseDouble(GoodsTextFormatter.getFinalPriceText(goods)), goods.getFanLiPercent());
    }

    public static String getInviteCommissionText(Context context, Goods goods) {
        return formatInviteCommission(context, Double.parseDouble(GoodsTextFormatter.getFinalPriceText(goods)), goods.getFanLiPercent());
    }

    public static String formatCommission(Context context, double finalPrice, double commissionPercent) {
        // Only levels 21 and 22 pass; the percent must be strictly between 0 and 100. For example,
        // price 50, percent 20 and rate 0.5 give 50*20*0.5/100 = 5.
        if (getPartnerLevel(context) > 20 && getCommissionRate(context) > 0 && commissionPercent > 0 && commissionPercent < 100) {
            return GoodsTextFormatter.formatPrice(finalPrice * commissionPercent * (double) getCommissionRate(context) / 100);
        }
        return "";
    }

    public static String formatInviteCommission(Context context, double finalPrice, double commissionPercent) {
        if (UserManager.getCurrentUser(context, false) != null && commissionPercent > 0 && commissionPercent < 100) {
            // Uses a fixed 0.7 rate and needs only a logged-in user; price 100 and percent 10 give
            // about 7.
            return GoodsTextFormatter.formatPrice(finalPrice * commissionPercent * (double) 0.7f / 100);
        }
        return "";
    }

    public static String createPosterImage(EasyActivity activity, DaogouPartnerInviteTemplate template, String shareUrl, int width) {
        // Without the storage permission, returns an empty string before any download.
        if (!EasyPermission.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            return "";
        }

        String posterPath = "";
        if (template != null && !TextUtils.isEmpty(template.getImageUrl())) {
            String imageUrl = template.getImageUrl();
            // The same image URL and share URL always give the same file name, which acts as the
            // cache key; the extension depends only on whether the URL ends with "png".
            String fileName = Md5Utils.md5(imageUrl + shareUrl) + (imageUrl.endsWith("png") ? ".png" : ".jpg");
            try {
                File posterFile = new File(FileCache.getImgDir(activity), fileName);
                // Renders only when no non-empty poster file exists yet.
                if (!posterFile.exists() || posterFile.length() <= 0) {
                    File srcFile = FileDownloadUtils.saveFile(activity, EasyHttp.get(activity).url(imageUrl).execute(), FileCache.getTmpDir(activity), fileName);
                    if (srcFile != null && srcFile.exists()) {
                        // srcWidth is the scaled width and may differ from the file's own width.
                        Bitmap srcBitmap = BitmapUtils.decodeFileScaled(srcFile.getAbsolutePath(), width, width * 10);
                        int srcWidth = srcBitmap.getWidth();
                        Bitmap posterBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(posterBitmap);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(srcBitmap, 0, 0, new Paint());
                        srcBitmap.recycle();

                        // 计算宽高比例
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // A bounds-only decode gives the original pixel width, so toWidth maps
                        // template coordinates into the scaled bitmap. If the original is 1080
                        // wide and the decoded bitmap 720, toWidth is about 0.667, and a point
                        // 300_900 maps to about (200, 600).
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opts);
                        float toWidth = ((float) srcWidth / opts.outWidth);
                        // 绘制二维码
                        float qrStartX = toWidth * Float.parseFloat(template.getPointStart()[0]);
                        // The y coordinates are scaled by the width ratio as well.
                        float qrStartY = toWidth * Float.parseFloat(template.getPointStart()[1]);
                        float qrEndX = toWidth * Float.parseFloat(template.getPointEnd()[0]);
                        float qrEndY = toWidth * Float.parseFloat(template.getPointEnd()[1]);
                        // Size comes from absolute differences, but drawing starts at the start
                        // point; start (200,600) and end (400,800) give a 200x200 code.
                        int qrWidth = (int) Math.abs(qrStartX - qrEndX);
                        int qrHeight = (int) Math.abs(qrStartY - qrEndY);
                        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                        // One module of quiet zone around the code.
                        hints.put(EncodeHintType.MARGIN, 1);
                        Bitmap qrBitmap = new BarcodeEncoder().encodeBitmap(shareUrl, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
                        canvas.drawBitmap(qrBitmap, qrStartX, qrStartY, new Paint());

                        // Saved at quality 80 into the image directory, not the temp directory
                        // used for the download.
                        BitmapUtils.saveToFile(posterBitmap, posterFile.getAbsolutePath(), 80);
                    }
                }
                // A path is returned only for an existing, non-empty file, so any failed step
                // yields an empty string.
                if (posterFile.exists() && posterFile.length() > 0) {
                    posterPath = posterFile.getAbsolutePath();
                }
            } catch (IOException e) {
                AppLog.logException(e, e.getMessage());
            } catch (Exception e) {
                // Other failures, such as malformed or missing coordinates or a null bitmap, are
                // logged here and also leave the path empty.
                AppLog.logException(e, e.getMessage());
            }
        }

        return posterPath;
    }

}
