package com.dalviria.easyandroid.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalviria.easyandroid.storage.FileUriUtils;

import java.io.File;

/**
 * Sends an image to the device's crop screen; the result comes back to onActivityResult with
 * REQUEST_CODE, and getOutput gives the cropped image.
 */
public class ImageCropper {
    public static final int REQUEST_CODE = 10021;
    private final Intent intent = new Intent("com.android.camera.action.CROP");
    private static Uri lastOutput;

    private ImageCropper(Context context, File source) {
        FileUriUtils.setDataAndTypeWithGrant(context, intent, "image/*", source, false);
        File output = new File(context.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUri(context, output));
    }

    public static ImageCropper of(Context context, File source) {
        return new ImageCropper(context, source);
    }

    public ImageCropper asSquare() {
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        return this;
    }

    public void start(Activity activity) {
        lastOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileUriUtils.grantUriToApps(activity, intent, lastOutput, true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The crop screen's result uri, or else the output uri it was given.
     */
    public static Uri getOutput(Intent data) {
        return data != null && data.getData() != null ? data.getData() : lastOutput;
    }
}
