/*
 * Handles the outcome of the storage permission request made by
 * SocialShareHelper.requestShareBoard. Either outcome first dismisses any showing loading dialog.
 * A denial ends with a toast. A grant builds and opens the Umeng share board, and taps on it go to
 * a ShareBoardClickListener that holds this callback, so it can reach the same activity, content
 * and listener.
 */
package com.dalviria.easyandroid.util.umeng;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ToastUtils;

import java.util.List;

/**
 * Carries the activity, content and listener from requestShareBoard to the board.
 * ShareBoardClickListener reads these fields when an entry is tapped.
 */
final class PermissionShareCallback implements EasyPermission.PermissionCallback {
    final EasyActivity activity;
    final BaseMediaObject object;
    final UMShareListener listener;

    PermissionShareCallback(EasyActivity activity, BaseMediaObject object, UMShareListener listener) {
        this.activity = activity;
        this.object = object;
        this.listener = listener;
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        LoadingDialogFragment.dismissIfShowing(activity);
        ToastUtils.show(activity, R.string.easypermission_rationale_dialog_message);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        LoadingDialogFragment.dismissIfShowing(activity);

        // The board text is the content's title, and getDisplayList fixes which platform tiles
        // appear.
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(SocialShareHelper.getDisplayList(activity))
                .withText(object.getTitle());
        // The copy-link button is added only for web content, since getShareText appends a link
        // only for UMWeb. Its keyword must match the string ShareBoardClickListener compares
        // against.
        if (object instanceof UMWeb) {
            shareAction
                    .addButton(activity.getString(R.string.social_copy_link),
                            "social_copy_link",
                            "social_copy_link",
                            "social_copy_link");
        }
        // The more button is always added. The board opens with its cancel button hidden.
        shareAction
                .addButton(activity.getString(R.string.social_more),
                        "social_more",
                        "social_more",
                        "social_more")
                .setShareboardclickCallback(new ShareBoardClickListener(this))
                .open(new ShareBoardConfig().setCancelButtonVisibility(false));
    }
}
