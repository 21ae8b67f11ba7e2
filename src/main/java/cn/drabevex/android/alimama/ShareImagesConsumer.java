/*
 * Main-thread consumer for the list share: it dismisses the loading dialog, then shows the share
 * board with the permission's text, URL and the collected images, or an error toast when the list
 * is null or empty.
 */
package cn.drabevex.android.alimama;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.share.SocialShare;

import java.util.List;

class ShareImagesConsumer implements io.reactivex.rxjava3.functions.Consumer<List<String>> {
    final ShareGoodsListPermission permission;

    ShareImagesConsumer(ShareGoodsListPermission permission) {
        this.permission = permission;
    }

    @Override
    public void accept(List<String> imgs) throws Throwable {
        LoadingDialogFragment.dismissIfShowing(permission.activity);
        if (imgs != null && imgs.size() > 0) {
            SocialShare.showShareBoard(permission.activity, permission.shareText, permission.shareUrl, imgs);
        } else {
            ToastUtils.show(permission.activity, R.string.social_share_error);
        }
    }
}
