/*
 * Holds one share request and waits for the storage permission result. On denial it tells the
 * user; on grant it builds and opens the share board. Taps on that board go to
 * ShareBoardClickListener, which reads this object's fields.
 */
package com.dalviria.easyandroid.share;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ToastUtils;

import java.util.List;

final class SharePermissionCallback implements EasyPermission.PermissionCallback {
  final EasyActivity activity;
  final String text;
  final List<String> images;
  final String url;

  SharePermissionCallback(EasyActivity activity, String text, List<String> images, String url) {
    this.activity = activity;
    this.text = text;
    this.images = images;
    this.url = url;
  }

  @Override
  public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
    // The loading dialog is dismissed in both outcomes, so neither path leaves it showing.
    LoadingDialogFragment.dismissIfShowing(activity);
    ToastUtils.showToast(activity, R.string.easypermission_rationale_dialog_message);
  }

  @Override
  public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
    LoadingDialogFragment.dismissIfShowing(activity);

    ShareAction shareAction = new ShareAction(activity)
      .withText(text)
      .setDisplayList(SocialShare.getShareMediaList(activity, images == null ? 0 : images.size()));
    // Copy link is offered only for a non-empty network URL, and save image only when there is at
    // least one image. More is always added, and each keyword here must match
    // ShareBoardClickListener.
    if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
      shareAction.addButton(activity.getString(R.string.social_copy_link), "social_copy_link", "social_copy_link", "social_copy_link");
    }
    if (images != null && images.size() > 0) {
      shareAction.addButton(activity.getString(R.string.social_save_image), "social_save_image", "social_save_image", "social_save_image");
    }
    shareAction.addButton(activity.getString(R.string.social_more), "social_more", "social_more", "social_more");


    // 监听分享面板的点击事件，进行分享的跳转
    shareAction.setShareboardclickCallback(new ShareBoardClickListener(SharePermissionCallback.this));
    // The board opens with its cancel button hidden.
    shareAction.open(new ShareBoardConfig().setCancelButtonVisibility(false));
  }
}
