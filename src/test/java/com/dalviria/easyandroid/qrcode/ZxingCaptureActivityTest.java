/*
 * Robolectric test, run with native graphics so that bitmaps hold real pixels. It opens the scan
 * page in picture mode, writes a generated QR code to a PNG file and hands that file back as the
 * image selector's result. It then checks that the page finishes with RESULT_OK and a result that
 * QrScanner.parseResult reads back as the encoded URL.
 */
package com.dalviria.easyandroid.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.dalviria.easyandroid.imageselector.ImageSelectorActivity;
import com.dalviria.easyandroid.imageselector.ImageSelectorBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A picture chosen on the scan page that holds a QR code gives its text, as a camera scan would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZxingCaptureActivityTest {

    @Test
    public void decodesTheChosenPicture() throws Exception {
        ZxingCaptureActivity activity = Robolectric.buildActivity(ZxingCaptureActivity.class,
                new Intent().putExtra("DECODE_PICTURE", true)).setup().get();
        File picture = File.createTempFile("qrcode", ".png");
        // The URL is what the code must return on decoding, not the text argument given before it.
        Bitmap bitmap = QrCodeHelper.createQrBitmapSized(activity, "每日领券", "https://coupon.example/s/Ab12", 800, 40, Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // Starting the selector and then feeding its intent back with EXTRA_RESULT takes the place
        // of a user's pick.
        ImageSelectorBuilder.create().start(activity);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, paths));
        // Decoding finishes asynchronously, so the looper is idled up to 100 times, 50 ms apart,
        // until the activity is finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://coupon.example/s/Ab12",
                QrScanner.parseResult(QrScanner.REQUEST_CODE, Activity.RESULT_OK, shadowOf(activity).getResultIntent()).getContents());
    }
}
