/*
 * Main-thread consumer for a single-item share. It dismisses the loading dialog, builds the share
 * text from the goods and token, and shows the share board with the one poster path from extra, or
 * a toast on failure.
 */
package cn.drabevex.android.alimama;

import cn.drabevex.android.R;
import cn.drabevex.android.taotoken.TaoTokenTemplates;

import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.share.SocialShare;

import java.util.ArrayList;

class ShareResultConsumer implements io.reactivex.rxjava3.functions.Consumer<DataResult<AliMamaULandInfo>> {
    final ShareGoodsPermission permission;

    ShareResultConsumer(ShareGoodsPermission permission) {
        this.permission = permission;
    }

    @Override
    public void accept(DataResult<AliMamaULandInfo> result) throws Throwable {
        LoadingDialogFragment.dismissIfShowing(permission.activity);

        if (result != null && result.code == 0) {
            String shareUrl = result.data.getShareUrl();
            String shareText = TaoTokenTemplates.buildShareText(permission.activity, permission.goods, result.data.getTaoToken());
            // ShareLinkSupplier always sets extra to makeShareImage's String, so a failed poster
            // reaches the board as "" rather than taking the toast branch.
            if (result.extra != null) {
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(result.extra.toString());
                SocialShare.showShareBoard(permission.activity, shareText, shareUrl, imgs);
            } else {
                ToastUtils.show(permission.activity, R.string.social_share_error);
            }
        } else {
            // A null result shows an empty toast; otherwise the result's own message is shown.
            ToastUtils.show(permission.activity, result != null ? result.message : "");
        }
    }
}
