/*
 * Static helpers for opening, copying and sharing a goods item, and for building its share poster
 * image. Each user-facing entry point first calls checkPartnerRelation and stops if it shows the
 * partner dialog. Network steps run inside Observable.defer on the io scheduler and deliver on the
 * main thread, with a loading dialog shown before and dismissed in both the success and error
 * consumers. The two share entry points ask for WRITE_EXTERNAL_STORAGE and pass control to
 * ShareGoodsPermission or ShareGoodsListPermission, which call back into getDetailShareUrl,
 * getToolKey and makeShareImage here. The filter, pid and URL getters read SharedPrefs and fall
 * back to string resources.
 */
package cn.drabevex.android.alimama;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.taotoken.TaoTokenRequests;
import cn.drabevex.android.taotoken.TaoTokenTemplates;
import cn.drabevex.dailycoupon.partner.DaogouPartnerPosterUtils;
import cn.drabevex.dailycoupon.ui.goods.Goods;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.helper.image.BitmapUtils;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.taobao.TaobaoUtils;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;
import com.dalviria.easyandroid.util.encryption.Md5Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

public class AliMamaGoodsShare {

    /**
     * Request codes for checkPartnerRelation; each entry point passes its own, so the login
     * activity it may start carries a code naming the interrupted action.
     */
    public static final int CODE_TAOTOKEN_COPY = 20011;
    public static final int CODE_ULAND_OPEN = 20012;
    public static final int CODE_SHARE_GOODS = 20013;
    public static final int CODE_SHARE_LIST = 20014;

