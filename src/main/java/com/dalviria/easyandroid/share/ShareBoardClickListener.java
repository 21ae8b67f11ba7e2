/*
 * Handles taps on the share board that SharePermissionCallback opens. Each tap is routed by the
 * chosen platform, or by the keyword of a custom button, to a static helper in SocialShare. Every
 * route uses the text, link and images held by the callback.
 */
package com.dalviria.easyandroid.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.helper.ToastUtils;

class ShareBoardClickListener implements ShareBoardlistener {
  final SharePermissionCallback callback;

  ShareBoardClickListener(SharePermissionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
    // A non-null media means a platform button was tapped: the share text goes to the clipboard
    // first, then shareImagesTo targets that platform.
    if (shareMedia != null) {
      ClipboardUtils.copyText(callback.activity,
        SocialShare.buildShareText(callback.activity, callback.text, callback.url));
      SocialShare.shareImagesTo(callback.activity, callback.text, callback.url, callback.images, shareMedia);
    } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_copy_link")) {
      ToastUtils.showToast(callback.activity, R.string.social_copy_link_success);
      ClipboardUtils.copyText(callback.activity,
        SocialShare.buildShareText(callback.activity, callback.text, callback.url));
    } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_save_image")) {
      SocialShare.saveImages(callback.activity, callback.images);
    } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_more")) {
      // A null media makes shareImagesTo skip platform targeting and open the plain system
      // chooser.
      SocialShare.shareImagesTo(callback.activity, callback.text, callback.url, callback.images, null);
    }
  }
}
