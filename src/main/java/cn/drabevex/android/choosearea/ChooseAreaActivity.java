/*
 * Lets the user pick a province, city and district by walking down an area tree that is fetched
 * one level at a time, then returns the chosen names as intent extras. loadData and the
 * pull-to-refresh gesture both go through onRefresh to fetch the top level, and each row tap in
 * AreaAdapter fetches the next level; every fetch, success or failure, ends in showAreas. The
 * click handler and showAreas share level, province, city and district, and a tap must set level
 * before its fetch, because showAreas reads level to pick the heading. The walk ends with
 * RESULT_OK on a last-level tap, on earlier taps when only province and city are wanted, or when a
 * fetch succeeds with no items.
 */
package cn.drabevex.android.choosearea;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.apiresult.ApiResultChecker;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

@SuppressLint("InflateParams")
public class ChooseAreaActivity extends ShareTokenActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final int TYPE_PROVINCE_AND_CITY = 20021; //选择到城市为止
    public static final int TYPE_FULL = 20022; //全部

    /**
     * Intent extra read in onCreate to choose the mode; when it is absent the mode is TYPE_FULL.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private int type;
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView areaTitleView;

    private AreaAdapter adapter;

    /**
     * Depth of the list on screen: 0 for provinces, 1 for cities, 2 for districts. Each tap
     * changes it before fetching, so showAreas labels the result it receives.
     */
    private int level;
    /**
     * Names chosen so far, returned as the province, city and district extras; they start empty,
     * so any part never chosen comes back as an empty string.
     */
    private String province = "", city = "", district = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_FULL);

        setContentView(R.layout.choose_area_activity);

        loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        recyclerView = ViewBinder.findView(this, R.id.swipe_target);
        areaTitleView = ViewBinder.findView(this, R.id.choose_area_title);

        titleBar.setTitle(R.string.choose_city_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));

        adapter = new AreaAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh calls onRefresh, which returns the walk to the top level.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // No request is made once the activity is finishing.
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }

        // Always lists the top level, with parent 0, so the walk starts again there.
        level = 0;
        // The response is parsed into a list of Area and passed to showAreas; a failed request
        // goes to the second consumer.
        AreaApi.listAreas(this, 0).observeToEasyList(Area.class).subscribe(new Consumer<ListResult<Area>>() {
            @Override
            public void accept(@NonNull ListResult<Area> apiResult) throws Throwable {
                showAreas(apiResult);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // A failed request is turned into a CODE_FAILED result that carries the error
                // text, so the adapter shows the error through the same path as a server failure.
                showAreas(new ListResult<Area>(ApiResultChecker.CODE_FAILED, throwable.getMessage(), null, null));
            }
        });
    }

    @Override
    public void loadData() {
        // Without a connection no request is made; tapping the error view calls loadData again to
        // retry.
        if (NetworkUtils.isNetworkConnected(this)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            // 没有网络
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    public void showAreas(ListResult<Area> apiResult) {
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }

        // A successful, non-empty list only changes the heading for the current level; e.g. at
        // level 2 with province "A" and an empty city, the heading is "A > " followed by the
        // district prompt.
        if (apiResult.code == 0 && apiResult.items != null && apiResult.items.size() > 0) {
            if (level == 0) {
                areaTitleView.setText(getString(R.string.choose_province));
            }
            if (level == 1) {
                areaTitleView.setText(province + " > " + getString(R.string.choose_city));
            }
            if (level == 2) {
                areaTitleView.setText(province + " > " + (TextUtils.isEmpty(city) ? "" : city + " > ") + getString(R.string.choose_district));
            }
        } else if (apiResult.code == 0) {
            Intent intent = new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district);
            setResult(RESULT_OK, intent);
            finish();
        }

        // Every result is handed to the adapter, which shows the list, the empty state or the
        // error; its retry click calls loadData.
        adapter.showLoadResult(this, loadingLayout, refreshLayout, recyclerView, apiResult.code, apiResult.message, apiResult.items, 1, new View.OnClickListener() {
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Binds each area's name to a row and, on a tap, advances the walk or finishes it according to
     * level and type.
     */
    class AreaAdapter extends CommonAdapter<Area> {
        public AreaAdapter(EasyActivity context) {
            super(context, R.layout.choose_area_item);
        }

        @Override
        public void convert(ViewHolder holder, final Area data, int position) {
            // Rows with no data are left unbound and get no click listener.
            if (data == null) {
                return;
            }

            holder.setText(R.id.choose_area_item_name, data.getAreaname() + "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when ExitHelper.isRapidClick reports a rapid repeat, so one
                    // burst of taps does not change level twice or start two fetches.
                    if (ExitHelper.isRapidClick()) {
                        return;
                    }

                    if (level == 0) {
                        // These ids, like 820000 below, skip the city level: in
                        // TYPE_PROVINCE_AND_CITY the area's name is returned as both province and
                        // city, and in other modes level jumps from 0 to 2 with the same name used
                        // for both.
                        if (data.getId() == 110000 || data.getId() == 120000 || data.getId() == 310000 || data.getId() == 500000) { //直辖市
                            if (type == TYPE_PROVINCE_AND_CITY) {
                                province = data.getAreaname();
                                city = data.getAreaname();
                                district = "";
                                Intent intent = new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // level becomes 2 before the request, so showAreas titles the
                                // answer as a district list.
                                level += 2;
                                province = data.getAreaname();
                                city = data.getAreaname();

                                // Districts here are listed under the parent id plus 100, not the
                                // area's own id; e.g. id 110000 requests the children of 110100.
                                AreaApi.listAreas(ChooseAreaActivity.this, data.getId() + 100).observeToEasyList(Area.class).subscribe(new Consumer<ListResult<Area>>() {
                                    @Override
                                    public void accept(@NonNull ListResult<Area> apiResult) throws Throwable {
                                        showAreas(apiResult);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Throwable {
                                        showAreas(new ListResult<Area>(ApiResultChecker.CODE_FAILED, throwable.getMessage(), null, null));
                                    }
                                });
                            }
                        } else if (data.getId() == 820000) {
                            if (type == TYPE_PROVINCE_AND_CITY) {
                                province = data.getAreaname();
                                city = data.getAreaname();
                                district = "";
                                Intent intent = new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                level += 2;
                                province = data.getAreaname();
                                city = data.getAreaname();

                                AreaApi.listAreas(ChooseAreaActivity.this, data.getId()).observeToEasyList(Area.class).subscribe(new Consumer<ListResult<Area>>() {
                                    @Override
                                    public void accept(@NonNull ListResult<Area> apiResult) throws Throwable {
                                        showAreas(apiResult);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Throwable {
                                        showAreas(new ListResult<Area>(ApiResultChecker.CODE_FAILED, throwable.getMessage(), null, null));
                                    }
                                });
                            }
                        } else {
                            // Any other province moves to level 1, and its own children are listed
                            // as cities.
                            level++;
                            province = data.getAreaname();

                            AreaApi.listAreas(ChooseAreaActivity.this, data.getId()).observeToEasyList(Area.class).subscribe(new Consumer<ListResult<Area>>() {
                                @Override
                                public void accept(@NonNull ListResult<Area> apiResult) throws Throwable {
                                    showAreas(apiResult);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Throwable {
                                    showAreas(new ListResult<Area>(ApiResultChecker.CODE_FAILED, throwable.getMessage(), null, null));
                                }
                            });
                        }
                    } else if (level == 1) {
                        // When only province and city are wanted, the walk ends here and district
                        // is returned empty.
                        if (type == TYPE_PROVINCE_AND_CITY) {
                            level++;
                            city = data.getAreaname();
                            district = "";
                            Intent intent = new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (type == TYPE_FULL) {
                            // In TYPE_FULL, level becomes 2 and the chosen city's children are
                            // listed as districts.
                            level++;
                            city = data.getAreaname();

                            AreaApi.listAreas(ChooseAreaActivity.this, data.getId()).observeToEasyList(Area.class).subscribe(new Consumer<ListResult<Area>>() {
                                @Override
                                public void accept(@NonNull ListResult<Area> apiResult) throws Throwable {
                                    showAreas(apiResult);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Throwable {
                                    showAreas(new ListResult<Area>(ApiResultChecker.CODE_FAILED, throwable.getMessage(), null, null));
                                }
                            });
                        }
                    } else if (level == 2) {
                        // A tap at level 2 completes the pick and returns all three names.
                        district = data.getAreaname();
                        Intent intent = new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }
}