    /**
     * The partner check runs before the null check, so a null goods can still raise the dialog. If
     * the goods already has a network coupon click URL, the landing info is built locally with
     * code 0 and no request; otherwise AliMamaApi.getULandInfo is called on the io thread.
     */
    @SuppressLint("CheckResult")
    public static void openUland(EasyActivity easyActivity, Goods goods) {
        if (checkPartnerRelation(easyActivity, CODE_ULAND_OPEN)) {
            return;
        }

        if (goods != null) {
            LoadingDialogFragment.newInstance().showIn(easyActivity);
            Observable.defer(new Supplier<ObservableSource<DataResult<AliMamaULandInfo>>>() {
                @Override
                public ObservableSource<DataResult<AliMamaULandInfo>> get() throws Throwable {
                    // Both an empty string and a non-network value such as a relative path send
                    // the request to the remote lookup.
                    if (!TextUtils.isEmpty(goods.getCoupon_click_url()) && URLUtil.isNetworkUrl(goods.getCoupon_click_url())) {
                        AliMamaULandInfo aliMamaULandInfo = new AliMamaULandInfo();
                        aliMamaULandInfo.setCouponValue(goods.getCouponValue());
                        aliMamaULandInfo.setUlandUrl(goods.getCoupon_click_url());
                        aliMamaULandInfo.setClickUrl(goods.getClick_url());
                        // Code 0 matches the success test in the subscriber below, so the locally
                        // built info is handled exactly like a remote result.
                        return Observable.just(new DataResult<>(0, "", aliMamaULandInfo, ""));
                    } else {
                        return Observable.just(AliMamaApi.getULandInfo(easyActivity, goods, ""));
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DataResult<AliMamaULandInfo>>() {
                                   @Override
                                   public void accept(DataResult<AliMamaULandInfo> result) throws Throwable {
                                       // The dialog is dismissed before branching, so it closes on
                                       // both success and failure codes.
                                       LoadingDialogFragment.dismissIfShowing(easyActivity);

                                       if (result.code == 0 && result.data != null) {
                                           String url;
                                           // A coupon value of 5 picks the landing URL (in the
                                           // local path, the coupon click URL); a value of 0 or
                                           // less picks the plain click URL.
                                           if (result.data.getCouponValue() > 0) {
                                               url = result.data.getUlandUrl();
                                           } else {
                                               url = result.data.getClickUrl();
                                           }
                                           // If openTaobao returns false, the same URL is opened
                                           // through the generic "url" action instead.
                                           if (!TaobaoUtils.openTaobao(easyActivity, url)) {
                                               EasyTypeAction.startAction(easyActivity, "", "url", url);
                                           }
                                       } else {
                                           ToastUtils.show(easyActivity, result.message);
                                       }
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(@NonNull Throwable throwable) throws Throwable {
                                       LoadingDialogFragment.dismissIfShowing(easyActivity);
                                       ToastUtils.show(easyActivity, throwable.getMessage());
                                   }
                               }
                    );
        }
    }

    /**
     * After the partner check, a non-null goods triggers a storage permission request;
     * ShareGoodsPermission performs the share only once the permission is granted.
     */
    @SuppressLint("CheckResult")
    public static void shareGoods(EasyActivity easyActivity, Goods goods) {
        if (checkPartnerRelation(easyActivity, CODE_SHARE_GOODS)) {
            return;
        }

        if (goods != null) {
            EasyPermission.with(easyActivity)
                    .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .request(new ShareGoodsPermission(easyActivity, goods));
        }
    }

    public static String getToolKey(Context context) {
        return context.getString(R.string.tool_key);
    }

    /**
     * This and the next two getters return the saved preference, or the matching string resource
     * when the preference is unset.
     */
    public static String getBaoyouFilter(Context context) {
        return SharedPrefs.getString2(context, "mama_search_filter_baoyou", context.getString(R.string.mama_search_filter_baoyou));
    }

    public static String getCouponFilter(Context context) {
        return SharedPrefs.getString2(context, "mama_search_filter_coupon", context.getString(R.string.mama_search_filter_coupon));
    }

    public static String getTmallFilter(Context context) {
        return SharedPrefs.getString2(context, "mama_search_filter_tmall", context.getString(R.string.mama_search_filter_tmall));
    }


    /**
     * Tries to create a token from the coupon click URL first and falls back to getULandInfo. On
     * success, the token is put into the template text, wrapped by SocialShare.buildShareText and
     * copied to the clipboard.
     */
    @SuppressLint("CheckResult")
    public static void copyTaoToken(EasyActivity easyActivity, Goods goods) {
        if (checkPartnerRelation(easyActivity, CODE_TAOTOKEN_COPY)) {
            return;
        }

        if (goods != null) {
            LoadingDialogFragment.newInstance().showIn(easyActivity);
            Observable.defer(new Supplier<ObservableSource<DataResult<AliMamaULandInfo>>>() {
                @Override
                public ObservableSource<DataResult<AliMamaULandInfo>> get() throws Throwable {
                    if (!TextUtils.isEmpty(goods.getCoupon_click_url()) && URLUtil.isNetworkUrl(goods.getCoupon_click_url())) {
                        DataResult<AliMamaULandInfo> resultTaoToken = TaoTokenRequests.createTaoToken(easyActivity, goods.getItemId(), goods.getCoupon_click_url()).executeToEasyObject(AliMamaULandInfo.class);
                        // Only code 0 returns the token result; any other code, like a missing or
                        // non-network URL, drops through to the landing-info lookup.
                        if (resultTaoToken.code == 0) {
                            return Observable.just(resultTaoToken);
                        }
                    }
                    return Observable.just(AliMamaApi.getULandInfo(easyActivity, goods, ""));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DataResult<AliMamaULandInfo>>() {
                                   @Override
                                   public void accept(DataResult<AliMamaULandInfo> result) throws Throwable {
                                       LoadingDialogFragment.dismissIfShowing(easyActivity);

                                       if (result.code == 0 && result.data != null) {
                                           // The token comes from result.data, so both the token
                                           // request and the fallback lookup must fill getTaoToken
                                           // for the text to contain one.
                                           String message = TaoTokenTemplates.buildShareText(easyActivity, goods, result.data.getTaoToken());
                                           String shareText = SocialShare.buildShareText(easyActivity, message, "");
                                           ClipboardUtils.copyText(easyActivity, shareText);
                                           ToastUtils.show(easyActivity, R.string.taotoken_copy_success);
                                       } else {
                                           ToastUtils.show(easyActivity, result.message);
                                       }
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(@NonNull Throwable throwable) throws Throwable {
                                       LoadingDialogFragment.dismissIfShowing(easyActivity);
                                       ToastUtils.show(easyActivity, throwable.getMessage());
                                   }
                               }
                    );
        }

    }

    public static String getDetailShareUrl(Context context) {
        String url = SharedPrefs.getString2(context, "url_share_goods_detail", context.getString(R.string.url_share_goods_detail));
        if (url.indexOf("/") > 0) {
            url = url.substring(0, url.lastIndexOf("/")) + "/" + Md5Utils.md5(System.currentTimeMillis() + "") + "?d=detail";
        }
        return url;
    }

    /**
     * Same rewrite as getDetailShareUrl, but the query is "?d=search".
     */
    public static String getSearchListShareUrl(Context context) {
        String url = SharedPrefs.getString2(context, "url_share_goods_search_list", context.getString(R.string.url_share_goods_search_list));
        if (url.indexOf("/") > 0) {
            url = url.substring(0, url.lastIndexOf("/")) + "/" + Md5Utils.md5(System.currentTimeMillis() + "") + "?d=search";
        }
        return url;
    }

    /**
     * Returns the absolute path of a poster for the goods, or "" when the permission is missing,
     * goods or its image list is null or empty, or any step throws. The file name is the MD5 of
     * the first image URL plus the share URL, so a repeat call with the same pair reuses the
     * cached file without downloading or drawing. qrCodeWidth sets the poster width and the height
     * is 16/9 of it, so 800 gives an 800x1422 canvas.
     */
    static String makeShareImage(EasyActivity easyActivity, Goods goods, String url, int qrCodeWidth) {
        if (EasyPermission.hasPermissions(easyActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}) && goods != null && goods.getImg() != null && goods.getImg().size() > 0) {

            String imageUrl = goods.getImg().get(0);
            // The extension is ".png" only when the image URL ends in "png"; any other URL,
            // including one with a query string, gets ".jpg".
            String imageName = Md5Utils.md5(imageUrl + url) + (imageUrl.endsWith("png") ? ".png" : ".jpg");
            try {
                File imageFile = new File(FileCache.getImgDir(easyActivity), imageName);
                // A missing or zero-length file causes a redraw; a non-empty cached file skips
                // straight to the return check.
                if (!imageFile.exists() || imageFile.length() <= 0) {
                    // The downloaded source goes to the tmp directory under the same name, while
                    // the finished poster is written to the image directory.
                    File file = FileDownloadUtils.saveFile(easyActivity, EasyHttp.get(easyActivity).url(imageUrl).execute(), FileCache.getTmpDir(easyActivity), imageName);
                    if (file != null && file.exists()) {
                        Bitmap imageBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeWidth * 16 / 9, Bitmap.Config.ARGB_8888);
                        Canvas imageCanvas = new Canvas(imageBitmap);

                        imageCanvas.drawColor(Color.WHITE);

                        // For a width of 800: padding 40, top offset 80, text size 32 and image
                        // size 720.
                        int paddingSize = qrCodeWidth / 20;
                        int activeSize = qrCodeWidth / 10;
                        int textSize = imageCanvas.getWidth() / 25;
                        int textColor = ContextCompat.getColor(easyActivity, R.color.easy_item_text);
                        int hintColor = ContextCompat.getColor(easyActivity, R.color.easy_item_second_text);
                        int tipsColor = ContextCompat.getColor(easyActivity, R.color.goods_list_item_coupon_background);
                        int imageSize = imageCanvas.getWidth() - 2 * paddingSize;
                        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        textPaint.setTextSize(textSize);
                        textPaint.setColor(textColor);

                        // 移动画布到(paddingSize,activeSize)
                        imageCanvas.translate(paddingSize, activeSize);

                        // 绘制标题
                        ShareTextBuilder titleBuilder = new ShareTextBuilder();
                        // Market type, presale and activity spans are prepended to the name, in
                        // that order.
                        titleBuilder.append(GoodsTextFormatter.buildMarketTypeSpan(easyActivity, goods));
                        titleBuilder.append(GoodsTextFormatter.buildPresaleSpan(easyActivity, goods));
                        titleBuilder.append(GoodsTextFormatter.buildActivityTypeSpan(easyActivity, goods));
                        titleBuilder.append(goods.getGoodsName());
                        StaticLayout imageTitleLayout = buildStaticLayout(titleBuilder, textPaint, imageSize);
                        imageTitleLayout.draw(imageCanvas);
                        // 绘制标题后移动画布
                        imageCanvas.translate(0, imageTitleLayout.getHeight() + paddingSize);

                        // 绘制图片
                        Bitmap scaledBitmap = decodeScaledBitmap(file.getAbsolutePath(), imageSize);
                        // The decoded bitmap is fitted into an imageSize square; if the result is
                        // null, no image is drawn but the layout still advances.
                        scaledBitmap = BitmapUtils.scaleToFit(scaledBitmap, imageSize, imageSize);
                        if (scaledBitmap != null) {
                            imageCanvas.drawBitmap(scaledBitmap, 0, 0, textPaint);
                            scaledBitmap.recycle();
                        }
                        // 绘制图片后移动画布
                        imageCanvas.translate(0, imageBitmap.getWidth() - paddingSize);

                        // 绘制价格
                        ShareTextBuilder priceBuilder = new ShareTextBuilder();
                        // The final price is drawn at double size; the struck-through sale price
                        // is added only when there is a coupon.
                        priceBuilder.appendStyled(TextHelper.localize(easyActivity, GoodsTextFormatter.getPriceLabel(easyActivity, goods) + ""), new ForegroundColorSpan(tipsColor));
                        priceBuilder.appendStyled(TextHelper.localize(easyActivity, GoodsTextFormatter.getFinalPriceText(goods)), new ForegroundColorSpan(tipsColor), new RelativeSizeSpan(2f)).append("  ");
                        if (goods.getCouponValue() > 0) {
                            priceBuilder.appendStyled(TextHelper.localize(easyActivity, GoodsTextFormatter.formatSalePrice(goods) + ""), new ForegroundColorSpan(hintColor), new StrikethroughSpan());
                        }
                        StaticLayout imagePriceLayout = buildStaticLayout(priceBuilder, textPaint, imageSize);
                        // The canvas is not moved after the price, so the coupon and QR offsets
                        // below are measured from the top of the price line.
                        imagePriceLayout.draw(imageCanvas);

                        // 绘制优惠券
                        if (goods.getCouponValue() > 0) {
                            // The drawable is drawn at its intrinsic size, then fitted within 20
                            // by 2 text sizes, which is 640x64 for an 800 width.
                            Drawable drawable = ContextCompat.getDrawable(easyActivity, R.drawable.goods_list_item_coupon_background);
                            if (drawable != null) {
                                Bitmap imageTipsBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                drawable.setBounds(0, 0, imageTipsBitmap.getWidth(), imageTipsBitmap.getHeight());
                                drawable.draw(new Canvas(imageTipsBitmap));
                                Bitmap scaleTipsBitmap = BitmapUtils.scaleToFit(imageTipsBitmap, textSize * 20, textSize * 2);
                                if (scaleTipsBitmap != null) {
                                    float scaleTipsWidth = scaleTipsBitmap.getWidth();
                                    float scaleTipsHeight = scaleTipsBitmap.getHeight();
                                    // 移动画布到(imageSize - scaleTipsWidth, paddingSize / 4f)
                                    imageCanvas.translate(imageSize - scaleTipsWidth, paddingSize / 4f);
                                    imageCanvas.drawBitmap(scaleTipsBitmap, 0, 0, textPaint);
                                    scaleTipsBitmap.recycle();
                                    // The coupon text is laid out across the badge width and
                                    // centred, then moved down so it is centred vertically in the
                                    // badge.
                                    StaticLayout couponLayout = buildStaticLayoutAligned(new ShareTextBuilder().appendStyled(String.format(easyActivity.getString(R.string.goods_list_item_tips_coupon_info), GoodsTextFormatter.formatCouponValue(goods)), new ForegroundColorSpan(Color.WHITE)), textPaint, (int) scaleTipsWidth, Layout.Alignment.ALIGN_CENTER);
                                    // 移动画布到(0,(scaleTipsHeight-couponLayout.getHeight())/2f)
                                    imageCanvas.translate(0, (scaleTipsHeight - couponLayout.getHeight()) / 2f);
                                    couponLayout.draw(imageCanvas);

                                    // 移动画布回到绘制优惠券前的位置
                                    imageCanvas.translate(-(imageSize - scaleTipsWidth), -paddingSize / 4f - (scaleTipsHeight - couponLayout.getHeight()) / 2f);
                                }
                            }
                        }

                        // 绘制二维码
                        int qrCodeSize = imageCanvas.getWidth() / 5;
                        imageCanvas.translate(imageSize - qrCodeSize, imagePriceLayout.getHeight() + 2 * paddingSize);
                        Hashtable<EncodeHintType, Object> hintMap = new Hashtable<>();
                        // A margin of 1 narrows the quiet zone around the QR code, which ZXing
                        // otherwise sets to 4 modules.
                        hintMap.put(EncodeHintType.MARGIN, 1);
                        Bitmap qrCodeBitmap = new BarcodeEncoder().encodeBitmap(url, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hintMap);
                        imageCanvas.drawBitmap(qrCodeBitmap, 0, 0, textPaint);

                        // 绘制说明
                        imageCanvas.translate(-paddingSize, qrCodeSize / 2f - textSize * 1.5f);
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        StaticLayout layout = buildStaticLayout(new ShareTextBuilder().appendStyled(easyActivity.getString(R.string.goods_share_qrcode_tips), new ForegroundColorSpan(hintColor), new RelativeSizeSpan(1.5f)), textPaint, imageSize - qrCodeSize);
                        layout.draw(imageCanvas);
                        // The second, smaller tip is placed two text sizes below the first.
                        imageCanvas.translate(0, textSize * 2);
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        layout = buildStaticLayout(new ShareTextBuilder().appendStyled(easyActivity.getString(R.string.goods_share_qrcode_tips2), new ForegroundColorSpan(hintColor), new RelativeSizeSpan(0.75f)), textPaint, imageSize - qrCodeSize);
                        layout.draw(imageCanvas);

                        // The poster is written to the cache path in the image directory with 80
                        // as the quality argument, which makes the next call with the same key a
                        // cache hit.
                        BitmapUtils.saveToFile(imageBitmap, imageFile.getAbsolutePath(), 80);
                    }
                }
                // Both the freshly drawn path and the cache-hit path end here; a file that still
                // does not exist or is empty leads to "".
                if (imageFile.exists() && imageFile.length() > 0) {
                    return imageFile.getAbsolutePath();
                }
            } catch (IOException e) {
                // Failures are logged and not rethrown, so callers see them only as an empty path.
                AppLog.logException(e, e.getMessage());
            } catch (Exception e) {
                AppLog.logException(e, e.getMessage());
            }
        }
        return "";
    }

    /**
     * After the partner check, a non-empty list triggers a storage permission request; a null or
     * empty list does nothing.
     */
    @SuppressLint("CheckResult")
    public static void shareGoodsList(EasyActivity easyActivity, String shareText, String shareUrl, List<? extends Goods> list) {
        if (checkPartnerRelation(easyActivity, CODE_SHARE_LIST)) {
            return;
        }

        if (list != null && list.size() > 0) {
            EasyPermission.with(easyActivity)
                    .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .request(new ShareGoodsListPermission(easyActivity, list, shareText, shareUrl));
        }
    }

    /**
     * Returns true, and shows a dialog, only when the partner level is 20. Every caller returns at
     * once on true. The dialog's positive button starts AliMamaLoginActivity by class name with
     * the given request code; otherwise no dialog is shown and false is returned.
     */
    public static boolean checkPartnerRelation(EasyActivity easyActivity, int requestCode) {
        if (DaogouPartnerPosterUtils.getPartnerLevel(easyActivity) == 20) {
            EasyAlertDialogFragment.newInstance()
                    .setTitleId(R.string.daogou_partner_relation_dialog_title)
                    .setContentId(R.string.daogou_partner_relation_dialog_message2)
                    .setPositiveButtonId(R.string.daogou_partner_relation_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            EasyTypeAction.startAction(easyActivity, "", "class", "cn.drabevex.android.alimama.AliMamaLoginActivity", "", requestCode);
                        }
                    })
                    .showSafely(easyActivity);
            return true;
        }
        return false;
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, then the target size is computed with
     * maxSize and 10x maxSize as the two limits (arguments swapped for the height). Decoding uses
     * a power-of-two sample size, then an exact scale-down if the result is still too large.
     * Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String filePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int outMax = maxSize * 10;
        int fitWidth = BitmapUtils.computeFitWidth(maxSize, outMax, outWidth, outHeight);
        int fitHeight = BitmapUtils.computeFitWidth(outMax, maxSize, outHeight, outWidth);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];
        options.inSampleSize = BitmapUtils.calculatePowerOfTwoSample(outWidth, outHeight, fitWidth, fitHeight);
        Bitmap decodeFileBitmap = BitmapFactory.decodeFile(filePath, options);
        // Only scales down; a bitmap already within both limits is returned as is, and the
        // oversized original is recycled after it is copied.
        if (decodeFileBitmap != null && (decodeFileBitmap.getWidth() > fitWidth || decodeFileBitmap.getHeight() > fitHeight)) {
            Bitmap bitmap = Bitmap.createScaledBitmap(decodeFileBitmap, fitWidth, fitHeight, true);
            decodeFileBitmap.recycle();
            decodeFileBitmap = bitmap;
        }
        return decodeFileBitmap;
    }

    public static String extractUrlParam(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String urlParams = url.substring(url.indexOf("?") + 1);
            for (String param : urlParams.split("&")) {
                if (param.contains("")) {
                    return param.replace("", "");
                }
            }
        }
        return "";
    }

    /**
     * Preference lookup order: partner pid first, then the saved "ali_mama_pid", then the string
     * resource.
     */
    public static String getAliMamaPid(Context context) {
        return SharedPrefs.getString2(context, "daogou_partner_pid", SharedPrefs.getString2(context, "ali_mama_pid", context.getString(R.string.ali_mama_pid)));
    }

    /**
     * Left-aligned variant used for the title, price and tip text.
     */
    public static StaticLayout buildStaticLayout(CharSequence charSequence, TextPaint textPaint, int imageTitleWidth) {
        return buildStaticLayoutAligned(charSequence, textPaint, imageTitleWidth, Layout.Alignment.ALIGN_NORMAL);
    }

    /**
     * Both branches use a 1.2 line-spacing multiplier, no extra spacing and no include-padding.
     * API 28 and up uses the builder; older versions use the constructor. imageTitleWidth is the
     * wrap width.
     */
    public static StaticLayout buildStaticLayoutAligned(CharSequence charSequence, TextPaint textPaint, int imageTitleWidth, Layout.Alignment alignment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), textPaint, imageTitleWidth).setAlignment(alignment).setLineSpacing(0, 1.2f).setIncludePad(false);
            return builder.build();
        }
        return new StaticLayout(charSequence, 0, charSequence.length(), textPaint, imageTitleWidth, alignment, 1.2f, 0, false);
    }
}
