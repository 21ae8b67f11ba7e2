/*
 * Decodes barcodes from image files or bitmaps off the main thread, and draws a QR code with a
 * caption into a new bitmap. decodeText scales the file to about the screen width and hands the
 * bitmap to decodeBitmap. decodeBitmap shows a loading dialog, tries decoding at growing sizes on
 * an IO thread and reports back on the main thread. Every failure path delivers a Result with
 * empty text rather than an error or null, so callers detect "nothing found" by checking the text.
 * createQrBitmap fills in the screen width, a 20dp margin and a white background for
 * createQrBitmapSized.
 */
package com.dalviria.easyandroid.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.WriterException;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.helper.image.BitmapUtils;
import com.dalviria.easyandroid.util.res.DimenUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Hashtable;

/**
 * 二维码
 */
public class QrCodeHelper {

    /**
     * 从图片文件解码二维码
     *
     * @param path     图片文件路径
     * @param consumer 回调
     */
    public static void decodeText(final EasyActivity activity, String path, final Consumer<Result> consumer) {
        // An empty path short-circuits with the empty-text result and no loading dialog; any
        // exception thrown by the callback here is swallowed.
        if (TextUtils.isEmpty(path)) {
            if (consumer != null) {
                try {
                    consumer.accept(new Result("", new byte[0], new ResultPoint[0], BarcodeFormat.QR_CODE));
                } catch (Throwable throwable) {
                }
            }
            return;
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The decode box is twice as tall as it is wide, so a 1080px-wide screen gives 1080x2160.
        int height = 2 * width;
        Bitmap bitmap = BitmapUtils.decodeFileScaled(path, width, height);
        decodeBitmap(activity, bitmap, consumer);
    }

    /**
     * 解析位图中的二维码
     */
    public static void decodeBitmap(final EasyActivity activity, final Bitmap bitmap, final Consumer<Result> consumer) {
        // A null or zero-width bitmap gets the same empty-text result, and the dialog is shown
        // only once past this check.
        if (bitmap == null || bitmap.getWidth() <= 0) {
            if (consumer != null) {
                try {
                    consumer.accept(new Result("", new byte[0], new ResultPoint[0], BarcodeFormat.QR_CODE));
                } catch (Throwable throwable) {
                }
            }
            return;
        }

        LoadingDialogFragment.newInstance().setTextId(R.string.loading).showIn(activity);

        // defer runs the whole decode loop only on subscription, and subscribeOn moves it onto the
        // IO scheduler.
        Observable.defer(new Supplier<ObservableSource<Result>>() {
            @Override
            public ObservableSource<Result> get() throws Throwable {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int width = dm.widthPixels;

                // 逐步放大位图重试解析
                for (int i = 0; i <= 10; i++) {
                    // Each of the 11 passes widens the target by a tenth of the screen width. With
                    // a 500px bitmap on a 1080px screen, i*width/10 adds 108px per step, giving
                    // 500, 608 and so on up to 1580.
                    int w = bitmap.getWidth() + i * width / 10;
                    int h = 2 * w;
                    Bitmap b = BitmapUtils.scaleToFit(bitmap, w, h);

                    int imageWidth = b.getWidth();
                    int imageHeight = b.getHeight();
                    int[] pixels = new int[imageWidth * imageHeight];
                    b.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                    RGBLuminanceSource source = new RGBLuminanceSource(imageWidth, imageHeight, pixels);//转换成二进制图片
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

                    Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
                    hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); //解码字符集 utf-8
                    Result result = null;
                    try {
                        // A decode failure is ignored so the loop moves on to the next size, and
                        // the scaled copy is recycled either way.
                        result = new MultiFormatReader().decode(binaryBitmap, hints);//开始解析
                    } catch (Exception e) {
                    } finally {
                        b.recycle();
                    }

                    if (result != null) {
                        // The input bitmap is recycled on success and when every size fails, so
                        // callers must not use it after passing it in.
                        bitmap.recycle();
                        return Observable.just(result);
                    }
                }

                bitmap.recycle();

                return Observable.just(new Result("", new byte[0], new ResultPoint[0], BarcodeFormat.QR_CODE));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result>() {
            @Override
            public void accept(Result result) throws Throwable {
                // Both subscriber paths dismiss the dialog before calling back, and an error is
                // turned into the same empty-text result.
                LoadingDialogFragment.dismissIfShowing(activity);

                if (consumer != null) {
                    consumer.accept(result);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                LoadingDialogFragment.dismissIfShowing(activity);

                if (consumer != null) {
                    consumer.accept(new Result("", new byte[0], new ResultPoint[0], BarcodeFormat.QR_CODE));
                }
            }
        });
    }

    /**
     * 生成二维码位图
     *
     * @param content 内容，二维码
     */
    public static Bitmap createQrBitmap(Context context, String title, String content) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return createQrBitmapSized(context, title, content, dm.widthPixels, DimenUtils.dpToPx(context, 20), Color.WHITE);
    }

    /**
     * 生成二维码位图
     *
     * @param content
     * 是您输入的二维码内容
     * @param width
     * 是您输入的二维码要生成图片的宽度
     * @param margin
     * 是您输入的二维码要生成图片的上、下间隔
     * @param color
     * 位图背景颜色
     */
    public static Bitmap createQrBitmapSized(Context context, String title, String content, int width, int margin, int color) {
        //设置画笔参数
        TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Text size and QR side both scale from width. For width 1080 the text is 43px (integer
        // division) and the QR is 270x270, drawn from x=405 so it is centred.
        tp.setTextSize(width / 25);
        tp.setTextAlign(Paint.Align.CENTER);
        tp.setAntiAlias(true);
        tp.setFakeBoldText(true);

        // A white background gets the resource text colour, and any other background gets white
        // text for contrast.
        tp.setColor(color == Color.WHITE ? ContextCompat.getColor(context, R.color.easy_item_text) : Color.WHITE);//设置画笔颜色
        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        int qrHeight = width / 4;
        int qrWidth = qrHeight;

        //计算出参数
        int x = width - qrWidth;//位图除去二维码剩余的宽度
        x = x / 2;//宽度平分
        float y = margin;//距离顶部margin
        // The height stacks the top margin, the QR, one line of text and the bottom margin; the
        // text baseline ty sits one text height below the QR.
        int height = (int) (margin * 2 + qrHeight + textHeight);//高度 + margin

        //新建绘图缓存区
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //新建画布
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);//画布背景

        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.MARGIN, 1);//二维码周围的间距（默认为4个单位，太大了）
            Bitmap bm = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            canvas.drawBitmap(bm, x, y, new Paint());//画二维码
            float ty = y + bm.getHeight() + textHeight;//文字的位置
            // A null or empty title falls back to the long-press-to-scan string, drawn centred at
            // width/2.
            canvas.drawText(TextUtils.isEmpty(title) ? context.getString(R.string.tips_long_press_to_scan) : title,
                    width / 2, ty, tp);

            bm.recycle();
        } catch (WriterException e) {
        }

        // On WriterException nothing is drawn, so the returned bitmap holds only the background
        // colour.
        return bitmap;
    }
}
