/*
 * Routes taps on the share board opened by PermissionShareCallback. A platform tile arrives with a
 * non-null SHARE_MEDIA and goes to SocialShareHelper.share. The two custom buttons arrive with a
 * null SHARE_MEDIA and are told apart by the keyword given when they were added. One copies the
 * share text to the clipboard; the other passes the text and image paths to the generic share with
 * no target platform.
 */
package com.dalviria.easyandroid.util.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.share.SocialShare;

class ShareBoardClickListener implements ShareBoardlistener {
    final PermissionShareCallback callback;

    ShareBoardClickListener(PermissionShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        if (share_media != null) {
            SocialShareHelper.share(callback.activity, share_media, callback.object, callback.listener);
        } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_copy_link")) {
            ToastUtils.show(callback.activity, R.string.social_copy_link_success);
            ClipboardUtils.copyText(callback.activity, SocialShareHelper.getShareText(callback.activity, callback.object));
        } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_more")) {
            EasyActivity activity = callback.activity;
            String text = SocialShareHelper.getShareText(activity, callback.object);
            // A null image list, as for video or music content, is passed on as it is.
            SocialShare.shareImagesTo(activity, text,
                    null, SocialShareHelper.getImagePaths(callback.activity, callback.object), null);
        }
    }
}
