/*
 * Permission callback for sharing a single goods item. On grant, it shows a loading dialog, runs
 * ShareLinkSupplier on the io thread and passes the result to ShareResultConsumer on the main
 * thread; errors dismiss the dialog and show the message as a toast. On denial, it shows only the
 * rationale toast.
 */
package cn.drabevex.android.alimama;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.Goods;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

final class ShareGoodsPermission implements EasyPermission.PermissionCallback {
    final EasyActivity activity;
    /**
     * Read by ShareLinkSupplier and ShareResultConsumer through their permission reference.
     */
    final Goods goods;

    ShareGoodsPermission(EasyActivity activity, Goods goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> permissions) {
        ToastUtils.show(activity, R.string.easypermission_rationale_dialog_message);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> permissions) {
        // The dialog is shown here on the calling thread and dismissed by whichever consumer runs.
        LoadingDialogFragment.newInstance().showIn(activity);
        Observable.defer(new ShareLinkSupplier(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareResultConsumer(this), new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Throwable {
                                LoadingDialogFragment.dismissIfShowing(activity);
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        }
                );
    }
}
