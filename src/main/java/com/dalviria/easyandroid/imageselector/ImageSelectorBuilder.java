/*
 * Builds the launch intent for the image selector through chained setters, starts it for a result
 * with REQUEST_CODE from an activity or a fragment, and reads the returned paths. Each setter
 * writes one extra into a single held Intent, and start attaches the target class just before
 * launching.
 */
package com.dalviria.easyandroid.imageselector;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;

import java.util.ArrayList;

public class ImageSelectorBuilder {
    /**
     * Callers compare this code in their onActivityResult before passing data to getResultPaths.
     */
    public static final int REQUEST_CODE = 10041;
    private Intent intent = new Intent();

    private ImageSelectorBuilder() {
    }

    public static ImageSelectorBuilder create() {
        return new ImageSelectorBuilder();
    }

    public ImageSelectorBuilder setShowCamera(boolean showCamera) {
        intent.putExtra(ImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        return this;
    }

    public ImageSelectorBuilder setMultiMode(boolean multiMode) {
        intent.putExtra(ImageSelectorActivity.EXTRA_MULTI_MODE, multiMode);
        return this;
    }

    public ImageSelectorBuilder setMaxCount(int maxCount) {
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /**
     * A null list is ignored, so the selector starts with no preselection. The activity reads this
     * list only in multi mode.
     */
    public ImageSelectorBuilder setSelectedPaths(ArrayList<String> selectedPaths) {
        if (selectedPaths != null) {
            intent.putStringArrayListExtra(ImageSelectorActivity.EXTRA_SELECTED_LIST, selectedPaths);
        }
        return this;
    }

    /**
     * Logs an analytics event before launching. The fragment overload sends the result to the
     * fragment instead of the activity.
     */
    public void start(EasyActivity activity) {
        UmengAnalytics.logEventWithLabel(activity, "USER_INFO_CLICK", "AVATAR_EDIT");
        activity.startActivityForResult(buildIntent(activity), REQUEST_CODE);
    }

    public void start(Fragment fragment) {
        UmengAnalytics.logEventWithLabel(fragment.getContext(), "USER_INFO_CLICK", "AVATAR_EDIT");
        fragment.startActivityForResult(buildIntent(fragment.getContext()), REQUEST_CODE);
    }

    private Intent buildIntent(Context context) {
        intent.setClass(context, ImageSelectorActivity.class);
        return intent;
    }

    /**
     * Never returns null when the extra is absent. A cancelled or empty result yields a new empty
     * list.
     */
    public static ArrayList<String> getResultPaths(Intent data) {
        if (data != null && data.hasExtra(ImageSelectorActivity.EXTRA_RESULT)) {
            return data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
        }
        return new ArrayList<>();
    }
}
