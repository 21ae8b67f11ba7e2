/*
 * Wraps a zxing IntentIntegrator that opens ZxingCaptureActivity by default, limited to the listed
 * 1D and 2D formats and using a fixed request code. Callers chain setters after create, call
 * start, then pass their onActivityResult arguments to parseResult.
 */
package com.dalviria.easyandroid.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Arrays;
import java.util.Collections;

/**
 * 二维码扫描
 */
public class QrScanner {
    /**
     * start launches with this code, and parseResult accepts only this code.
     */
    public static final int REQUEST_CODE = 10051;

    public IntentIntegrator integrator;

    private QrScanner(Activity activity) {
        integrator = new IntentIntegrator(activity);
        integrator.setRequestCode(REQUEST_CODE);

        integrator.setCaptureActivity(ZxingCaptureActivity.class);
        integrator.setDesiredBarcodeFormats(Collections.unmodifiableList(Arrays.asList(
                "UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14", "CODE_39", "CODE_93", "CODE_128", "ITF", "RSS_EXPANDED",
                "QR_CODE", "DATA_MATRIX", "PDF_417")));
    }

    public static QrScanner create(Activity activity) {
        return new QrScanner(activity);
    }

    /**
     * Set beep is enabled
     */
    public QrScanner setBeepEnabled(boolean enabled) {
        integrator.setBeepEnabled(enabled);
        return this;
    }

    /**
     * 解析图片二维码
     */
    public QrScanner setDecodePicture(boolean enabled) {
        // ZxingCaptureActivity reads this extra to decide whether to show the pick-a-picture
        // button.
        integrator.addExtra("DECODE_PICTURE", enabled);
        return this;
    }

    /**
     * 自定义二维码扫描页面
     */
    public QrScanner setCaptureActivity(Class<?> captureActivity) {
        // Replaces the ZxingCaptureActivity default set in the constructor.
        integrator.setCaptureActivity(captureActivity);
        return this;
    }

    /**
     * Set scan bitmap is enabled
     */
    public QrScanner setBarcodeImageEnabled(boolean enabled) {
        integrator.setBarcodeImageEnabled(enabled);
        return this;
    }

    /**
     * 开始扫描
     */
    public void start() {
        integrator.initiateScan();
    }

    /**
     * 结果解析
     */
    public static IntentResult parseResult(int requestCode, int resultCode, Intent data) {
        // Other request codes yield null, so callers can tell the activity result did not come
        // from this scanner.
        if (requestCode == REQUEST_CODE) {
            return IntentIntegrator.parseActivityResult(resultCode, data);
        }

        return null;
    }
}
