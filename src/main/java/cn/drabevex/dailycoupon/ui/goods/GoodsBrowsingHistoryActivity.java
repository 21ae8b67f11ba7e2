/*
 * Shows the goods returned by BrowsingHistory.getGoods as a two-column grid with pull-to-refresh.
 * initData and each pull call onRefresh. onRefresh asks for storage read permission, and once it
 * is granted, reads the history on an io thread and delivers it on the main thread. Success and
 * failure are both wrapped in a ListResult, so onGoodsLoaded is the one place that renders the
 * list, the empty state or the error with its retry.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class GoodsBrowsingHistoryActivity extends ShareTokenActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GoodsListAdapter<Goods> goodsAdapter;

    @Override
    public void initData() {
        loadingLayout.showLoading("");
        onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_recyclerview_activity);

        loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        recyclerView = ViewBinder.findView(this, R.id.swipe_target);

        titleBar.setTitle(R.string.goods_browsing_history_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));

        goodsAdapter = new GoodsListAdapter<>(this, "1");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.setAdapter(goodsAdapter);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        if (ActivityUtils.isActivityFinished(GoodsBrowsingHistoryActivity.this)) {
            return;
        }
        // Reading history requires READ_EXTERNAL_STORAGE. A denial only shows the rationale toast,
        // and nothing is loaded.
        EasyPermission.with(this).permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .request(new EasyPermission.PermissionCallback() {
                    @Override
                    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
                        ToastUtils.show(GoodsBrowsingHistoryActivity.this, R.string.easypermission_rationale_dialog_message);
                    }

                    @Override
                    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
                        // defer makes getGoods run at subscription time, on the io scheduler
                        // rather than on the calling thread. Thread.sleep(200) holds that thread
                        // for 200 ms before reading.
                        Observable.defer(new Supplier<ObservableSource<List<Goods>>>() {
                            @Override
                            public ObservableSource<List<Goods>> get() throws Throwable {
                                Thread.sleep(200);
                                return Observable.just(BrowsingHistory.getGoods(GoodsBrowsingHistoryActivity.this));
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<Goods>>() {
                                    @Override
                                    public void accept(List<Goods> result) throws Throwable {
                                        // Code 0 with an empty message marks success. The extra is
                                        // null, so onGoodsLoaded skips its adapter settings.
                                        onGoodsLoaded(new ListResult<Goods>(0, "", result, null));
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Throwable {
                                        // A failure becomes code -1 carrying the exception's
                                        // message and no items, so it goes through the same
                                        // rendering path as success.
                                        onGoodsLoaded(new ListResult<Goods>(-1, e.getMessage(), null, null));
                                    }
                                });
                    }
                });
    }

    public void onGoodsLoaded(ListResult<Goods> result) {
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }

        // Only a result whose extra is a JsonObject changes the adapter: "openClickUrl" sets the
        // click mode and "rankingNum" sets the ranking limit. The two results built in onRefresh
        // carry a null extra, so this block does not run for them.
        if (result != null && result.extra instanceof JsonObject) {
            JsonObject extra = (JsonObject) result.extra;
            if (GsonUtils.hasKey(extra, "openClickUrl")) {
                goodsAdapter.setClickMode(extra.get("openClickUrl").getAsInt());
            }
            if (GsonUtils.hasKey(extra, "rankingNum")) {
                goodsAdapter.setRankingLimit(extra.get("rankingNum").getAsInt());
            }
        }
        // Page 1 is passed because the whole history arrives as a single list. The retry goes
        // through initData, which shows the loading state again before refreshing.
        goodsAdapter.showLoadResult(GoodsBrowsingHistoryActivity.this, loadingLayout, refreshLayout, recyclerView, result.code, result.message, result.items, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }
}
