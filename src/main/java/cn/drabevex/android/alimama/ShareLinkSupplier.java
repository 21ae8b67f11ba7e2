/*
 * Supplier run on the io thread for a single-item share. It builds the detail share URL, shortens
 * it when it can, optionally fetches a token or landing info, and always returns a result whose
 * data holds the share URL and whose extra holds the poster path from makeShareImage.
 */
package cn.drabevex.android.alimama;

import android.text.TextUtils;

import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlRequests;
import cn.drabevex.android.taotoken.TaoTokenRequests;

import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpCookie;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

class ShareLinkSupplier implements io.reactivex.rxjava3.functions.Supplier<io.reactivex.rxjava3.core.ObservableSource<DataResult<AliMamaULandInfo>>> {
    final ShareGoodsPermission permission;

    ShareLinkSupplier(ShareGoodsPermission permission) {
        this.permission = permission;
    }

    @Override
    public ObservableSource<DataResult<AliMamaULandInfo>> get() throws Throwable {
        // The user id comes from the "userId" cookie of the server URL, next to the tool key and
        // the item id.
        String shareUrl = EasyHttp.getUrl(permission.activity, AliMamaGoodsShare.getDetailShareUrl(permission.activity))
                .param("uid", EasyHttpCookie.getCookie(AppConfig.getServerUrl(permission.activity), "userId"))
                .param("toolKey", AliMamaGoodsShare.getToolKey(permission.activity))
                .param("itemId", permission.goods.getItemId()).toString();
        // 生成短链接
        DataResult<ShortUrl> resultShortUrl = ShortUrlRequests.createShortUrlRequest(permission.activity, shareUrl).executeToEasyObject(ShortUrl.class);
        // On any non-zero code, the long URL is kept for both the board and the QR code.
        if (resultShortUrl.code == 0) {
            shareUrl = resultShortUrl.data.getShortUrl();
        }

        // 生成淘口令
        if (TextUtils.equals(SharedPrefs.getString2(permission.activity, "share_goods_with_taotoken", "1"), "1")) {
            // A successful token result is returned with the share URL and poster attached;
            // otherwise the landing-info lookup is tried next.
            DataResult<AliMamaULandInfo> resultTaoToken = TaoTokenRequests.createTaoToken(permission.activity, permission.goods.getItemId(), permission.goods.getCoupon_click_url()).executeToEasyObject(AliMamaULandInfo.class);
            if (resultTaoToken.code == 0) {
                resultTaoToken.data.setShareUrl(shareUrl);
                resultTaoToken.extra = AliMamaGoodsShare.makeShareImage(permission.activity, permission.goods, shareUrl, 800);
                return Observable.just(resultTaoToken);
            } else {
                DataResult<AliMamaULandInfo> result = AliMamaApi.getULandInfo(permission.activity, permission.goods, "");
                // A non-zero code here falls through to the token-free result instead of reporting
                // the error.
                if (result.code == 0) {
                    result.data.setShareUrl(shareUrl);
                    result.extra = AliMamaGoodsShare.makeShareImage(permission.activity, permission.goods, shareUrl, 800);
                    return Observable.just(result);
                }
            }
        }

        // 不带淘口令的分享结果
        DataResult<AliMamaULandInfo> result = new DataResult<>(0, "", new AliMamaULandInfo(), null);
        result.data.setShareUrl(shareUrl);
        result.extra = AliMamaGoodsShare.makeShareImage(permission.activity, permission.goods, shareUrl, 800);
        return Observable.just(result);
    }
}
