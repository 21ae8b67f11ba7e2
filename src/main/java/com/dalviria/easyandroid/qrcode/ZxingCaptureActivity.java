/*
 * Hosts the camera barcode scanner and lets the user either scan live or pick an image to decode.
 * CaptureManager drives the DecoratedBarcodeView, receives the lifecycle, permission and
 * state-saving calls, and returns camera results through its own result intent. A transparent
 * title bar overlays the preview with a back button, a torch toggle and, when the DECODE_PICTURE
 * extra is true, a picture button. A picked image is decoded through QrCodeHelper and wrapped with
 * CaptureManager.resultIntent, so the caller gets the same intent shape as for a camera scan.
 */
package com.dalviria.easyandroid.qrcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.imageselector.ImageSelectorBuilder;
import com.dalviria.easyandroid.screen.ScreenHelper;
import com.dalviria.easyandroid.util.res.DimenUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * 二维码扫描页
 */
public class ZxingCaptureActivity extends EasyActivity {

    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    private TitleBar titleBar;

    @Override
    @SuppressLint("WrongViewCast")
    protected void initStatusBar() {
        // On API 19 and up the title bar is pushed down by the status bar height so that it is not
        // covered once the status bar is made translucent below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.titlebar).getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + ScreenHelper.getStatusBarHeight(this),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
        }

        ScreenHelper.setTranslucent(this, 0, null);
    }

    /**
     * 相册选择图片二维码识别
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10041: 图片选择请求码
        if (requestCode == ImageSelectorBuilder.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Only the first selected path is decoded.
            List<String> paths = ImageSelectorBuilder.getResultPaths(data);
            QrCodeHelper.decodeText(this, paths.get(0), new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    // An empty result text means nothing was found, and the activity then stays
                    // open so the user can scan or pick again.
                    if (result != null && !TextUtils.isEmpty(result.getText())) {
                        BarcodeResult intentResult = new BarcodeResult(result, null);
                        Intent resultIntent = CaptureManager.resultIntent(intentResult, null);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture_activity);

        barcodeView = ViewBinder.findView(this, R.id.zxing_barcode_scanner);
        captureManager = new CaptureManager(this, barcodeView);
        // savedInstanceState lets CaptureManager restore what onSaveInstanceState stored, and
        // decode starts scanning right away.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        titleBar.addLeftItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DimenUtils.dpToPx(this, 6.0F), new TitleBar.BackItem(this));

        // 闪光灯
        titleBar.addRightItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DimenUtils.dpToPx(this, 6.0F),
                new TitleBar.BaseItem(R.drawable.zxing_capture_flashlight) {
                    @Override
                    public void onItemClick(View view) {
                        // The view's selected flag holds the torch state, so each tap flips both
                        // the torch and the flag.
                        if (view.isSelected()) {
                            barcodeView.setTorchOff();
                            view.setSelected(false);
                        } else {
                            barcodeView.setTorchOn();
                            view.setSelected(true);
                        }
                    }
                });

        //  图片解析二维码
        if (getIntent().hasExtra("DECODE_PICTURE") && getIntent().getBooleanExtra("DECODE_PICTURE", false)) {
            titleBar.addThirdItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DimenUtils.dpToPx(this, 6.0F),
                    new TitleBar.BaseItem(R.drawable.zxing_capture_picture) {
                @Override
                public void onItemClick(View view) {
                    // The picked image comes back through onActivityResult with
                    // ImageSelectorBuilder.REQUEST_CODE.
                    ImageSelectorBuilder.create().start(ZxingCaptureActivity.this);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and only keys it does not consume reach the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to CaptureManager; super is not called.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }
}
