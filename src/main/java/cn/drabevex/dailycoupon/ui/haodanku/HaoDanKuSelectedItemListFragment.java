/*
 * Loads pages of HaoDanKu selected items into the goods list. Refresh asks for page 1, and
 * load-more asks for the adapter's current page plus one. Each load cancels any request still
 * running, then posts the activity's args with count and page. It turns the JSON items into Goods
 * and hands success or failure to showResult, together with the page it asked for.
 */
package cn.drabevex.dailycoupon.ui.haodanku;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.dailycoupon.ui.goods.Goods;
import cn.drabevex.dailycoupon.ui.goods.GoodsListFragment;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.result.ListResult;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * HaoDanKu selected items: goods in HaoDanKu form from /api/daogouCommon/selectedItem, read by
 * HaoDanKuGoodsParser into the goods list.
 */
public class HaoDanKuSelectedItemListFragment extends GoodsListFragment {

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(adapter.getPage() + 1);
    }

    public void load(final int page) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // Disposing the earlier request stops its late answer from reaching showResult after this
        // one.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        // Put after the activity's args, so count and page override any extras with those names.
        params.put("count", adapter.getPageSize() + "");
        params.put("page", page + "");
        requestDisposable = EasyHttp.post(activity).url("/api/daogouCommon/selectedItem").params(params)
                .observeToEasyList(JsonObject.class)
                .subscribe(new Consumer<ListResult<JsonObject>>() {
                    @Override
                    public void accept(@NonNull ListResult<JsonObject> result) throws Throwable {
                        // The reply's code, message and extra are kept, and the parsed goods are
                        // copied into an ArrayList<Goods> so the list type matches.
                        showResult(new ListResult<Goods>(result.code, result.message, new ArrayList<Goods>(HaoDanKuGoodsParser.parseGoods(activity, result.items)), result.extra), page);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A failure becomes code -1 with no items, so showResult treats it as an
                        // error reply for the same page.
                        showResult(new ListResult<Goods>(-1, throwable.getMessage(), null, null), page);
                    }
                });
    }
}
