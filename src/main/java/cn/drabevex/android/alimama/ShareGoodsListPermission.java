/*
 * Permission callback for sharing a list of goods. On grant, it builds one share image entry per
 * item on the io thread and hands the list to ShareImagesConsumer on the main thread; on denial,
 * it shows the rationale toast. Its fields are read later by ShareImagesConsumer for the board
 * text and URL.
 */
package cn.drabevex.android.alimama;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlRequests;
import cn.drabevex.dailycoupon.ui.goods.Goods;

import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpCookie;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

final class ShareGoodsListPermission implements EasyPermission.PermissionCallback {
    final EasyActivity activity;
    /**
     * Raw list: each element is cast to Goods inside the deferred supplier, so a non-Goods element
     * throws there and reaches the error consumer.
     */
    final List goodsList;
    final String shareText;
    final String shareUrl;

    ShareGoodsListPermission(EasyActivity activity, List goodsList, String shareText, String shareUrl) {
        this.activity = activity;
        this.goodsList = goodsList;
        this.shareText = shareText;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> permissions) {
        ToastUtils.show(activity, R.string.easypermission_rationale_dialog_message);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> permissions) {
        LoadingDialogFragment.newInstance().showIn(activity);
        Observable.defer(new Supplier<ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> get() throws Throwable {
                        // Items with an item id get a detail share URL, shortened when possible,
                        // and a poster path from makeShareImage at width 800. Items without an id
                        // contribute their raw image URLs. A failed poster adds "", which still
                        // counts toward a non-empty list.
                        List<String> images = new ArrayList<>();
                        for (int i = 0; i < goodsList.size(); i++) {
                            Goods goods = (Goods) goodsList.get(i);
                            if (!TextUtils.isEmpty(goods.getItemId())) {
                                // This local shadows the shareUrl field; the field stays the URL
                                // later shown on the share board, while this one goes into each
                                // poster's QR code.
                                String shareUrl = EasyHttp.getUrl(activity, AliMamaGoodsShare.getDetailShareUrl(activity))
                                        .param("uid", EasyHttpCookie.getCookie(AppConfig.getServerUrl(activity), "userId"))
                                        .param("toolKey", AliMamaGoodsShare.getToolKey(activity))
                                        .param("itemId", goods.getItemId()).toString();
                                // 生成短链接
                                DataResult<ShortUrl> resultShortUrl = ShortUrlRequests.createShortUrlRequest(activity, shareUrl).executeToEasyObject(ShortUrl.class);
                                // On any non-zero code, the long detail URL is kept for the QR
                                // code.
                                if (resultShortUrl.code == 0) {
                                    shareUrl = resultShortUrl.data.getShortUrl();
                                }
                                images.add(AliMamaGoodsShare.makeShareImage(activity, goods, shareUrl, 800));
                            } else if (goods.getImg() != null) {
                                // An item with no id and a null image list adds nothing.
                                images.addAll(goods.getImg());
                            }
                        }
                        return Observable.just(images);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareImagesConsumer(this), new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Throwable {
                                LoadingDialogFragment.dismissIfShowing(activity);
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        }
                );
    }
}
