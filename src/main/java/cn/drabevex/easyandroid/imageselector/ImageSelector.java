/*
 * Builds the intent for image selection and starts it for a result with REQUEST_IMAGE_SELECTOR
 * from an EasyActivity or an EasyFragment. getIntent chooses ImagePickerActivity on SDK 33 and
 * higher and ImageSelectorActivity below it. In the caller's onActivityResult,
 * getSelectFilePathList reads back the "EXTRA_RESULT" path list.
 */
package cn.drabevex.easyandroid.imageselector;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;

import java.util.ArrayList;

/**
 * 图库选取
 */
public class ImageSelector {
    /**
     * Callers compare the requestCode in onActivityResult with this value.
     */
    public static final int REQUEST_IMAGE_SELECTOR = 10041;
    /**
     * One intent is reused, so extras build up across calls and a later call overwrites an earlier
     * one.
     */
    Intent selectorIntent = new Intent();

    private ImageSelector() {
    }

    /**
     * 创建ImageSelector
     *
     * @return ImageSelector
     */
    public static ImageSelector create() {
        return new ImageSelector();
    }

    public ImageSelector showCamera(boolean show) {
        selectorIntent.putExtra("EXTRA_SHOW_CAMERA", show);
        return this;
    }

    public ImageSelector maxCount(int maxCount) {
        selectorIntent.putExtra("EXTRA_MAX_COUNT", maxCount);
        return this;
    }

    public ImageSelector selectList(ArrayList<String> list) {
        // A null list leaves any earlier selection extra unchanged.
        if (list != null) {
            selectorIntent.putStringArrayListExtra("EXTRA_SELECTED_LIST", list);
        }
        return this;
    }

    /**
     * 执行图片选择
     */
    public void start(EasyActivity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_IMAGE_SELECTOR);
    }

    /**
     * 执行图片选择
     */
    public void start(EasyFragment fragment) {
        fragment.startActivityForResult(getIntent(fragment.getContext()), REQUEST_IMAGE_SELECTOR);
    }

    private Intent getIntent(Context context) {
        // The target activity is chosen at launch time from the running SDK level.
        if (Build.VERSION.SDK_INT >= 33) {
            selectorIntent.setClass(context, ImagePickerActivity.class);
        } else {
            selectorIntent.setClass(context, ImageSelectorActivity.class);
        }
        return selectorIntent;
    }

    public static ArrayList<String> getSelectFilePathList(Intent data) {
        // Returns an empty list rather than null when data is null or has no "EXTRA_RESULT" extra.
        if (data != null && data.hasExtra("EXTRA_RESULT")) {
            return data.getStringArrayListExtra("EXTRA_RESULT");
        }
        return new ArrayList<>();
    }
}
