/*
 * Static helpers that decode, resize, filter and save Android bitmaps. Decoding runs in two
 * passes: a bounds-only decode reads the pixel size, computeFitWidth turns a requested box into a
 * target size that keeps the aspect ratio, a power-of-two or rounded sample size shrinks the real
 * decode, and the scaled variants finish with an exact resize. The fit-size helpers read
 * dimensions the same way without loading pixels. Output goes to JPEG files through saveToFile or
 * compressImage, and insertIntoMediaStore hands a saved file to the system gallery.
 */
package com.dalviria.easyandroid.helper.image;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalviria.easyandroid.helper.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** <pre>
 * 适用于图片处理
 * </pre>
 */
public class BitmapUtils {
    /**
     * <b>将图片按比例适应指定大小<b/>
     */
    public static Bitmap scaleToFit(Bitmap bm, int dstWidth, int dstHeight) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        // One factor for both axes keeps the aspect ratio, and taking the smaller ratio makes the
        // whole image fit. Example: 400x300 into 200x200 gives s = min(0.5, 0.667) = 0.5, so the
        // result is 200x150. A box larger than the image gives s above 1 and enlarges it.
        float s = Math.min((float) dstWidth / w, (float) dstHeight / h);

        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        // The filter flag asks for bilinear filtering while the matrix is applied, and the source
        // bitmap is left as it was.
        return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
    }

    /**
     * <b>按指定宽高解码资源图片, 为0的一边按比例自适应<b/>
     */
    public static Bitmap decodeResourceScaled(Context context, int resId, int reqWidth, int reqHeight) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmoptions = new BitmapFactory.Options();
        // 先不分配空间
        bmoptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated and the returned bitmap is null.
        // Only outWidth and outHeight are filled.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, bmoptions);

        int photoW = bmoptions.outWidth;
        int photoH = bmoptions.outHeight;

        // 获取适应的宽高
        int fitWidth = computeFitWidth(reqWidth, reqHeight, photoW, photoH);
        // The height reuses computeFitWidth with every width/height pair swapped, so one routine
        // serves both axes. Example: a 400x300 image with a 200x100 request gives width 133 and
        // height 100.
        int fitHeight = computeFitWidth(reqHeight, reqWidth, photoH, photoW);
        // 分配空间
        bmoptions.inJustDecodeBounds = false;
        // purgeable模式下，当系统内存不足时，bitmap占用的内存会被回收
        bmoptions.inPurgeable = true;
        // inInputShareable为true时，用于共享引用作为支持的解码的输入数据
        bmoptions.inInputShareable = true;
        // 解码时使用的临时存储空间
        bmoptions.inTempStorage = new byte[16 * 1024];
        // The sample is the largest power of two that keeps the decoded image at least as large as
        // the fit size on both sides, so the resize below only ever shrinks.
        bmoptions.inSampleSize = calculatePowerOfTwoSample(photoW, photoH, fitWidth, fitHeight);

        // Decode the resource into a Bitmap
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, bmoptions);

        // Sampling stops at a power of two, so the decode is usually still bigger than the fit
        // size, and this resize brings it to exactly fitWidth x fitHeight. A decode already within
        // the fit size is returned as it is and never enlarged.
        if (bitmap != null && (bitmap.getWidth() > fitWidth || bitmap.getHeight() > fitHeight)) {
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, fitWidth, fitHeight, true);
            // The intermediate decode is released at once because only the scaled copy leaves this
            // method.
            bitmap.recycle();
            return scaleBitmap;
        }
        return bitmap;
    }

    /**
     * <b>按指定宽高解码图片文件, 为0的一边按比例自适应<b/>
     */
    public static Bitmap decodeFileScaled(String path, int reqWidth, int reqHeight) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmoptions = new BitmapFactory.Options();
        // 先不分配空间
        bmoptions.inJustDecodeBounds = true;
        // This uses the same two-pass scheme as decodeResourceScaled, with a file path as the
        // source.
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmoptions);

        int photoW = bmoptions.outWidth;
        int photoH = bmoptions.outHeight;

        // 获取适应的宽高
        int fitWidth = computeFitWidth(reqWidth, reqHeight, photoW, photoH);
        int fitHeight = computeFitWidth(reqHeight, reqWidth, photoH, photoW);
        // 分配空间
        bmoptions.inJustDecodeBounds = false;
        // purgeable模式下，当系统内存不足时，bitmap占用的内存会被回收
        bmoptions.inPurgeable = true;
        // inInputShareable为true时，用于共享引用作为支持的解码的输入数据
        bmoptions.inInputShareable = true;
        // 解码时使用的临时存储空间
        bmoptions.inTempStorage = new byte[16 * 1024];
        bmoptions.inSampleSize = calculatePowerOfTwoSample(photoW, photoH, fitWidth, fitHeight);

        // Decode the file into a Bitmap
        bitmap = BitmapFactory.decodeFile(path, bmoptions);

        // This is an exact downscale to the fit size when the power-of-two sample left the image
        // larger. The intermediate bitmap is recycled.
        if (bitmap != null && (bitmap.getWidth() > fitWidth || bitmap.getHeight() > fitHeight)) {
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, fitWidth, fitHeight, true);
            bitmap.recycle();
            return scaleBitmap;
        }
        return bitmap;
    }

    /**
     * 图片灰度处理
     */
    public static Bitmap grayscale(Bitmap bm) {
        int height = bm.getHeight();
        int width = bm.getWidth();

        // Create another bitmap that will hold the results of the filter.
        Bitmap bmGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        // Create a canvas so that we can draw bm onto
        // `bmGrayscale`.
        Paint paint = new Paint();
        Canvas c = new Canvas(bmGrayscale);

        ColorMatrix cm = new ColorMatrix();
        // Change the saturation to zero, causing the colors to be stripped from
        // the image.
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        // Draw bm onto the canvas.
        c.drawBitmap(bm, 0, 0, paint);

        return bmGrayscale;
    }

    /**
     * 圆角处理
     */
    public static Bitmap roundCorners(Bitmap bm, int pixels) {
        // ARGB_8888 is needed so that the corners cut away below can stay transparent.
        Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the full alpha of this color matters. Under SRC_IN the source pixels replace it
        // wherever the rounded shape was painted.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // This clears the canvas to fully transparent, so everything outside the rounded shape
        // ends with zero alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, which is inside
        // the rounded rectangle drawn above.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);

        return output;

    }

    /**
     * <b>计算适应的大小<b/>
     */
    public static int computeFitWidth(int width, int height, int photoW,
                                      int photoH) {

        // Returns a width that keeps the photo's aspect ratio inside a width x height box, where 0
        // leaves that side free. If both are 0, the photo width is kept. If only width is 0, the
        // width is scaled from the height. If only height is 0, width is returned unchanged.
        if (width == 0 && height == 0) {
            return photoW;
        }

        if (width == 0) {
            double scaleY = height / (double) photoH;
            // Example: height 150 for a 400x300 photo gives 150 / 300 x 400 = 200.
            return (int) (scaleY * photoW);
        }

        if (height == 0) {
            return width;
        }

        // When both sides are given, it starts at the full width. If the matching height would
        // overflow, the width is derived from the height instead. Example: a 400x300 photo in a
        // 200x100 box gives 0.75 x 200 = 150, which exceeds 100, so width = (int)(100 / 0.75) =
        // 133.
        double scaleY = photoH / (double) photoW;
        int fitWidth = width;
        if (scaleY * fitWidth > height) {
            fitWidth = (int) (height / scaleY);
        }

        return fitWidth;
    }

    /**
     * <b>计算适应的大小<b/>
     */
    public static int[] computeFitSize(String path, int reqWidth, int reqHeight) {
        int[] result = new int[2];
        int[] sizes = getImageSize(path);

        // The longer side decides which request applies. A landscape or square image fits its
        // width to reqWidth and derives the height. A portrait image fits its height to reqHeight
        // and derives the width. The other request value is ignored. Example: 400x300 with
        // reqWidth 200 gives 200x150.
        if (sizes[0] >= sizes[1]) {
            result[0] = computeFitWidth(reqWidth, 0, sizes[0], sizes[1]);
            // Passing reqWidth as the height in the swapped call scales the short side by reqWidth
            // / long side.
            result[1] = computeFitWidth(0, reqWidth, sizes[1], sizes[0]);

        } else {
            result[1] = computeFitWidth(reqHeight, 0, sizes[1], sizes[0]);
            result[0] = computeFitWidth(0, reqHeight, sizes[0], sizes[1]);
        }
        return result;
    }

    /**
     * 使用BitmapFactory取得图片缩放值之后再对图片进行缩放 获得Bitmap
     */
    public static Bitmap decodeResourceSampled(Resources res, int resId,
                                               int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // Unlike the scaled decoders, no exact resize follows, so the result is only as close to
        // the request as the sample size allows.
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * This is the file counterpart of decodeResourceSampled: a bounds-only decode, a sample from
     * calculateSampleSize, then the real decode.
     */
    public static Bitmap decodeFileSampled(String path, int reqWidth,
                                           int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Picks the larger of the rounded height and width ratios, so the decoded image may end up
     * smaller than requested on one side. Example: 1000x800 with a 300x300 request gives
     * round(2.67) = 3 and round(3.33) = 3, so 3. BitmapFactory rounds a sample size that is not a
     * power of two down to one, so 3 acts as 2.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the request in both dimensions keeps sample 1, which means full
        // size.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * <b>将图片写入到文件<b/>
     */
    public static String saveToFile(Bitmap bitmap, String name) {
        // The JPEG quality defaults to 50.
        return saveToFile(bitmap, name, 50);
    }

    /**
     * <b>将图片写入到文件<b/>
     */
    public static String saveToFile(Bitmap bitmap, String name, int quality) {

        // Returns the same path on success. Returns null when the bitmap is null, the name is
        // empty, or an IOException occurs. The name is used directly as a file path.
        if (bitmap != null && !TextUtils.isEmpty(name)) {
            File file = null;
            try {
                file = new File(name);
                // Any existing file is deleted first so that it is replaced. The format is always
                // JPEG, whatever the name's extension.
                if (file.exists()) {
                    file.delete();

                }
                file.createNewFile();

                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    out.close();
                }
                return name;
            } catch (IOException e) {
                AppLog.logException(e,e.getMessage());
            }

        }
        return null;
    }

    /**
     * Doubles from 1 while the next power of two stays within the smaller of the two size ratios,
     * so the sampled image still covers the request on both sides. Example: 4000x3000 to 133x100
     * gives ratios 30.1 and 30, so the minimum is 30, the sample is 16 and the decode is about
     * 250x188. A ratio below 2 keeps 1.
     */
    public static int calculatePowerOfTwoSample(int width, int height,
                                                int reqWidth, int reqHeight) {
        float sample = 1;
        double ratio = Math.min(width / (double) reqWidth, height / (double) reqHeight);
        while ((sample * 2) <= ratio) {
            sample *= 2;
        }
        return (int) sample;
    }

    /**
     * Reads only the header through inJustDecodeBounds and returns {width, height} without
     * allocating pixels.
     */
    public static int[] getImageSize(String path) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        return new int[]{width, height};
    }

    public static int[] getResourceSize(Context context, int resId) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int width = options.outWidth;
        int height = options.outHeight;

        return new int[]{width, height};
    }

    /**
     * <b>计算适应的大小<b/>
     */
    public static int[] computeResourceFitSize(Context context, int resourceId, int reqWidth, int reqHeight) {
        int[] result = new int[2];
        int[] sizes = getResourceSize(context, resourceId);

        // Applies the same orientation rule as computeFitSize, using the resource's decoded size.
        if (sizes[0] >= sizes[1]) {
            result[0] = computeFitWidth(reqWidth, 0, sizes[0], sizes[1]);
            result[1] = computeFitWidth(0, reqWidth, sizes[1], sizes[0]);

        } else {
            result[1] = computeFitWidth(reqHeight, 0, sizes[1], sizes[0]);
            result[0] = computeFitWidth(0, reqHeight, sizes[0], sizes[1]);
        }
        return result;
    }


    /**
     * @param file      原文件
     * @param width     输出的宽
     * @param height    输出的高
     * @param quality   JPEG 压缩质量
     */

    public static void compressImage(File file, int width, int height, int quality) {
        // Overwrites the file in place with a JPEG that fits width x height. If decoding yields
        // null, it returns without touching the file.
        try {
            Bitmap bitmap = BitmapUtils.decodeFileScaled(file.getAbsolutePath(), width, height);
            if (bitmap == null) {
                return;
            }
            // The file is reopened for writing only after decoding has finished reading it.
            FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存到相册
     */
    public static Uri insertIntoMediaStore(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // Below API 24 no gallery insert happens, and the plain file URI is returned.
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(file);
        }
        try {
            //把文件插入到系统图库
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), context.getPackageName());
            //通知图库更新(保存完发送广播通知)
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // insertImage stores a copy in the gallery and returns its content URI string or null,
            // and null maps to a null result.
            return url == null ? null : Uri.parse(url);
        } catch (FileNotFoundException e) {
            AppLog.logException(e,e.getMessage());
        }
        return null;
    }
}
