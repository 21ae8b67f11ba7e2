/*
 * A fragment that lists subject posts, replacing the parent's goods paging with its own adapter
 * and requests. onViewCreated installs HaoDanKuSubjectHotAdapter and hooks refresh and load-more
 * to this fragment. onRefresh and onLoadMore cancel any running request and post to the subjectHot
 * endpoint with the activity's args plus count and page. Success and failure both go to
 * showSubjectHotResult, which turns the JSON into rows via parseSubjectHots and hands them to the
 * adapter with the page number. Nested goods are parsed by HaoDanKuGoodsParser, and any request
 * made before onViewCreated would meet a null adapter.
 */
package cn.drabevex.dailycoupon.ui.haodanku;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaGoodsShare;
import cn.drabevex.dailycoupon.ui.goods.GoodsListFragment;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.textcodec.StringUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;
import com.dalviria.easyandroid.util.res.ResourceLookup;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Lists subject posts, each with share text and up to 9 goods images. Uses its own subjectHotAdapter and
 * paging in place of the parent's goods list.
 */
public class HaoDanKuSubjectHotListFragment extends GoodsListFragment {
    /**
     * Holds the rows and the current page, and its page size drives the request count. It stays
     * null until onViewCreated runs.
     */
    protected HaoDanKuSubjectHotAdapter subjectHotAdapter;

    public HaoDanKuSubjectHotListFragment() {
        // Stores an empty rightAction argument at construction time, before any view or activity
        // exists.
        this.putArgument("rightAction", "");
    }

