/*
 * Runs the goods search screen: a title-bar search box, and a two-column grid whose header holds a
 * small banner, hot words and saved history, plus a suggestion list that replaces the grid while
 * the user types. loadData checks the network and calls onRefresh, which fetches hot-words JSON
 * and fills the banner, hot-word chips and history chips. Typing calls afterTextChanged, which
 * asks GoodsLoader for suggestions, one request at a time, guarded by a tag on the edit text. Each
 * chosen query is saved with SearchHistory and opened through EasyTypeAction with
 * REQUEST_CODE_SEARCH, and onActivityResult writes a returned query back into the box.
 * onViewCreated binds every view and adapter, so the other callbacks depend on it having run
 * first.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.special.Special;
import cn.drabevex.dailycoupon.ui.special.SpecialBannerAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.ui.ViewUtils;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.banner.EasyBanner;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;
import com.dalviria.easyandroid.view.flowlayout.FlowLayout;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lint's InflateParams warning is suppressed because the header and chip views are inflated with a
 * null parent and only later added to the adapter or a flow layout.
 */
@SuppressLint("InflateParams")
public class GoodsSearchFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    protected TitleBar titleBar;
    protected LoadingLayout loadingLayout;
    protected RefreshLayout refreshLayout;
    protected RecyclerView resultRecyclerView;
    protected RecyclerView suggestRecyclerView;
    /**
     * Returned by titleBar.setupSearch. Its tag under R.string.app_name holds "1" while a
     * suggestion request is running and "0" otherwise.
     */
    protected EditText searchEdit;
    protected LinearLayout smallBannerLayout;
    protected FlowLayout hotWordsLayout;
    protected FlowLayout historyFlowLayout;
    protected LinearLayout historyContainer;

    /**
     * Carries the header view holding the banner, hot words and history above the result grid.
     */
    protected GoodsListAdapter<Goods> goodsAdapter;
    protected CommonAdapter<String> suggestAdapter;

    /**
     * The current hot-words request. It is disposed before a new one starts and in onDestroyView,
     * so only the latest response reaches the views.
     */
    protected Disposable requestDisposable;

    /**
     * Created in onViewCreated but added to smallBannerLayout only when the first banner items
     * arrive.
     */
    protected EasyBannerLayout bannerLayout;

    /**
     * Read from the arguments in onViewCreated and shown as the title bar title.
     */
    protected String searchInfo;

    /**
     * Sets default arguments that onViewCreated reads back: search layout mode "2" and an empty
     * query.
     */
    public GoodsSearchFragment() {
        putArgument("searchLayoutMode", "2");
        putArgument("searchInfo", "");
    }

    /**
     * Only afterTextChanged reacts to edits; this method and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // the tag "1" marks a suggestion request that is still running
        if (NetworkUtils.isNetworkConnected(activity) && s.length() > 0 && !TextUtils.equals(searchEdit.getTag(R.string.app_name).toString(), "1")) {
            // The tag is set before the asynchronous call, so keystrokes made while it runs start
            // no new request until the callback writes "0" back.
            searchEdit.setTag(R.string.app_name, "1");
            GoodsLoader.loadSearchSuggestions(activity, s.toString(), new Consumer<ListResult<String>>() {
                @Override
                public void accept(ListResult<String> result) throws Throwable {
                    // The list is shown only if it is non-empty and the box still has text,
                    // because the user may have cleared the box while the request was running.
                    if (result.code == 0 && result.items != null && result.items.size() > 0 && searchEdit.getText().length() > 0) {
                        suggestAdapter.setItems(result.items);
                        suggestRecyclerView.setVisibility(View.VISIBLE);
                        resultRecyclerView.setVisibility(View.GONE);
                        searchEdit.setTag(R.string.app_name, "0");
                    } else {
                        suggestAdapter.setItems(null);
                        suggestRecyclerView.setVisibility(View.GONE);
                        resultRecyclerView.setVisibility(View.VISIBLE);
                        searchEdit.setTag(R.string.app_name, "0");
                    }
                }
            });
        }
        // Clearing the box resets the tag at once, so the next typed character can start a new
        // request even if an earlier one has not returned.
        if (s.length() <= 0) {
            searchEdit.setTag(R.string.app_name, "0");
            suggestRecyclerView.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_SEARCH is the request code every startAction call here uses. The returned
        // query replaces the box text, with the cursor placed at the end.
        if (requestCode == GoodsSearchActivity.REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("searchInfo")) {
            // setText fires afterTextChanged, which may request suggestions for the returned
            // query.
            searchEdit.setText(data.getStringExtra("searchInfo"));
            searchEdit.setSelection(searchEdit.getText().length());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goods_search_activity, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the hot-words callback from touching views after they are
        // destroyed.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh spinner still showing. Banner autoplay is paused here and restarted in
        // onResume.
        refreshLayout.setRefreshing(false);
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh() {
        // Nothing is requested once the host activity is finishing.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // On success the loading and refresh indicators are cleared, and the banner, hot words and
        // history are filled only when the response has a "data" object. On error the throwable's
        // message is shown with a retry that calls loadData.
        requestDisposable = GoodsLoader.buildHotWordsRequest(activity).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                loadingLayout.hide();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                if (GsonUtils.hasJsonObject(jsonObject, "data")) {
                    showSmallBanner(jsonObject.get("data").getAsJsonObject());
                    addHotWords(jsonObject.get("data").getAsJsonObject());

                    // History is read again from storage so that it matches what was saved during
                    // earlier searches.
                    showHistory(SearchHistory.getSearchHistory(activity));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                loadingLayout.hide();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                loadingLayout.showError(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // historyContainer stays null until onViewCreated has run. The history section's
        // visibility is set only here, while showHistory just refills its chips.
        if (historyContainer != null) {
            List<String> historyList = SearchHistory.getSearchHistory(activity);
            historyContainer.setVisibility(historyList != null && historyList.size() > 0 ? View.VISIBLE : View.GONE);
            showHistory(historyList);
        }
        if (bannerLayout != null) {
            // Restarts the autoplay stopped in onPause, using the same 3000 value as
            // showSmallBanner.
            bannerLayout.startAutoPlay(3000L);
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments always hold this key, because the constructor puts it.
        searchInfo = getArguments().getString("searchInfo");

        titleBar = ViewBinder.findView(view, R.id.titlebar);
        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        resultRecyclerView = ViewBinder.findView(view, R.id.swipe_target);
        suggestRecyclerView = ViewBinder.findView(view, R.id.goods_search_suggest_recyclerview);

        // Tapping the title bar's search icon runs the same search as the keyboard's search key.
        titleBar.addRightItem(new TitleBar.BaseItem(R.drawable.ic_action_search) {
            @Override
            public void onItemClick(View view) {
                search();
            }
        });
        titleBar.setTitle(searchInfo);
        titleBar.addLeftItem(new TitleBar.BackItem(activity));

        // The layout mode argument ("2" unless a caller overrides it) chooses the search box
        // style. setupSearch returns the EditText that the rest of this code uses.
        searchEdit = titleBar.setupSearch(getArguments().getString("searchLayoutMode"), null);
        // Removes the top and bottom padding and doubles the right padding; for example, a right
        // padding of 12 becomes 24.
        searchEdit.setPadding(searchEdit.getPaddingLeft(), 0, searchEdit.getPaddingRight() * 2, 0);
        searchEdit.addTextChangedListener(this);
        // The hint is cleared so that addHotWords can put the first hot word in it, since it
        // writes the hint only when the hint is empty.
        searchEdit.setHint("");
        searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchEdit.setCursorVisible(true);
        // This must be set before any text change, because afterTextChanged calls toString on this
        // tag and an unset tag is null.
        searchEdit.setTag(R.string.app_name, "0");
        searchEdit.setSelection(searchEdit.getText().length());
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key so the
                // keyboard does nothing more.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // Uses layout mode "1" for the result grid.
        goodsAdapter = new GoodsListAdapter<Goods>(activity, "1");
        final View headView = LayoutInflater.from(activity).inflate(R.layout.goods_search_head_layout, null);
        // Clears both the stored history and its chips; the history section stays visible until
        // the next onResume hides it.
        ViewBinder.setOnClickListener(headView, R.id.goods_search_head_history_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated rapid taps are ignored, here and in every click handler below.
                if (ExitHelper.isRapidClick()) {
                    return;
                }
                SearchHistory.clearSearchHistory(activity);
                historyFlowLayout.removeAllViews();
            }
        });
        smallBannerLayout = ViewBinder.findView(headView, R.id.goods_search_head_small_banner_layout);
        hotWordsLayout = ViewBinder.findView(headView, R.id.goods_search_head_hotwords_flowlayout);
        historyFlowLayout = ViewBinder.findView(headView, R.id.goods_search_head_history_flowlayout);
        historyContainer = ViewBinder.findView(headView, R.id.goods_search_head_history_layout);
        goodsAdapter.addHeaderView(headView);

        // A two-column grid of results, with the inflated header above it.
        resultRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        resultRecyclerView.setBackgroundResource(R.color.white);
        resultRecyclerView.setAdapter(goodsAdapter);
        // A pull-to-refresh gesture calls onRefresh and reloads the hot words.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshEnabled(true);

        // Each suggestion row saves its text to history and opens the goods list. Null items are
        // bound with no text and no listener.
        suggestAdapter = new CommonAdapter<String>(activity, R.layout.goods_search_suggest_item) {
            @Override
            public void convert(ViewHolder holder, final String item, int position) {
                if (item != null) {
                    holder.setText(R.id.goods_search_suggest_item_name, item);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ExitHelper.isRapidClick()) {
                                return;
                            }
                            UmengAnalytics.logEventWithLabel(activity, "GOODS_SEARCH_HISTORY_ITEM_CLICK", "SUGGEST_ITEM");
                            SearchHistory.addSearchHistory(activity, item + "");
                            // The arguments are an empty title, type "class", the list activity's
                            // class name, "searchInfo=<text>" as its argument and
                            // REQUEST_CODE_SEARCH, so that any result reaches onActivityResult.
                            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", "searchInfo=" + item, GoodsSearchActivity.REQUEST_CODE_SEARCH);
                        }
                    });
                }
            }
        };
        suggestRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        suggestRecyclerView.setAdapter(suggestAdapter);
        ViewUtils.adjustLayout(ViewBinder.findView(view, R.id.goods_search_main_layout));

        // The banner has a 9:2 aspect ratio and shows Special items through SpecialBannerAdapter.
        bannerLayout = new EasyBannerLayout(activity);
        bannerLayout.setAspectRatio(9, 2);
        bannerLayout.setEasyBannerAdapter(new SpecialBannerAdapter(activity));
    }

    /**
     * Rebuilds the hot-word chips from two optional sources: the "hotActions" array, whose entries
     * start whatever type and action they name, and the semicolon-separated "hotWords" string,
     * whose entries open the goods list. A hint already set stays across refreshes, because both
     * loops write the hint only while it is empty.
     */
    public void addHotWords(JsonObject jsonObject) {
        hotWordsLayout.removeAllViews();
        if (GsonUtils.hasJsonArray(jsonObject, "hotActions")) {
            JsonArray hotActions = jsonObject.get("hotActions").getAsJsonArray();
            for (int i = 0; hotActions != null && i < hotActions.size(); i++) {
                final JsonObject action = hotActions.get(i).getAsJsonObject();
                // An entry missing any of "text", "type" or "action" is skipped, but it still uses
                // up its index, so a bad first entry gives no hint from this array.
                if (GsonUtils.hasString(action, "text") && GsonUtils.hasString(action, "type") && GsonUtils.hasString(action, "action")) {
                    final String text = action.get("text").getAsString();
                    // Only index 0 can supply the hint, and only while the hint is still empty.
                    if (i == 0 && TextUtils.isEmpty(searchEdit.getHint())) {
                        searchEdit.setHint(text);
                    }
                    View child = LayoutInflater.from(activity).inflate(R.layout.goods_search_hotwords_item_layout, null);
                    ViewBinder.setText(child, R.id.goods_search_hotwords_item_text, text);
                    // Action chips get easy_action_color; plain hot-word chips keep the layout's
                    // own color.
                    ViewBinder.setTextColor(child, R.id.goods_search_hotwords_item_text, R.color.easy_action_color);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ExitHelper.isRapidClick()) {
                                return;
                            }
                            UmengAnalytics.logEventWithLabel(activity, "GOODS_SEARCH_HISTORY_ITEM_CLICK", "HOT_WORDS_ITEM");
                            SearchHistory.addSearchHistory(activity, text + "");
                            String ktype = action.get("type").getAsString();
                            String kaction = action.get("action").getAsString();
                            // "args" is optional, and an empty string is passed when it is
                            // missing.
                            String kargs = "";
                            if (GsonUtils.hasString(action, "args")) {
                                kargs = action.get("args").getAsString();
                            }
                            // Unlike the plain hot words, the chip's text is passed as the title,
                            // and the type, action and args come from the JSON.
                            EasyTypeAction.startAction(activity, text, ktype, kaction, kargs, GoodsSearchActivity.REQUEST_CODE_SEARCH);
                        }
                    });
                    hotWordsLayout.addView(child);
                }
            }
        }
        if (GsonUtils.hasString(jsonObject, "hotWords")) {
            String hotWords = jsonObject.get("hotWords").getAsString();
            if (!TextUtils.isEmpty(hotWords)) {
                // For example, "shoes;bags" gives the chips "shoes" and "bags", and "shoes"
                // becomes the hint if the hint is still empty.
                List<String> keys = Arrays.asList(hotWords.split(";"));
                if (keys != null && keys.size() > 0) {
                    for (int i = 0; i < keys.size(); i++) {
                        final String key = keys.get(i);
                        if (i == 0 && TextUtils.isEmpty(searchEdit.getHint())) {
                            searchEdit.setHint(key);
                        }
                        View child = LayoutInflater.from(activity).inflate(R.layout.goods_search_hotwords_item_layout, null);
                        ViewBinder.setText(child, R.id.goods_search_hotwords_item_text, key);
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ExitHelper.isRapidClick()) {
                                    return;
                                }
                                UmengAnalytics.logEventWithLabel(activity, "GOODS_SEARCH_HISTORY_ITEM_CLICK", "HOT_WORDS_ITEM");
                                SearchHistory.addSearchHistory(activity, key + "");
                                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", "searchInfo=" + key, GoodsSearchActivity.REQUEST_CODE_SEARCH);
                            }
                        });
                        hotWordsLayout.addView(child);
                    }
                }
            }
        }
    }

    /**
     * Banner items come from "smallBannerList" when that array is present. Otherwise, if the
     * stored "search_guide_image" preference is non-empty, it is shown as a single banner. A
     * present but empty array triggers neither path.
     */
    public void showSmallBanner(JsonObject jsonObject) {
        if (GsonUtils.hasJsonArray(jsonObject, "smallBannerList")) {
            try {
                // Any exception while parsing the list is swallowed, which leaves the banner as it
                // was.
                List easyBanners = GsonUtils.fromJsonList(jsonObject.get("smallBannerList"), Special.class);
                if (easyBanners != null && easyBanners.size() > 0) {
                    // The banner is added only while its adapter has no items, which is its state
                    // before the first fill, so it gets a parent once; Android throws if a view
                    // that already has a parent is added again.
                    if (bannerLayout.getEasyBannerAdapter().getItems().size() <= 0) {
                        smallBannerLayout.addView(bannerLayout);
                    }
                    bannerLayout.setItems(easyBanners);
                    bannerLayout.startAutoPlay(3000L);
                }
            } catch (Exception e) {
            }
        } else if (!TextUtils.isEmpty(SharedPrefs.getString2(activity, "search_guide_image", ""))) {
            if (bannerLayout.getEasyBannerAdapter().getItems().size() <= 0) {
                smallBannerLayout.addView(bannerLayout);
            }
            List easyBanners = new ArrayList<>();
            EasyBanner easyBanner = new Special();
            easyBanner.setBanner(SharedPrefs.getString2(activity, "search_guide_image", ""));
            easyBanners.add(easyBanner);
            bannerLayout.setItems(easyBanners);
            bannerLayout.startAutoPlay(3000L);
        }
    }

    @Override
    public void loadData() {
        // Online, the loading view is shown and onRefresh runs. Offline, an error with a retry
        // that calls this method again is shown.
        if (NetworkUtils.isNetworkConnected(activity)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
        }
    }

    public void search() {
        if (searchEdit != null) {
            // An empty box falls back to the hint, so with the hint "shoes" and no typed text the
            // search is for "shoes".
            String key = TextUtils.isEmpty(searchEdit.getText()) ? searchEdit.getHint().toString() : searchEdit.getText().toString();
            // With neither text nor hint there is nothing to search.
            if (TextUtils.isEmpty(key.trim())) {
                return;
            }
            UmengAnalytics.logEventWithLabel(activity, "GOODS_SEARCH_HISTORY_ITEM_CLICK", "SEARCH_BTN");
            SearchHistory.addSearchHistory(activity, key + "");
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", "searchInfo=" + key, GoodsSearchActivity.REQUEST_CODE_SEARCH);
        }
    }

    /**
     * Rebuilds one chip per stored entry, in list order. Tapping a chip saves it to history again
     * and opens the goods list for it. A null or empty list leaves the layout empty.
     */
    public void showHistory(List<String> historyList) {
        historyFlowLayout.removeAllViews();
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                final String key = historyList.get(i);
                View child = LayoutInflater.from(activity).inflate(R.layout.goods_search_hotwords_item_layout, null);
                ViewBinder.setText(child, R.id.goods_search_hotwords_item_text, key);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ExitHelper.isRapidClick()) {
                            return;
                        }
                        UmengAnalytics.logEventWithLabel(activity, "GOODS_SEARCH_HISTORY_ITEM_CLICK", "HISTORY_ITEM");
                        SearchHistory.addSearchHistory(activity, key + "");
                        EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", "searchInfo=" + key, GoodsSearchActivity.REQUEST_CODE_SEARCH);
                    }
                });
                historyFlowLayout.addView(child);
            }
        }
    }
}