    @Override
    public void onRefresh() {
        // No request is made while the host activity is finishing.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // Disposing the earlier request keeps an older response, such as a pending load-more, from
        // landing after this refresh's page 1.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = buildRequest(activity, 1)
                .observeToEasyList(JsonObject.class)
                .subscribe(new Consumer<ListResult<JsonObject>>() {
                    @Override
                    public void accept(@NonNull ListResult<JsonObject> subjectHotResult) throws Throwable {
                        showSubjectHotResult(subjectHotResult, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // A failure is wrapped as a ListResult with code -1, the exception message
                        // and no items. It then goes through the same display path as success,
                        // where the adapter can show the retry state.
                        showSubjectHotResult(new ListResult<JsonObject>(-1, throwable.getMessage(), null, null), 1);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subjectHotAdapter != null) {
            // convert reads the avatar from SharedPrefs on every bind, so redrawing all rows on
            // resume picks up an avatar changed elsewhere.
            subjectHotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // subjectHotAdapter must exist before any request, because buildRequest reads its page size and
        // onLoadMore reads its page.
        subjectHotAdapter = new HaoDanKuSubjectHotAdapter(activity);
        // A staggered grid with a span count of 1 gives a single vertical column of posts.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setBackgroundResource(R.color.easy_activity_background);
        recyclerView.setAdapter(subjectHotAdapter);
        // Image loading is paused while the list moves and resumed once it is idle, so rows
        // scrolled past quickly do not start image requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 停止滑动
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resumeRequests(activity);
                }

                // 滑动中
                if(newState != RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.pauseRequests(activity);
                }
            }
        });
        // Preloading is turned off, and this fragment is registered as both the refresh listener
        // and the load-more callback through setupRecyclerView.
        refreshLayout.setPreloadEnable(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setupRecyclerView(recyclerView, this);
    }

    @Override
    public void onLoadMore() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // The page is taken from subjectHotAdapter before the request, so the next page after page 2 is 3.
        int page = subjectHotAdapter.getPage() + 1;
        requestDisposable = buildRequest(activity, page)
                .observeToEasyList(JsonObject.class)
                .subscribe(new Consumer<ListResult<JsonObject>>() {
                    @Override
                    public void accept(@NonNull ListResult<JsonObject> subjectHotResult) throws Throwable {
                        // The page is read again from the adapter when the response arrives,
                        // rather than using the local page captured before the request.
                        showSubjectHotResult(subjectHotResult, subjectHotAdapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        showSubjectHotResult(new ListResult<JsonObject>(-1, throwable.getMessage(), null, null), subjectHotAdapter.getPage() + 1);
                    }
                });
    }

    public void showSubjectHotResult(ListResult<JsonObject> result, int page) {
        // Results that arrive after the fragment is detached are dropped, because the activity and
        // layouts may no longer be usable.
        if (!this.isAdded()) {
            return;
        }
        // The adapter receives the code, message, parsed rows and page, and a retry click calls
        // retryLoad.
        subjectHotAdapter.showLoadResult(activity, loadingLayout, refreshLayout, recyclerView,
                result.code,
                result.message,
                parseSubjectHots(activity, result.items),
                page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad();
                    }
                });
    }

    public EasyHttpPost buildRequest(EasyActivity activity, int page) {
        // Parameters start from the activity's intent arguments, so caller filters are sent along.
        // count and page are put afterwards and replace any entries with the same name.
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        String count = subjectHotAdapter.getPageSize() + "";
        params.put("count", count);
        // A page below 1 is sent as "1"; for example, 0 becomes "1", while 3 stays "3".
        String pageString = page < 1 ? "1" : page + "";
        params.put("page", pageString);
        return EasyHttp.post(activity)
                .url("/api/daogouCommon/subjectHot")
                .params(params);
    }

    /**
     * Each post's copy text is built in three parts: a bracketed name header when a name exists,
     * the HTML-decoded copy_content, and a fixed ordering instruction. Nested goods come from the
     * item_data array.
     */
    public static List<HaoDanKuSubjectHot> parseSubjectHots(Context context, List<JsonObject> data) {
        List<HaoDanKuSubjectHot> items = new ArrayList<>();
        for (int i = 0; data != null && i < data.size(); i++) {
            JsonObject item = data.get(i);
            HaoDanKuSubjectHot subjectHot = new HaoDanKuSubjectHot();
            // addtime is treated as epoch seconds and falls back to now when missing, the same
            // conversion HaoDanKuGoodsParser uses.
            subjectHot.setAddTime(Instant.ofEpochSecond(GsonUtils.getLong(item, "addtime", System.currentTimeMillis()/1000))
                    .atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            subjectHot.setShareTimes(GsonUtils.getString(item, "share_times", ""));
            ShareTextBuilder copyText = new ShareTextBuilder();
            copyText.append(TextUtils.isEmpty(GsonUtils.getString(item, "name", "")) ? "" : "【"+GsonUtils.getString(item, "name", "")+"】\n\n");
            copyText.append(StringUtils.fromHtml(TextHelper.formatText(context, GsonUtils.getString(item, "copy_content", ""))));
            copyText.append(TextHelper.formatText(context, "\n\n【下单方法】识别图中二维码，\n複制里面信息，进入【Tao宝】即可抢购"));
            subjectHot.setCopyText(copyText);
            // When item_data is absent or not an array, setItemData is not called. The adapter
            // checks for null before reading the goods.
            if (GsonUtils.hasJsonArray(item, "item_data")) {
                List<JsonObject> itemObjects = GsonUtils.fromJsonList(item.get("item_data"), JsonObject.class);
                List<HaoDanKuGoods> goodsDataItems = HaoDanKuGoodsParser.parseGoods(context, itemObjects);
                subjectHot.setItemData(goodsDataItems);
            }
            items.add(subjectHot);
        }
        return items;
    }

    class HaoDanKuSubjectHotAdapter extends CommonHeaderFooterAdapter<HaoDanKuSubjectHot> {
        /**
         * Set to the row whose share button was tapped last, and exposed through getCurrentItem.
         */
        protected HaoDanKuSubjectHot currentItem;

        public HaoDanKuSubjectHotAdapter(EasyActivity context) {
            super(context, R.layout.haodanku_subject_hot_list_item);
        }

        public HaoDanKuSubjectHot getCurrentItem() {
            return currentItem;
        }

        @Override
        public void convert(ViewHolder holder, HaoDanKuSubjectHot item, int position) {
            if (item == null) {
                return;
            }

            // The row title comes from the fragment's "title" argument, with a fixed label used
            // when it is empty or missing.
            String title = TextUtils.isEmpty(getArguments().getString("title")) ? "优惠券精选" : getArguments().getString("title");
            String avatar = SharedPrefs.getString2(activity, "haodanku_user_avatar", "");

            // An empty stored avatar falls back to the launcher icon resource, so the image view
            // always gets a source.
            ImageLoader.with(activity)
                    .load(TextUtils.isEmpty(avatar) ? (Object) Integer.valueOf(R.mipmap.ic_launcher) : (Object) avatar)
                    .dontAnimate()
                    .loadInto((ImageView) holder.findView(R.id.haodanku_subject_hot_list_item_image));

            holder.setHtmlText(R.id.haodanku_subject_hot_list_item_name, title);
            holder.setHtmlText(R.id.haodanku_subject_hot_list_item_time, item.getAddTime());
            holder.setHtmlText(R.id.haodanku_subject_hot_list_item_content, item.getCopyText());
            holder.setClickListener(R.id.haodanku_subject_hot_list_item_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentItem = item;
                    // The share call receives the copy text as a plain string together with all of
                    // the post's goods.
                    AliMamaGoodsShare.shareGoodsList(activity, item.getCopyText().toString(), "", item.getItemData());
                }
            });
            holder.setClickListener(R.id.haodanku_subject_hot_list_item_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.show(activity, R.string.social_copy_success);
                    // The text copied is whatever the content TextView currently shows, not the
                    // stored ShareTextBuilder.
                    ClipboardUtils.copyText(activity, ((TextView)holder.findView(R.id.haodanku_subject_hot_list_item_content)).getText().toString());
                }
            });

            boolean hasItemData = item.getItemData() != null && item.getItemData().size() > 0;
            // 布局中固定 9 个商品图位，多余的隐藏
            for (int i = 0; i < 9; i++) {
                // Views are looked up by name with the slot index appended. For example, i = 3
                // resolves "haodanku_subject_hot_list_item_data_image_3" and the matching price
                // id.
                int imageViewId = ResourceLookup.viewId(activity, "haodanku_subject_hot_list_item_data_image_"+i);
                int priceViewId = ResourceLookup.viewId(activity, "haodanku_subject_hot_list_item_data_price_"+i);
                if (hasItemData && i < item.getItemData().size()) {
                    final HaoDanKuGoods goods = item.getItemData().get(i);
                    // Each slot shows only the first image of its goods.
                    ImageLoader.with(activity).load(goods.getImg().get(0)).disableTransition().loadInto((ImageView) holder.findView(imageViewId));
                    // A price is shown only for goods that have an item id, and image-only entries
                    // hide it.
                    if (!TextUtils.isEmpty(goods.getItemId())) {
                        holder.setVisibility(priceViewId, View.VISIBLE);
                        holder.setText(priceViewId, "￥" + GoodsTextFormatter.getFinalPriceText(goods));
                    } else {
                        holder.setVisibility(priceViewId, View.GONE);
                    }
                    holder.setVisibility(imageViewId, View.VISIBLE);
                    holder.setClickListener(imageViewId, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid repeated taps are ignored, so one tap cannot open two screens.
                            if (ExitHelper.isRapidClick()) {
                                return;
                            }
                            // Goods with an item id open the detail screen and log a click event.
                            // Entries without an id open the image viewer on their first image
                            // instead.
                            if (!TextUtils.isEmpty(goods.getItemId())) {
                                UmengAnalytics.logEventWithLabel(activity, "GOODS_LIST_ITEM_CLICK", "GOODS_DETAIL");
                                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsDetailActivity", "itemId=" + goods.getItemId());
                            } else {
                                EasyTypeAction.startAction(activity, "", "class", "com.dalviria.easyandroid.imageselector.ImageDetailListActivity", "image=" + goods.getImg().get(0));
                            }
                        }
                    });
                } else {
                    // Unused slots are reset on every bind because holders are recycled. The image
                    // becomes INVISIBLE, which keeps its space in the grid, while the price
                    // becomes GONE.
                    holder.setVisibility(priceViewId, View.GONE);
                    holder.setVisibility(imageViewId, View.INVISIBLE);
                }
            }
        }
    }
}
