/*
 * Paged list of the user's own feedback, each row showing tag, content, creation time and a
 * four-column grid of its images. loadData checks the network and starts a refresh.
 * Pull-to-refresh fetches page 1 and scrolling to the end fetches the adapter's next page. Both
 * share the request field, so a new fetch cancels the one in flight, and both route success or
 * failure through showList, which lets the adapter update the list, loading layout and refresh
 * state.
 */
package cn.drabevex.android.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.swiperefreshlayout.LoadMoreListener;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class FeedbackUserListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FeedbackAdapter listAdapter;
    /**
     * The single in-flight list request, replaced by each refresh or load-more and disposed in
     * onDestroyView.
     */
    protected Disposable request;

    @Override
    public void loadData(){
        // Without a network it shows an error whose retry runs this check again instead of sending
        // a request.
        if(NetworkUtils.isNetworkConnected(activity)){
            loadingLayout.showLoading("");
            onRefresh();
        }else{
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_activity, container, false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh() {
        // Stops when the activity is finishing, so no request starts for a closed screen.
        if(ActivityUtils.isActivityFinished(activity)) return;
        // Disposing the pending request keeps an older response from arriving after this one.
        if(request!=null && !request.isDisposed()){
            request.dispose();
        }
        request = FeedbackApi.getUserFeedbackList(activity, listAdapter.getPageSize(), 1).observeToEasyList(Feedback.class).subscribe(new Consumer<ListResult<Feedback>>() {
            @Override
            public void accept(ListResult<Feedback> listResult) throws Throwable {
                showList(listResult, 1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Errors become a ListResult with code -1 and no items, so showList handles them
                // like a failed response.
                showList(new ListResult<Feedback>(-1, throwable.getMessage(), null, null), 1);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        recyclerView = ViewBinder.findView(view, R.id.swipe_target);
        TitleBar titleBar = ViewBinder.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.feedback_user_list_title);
        titleBar.addLeftItem(new TitleBar.BackItem(activity));

        listAdapter = new FeedbackAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setupRecyclerView(recyclerView, this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadMore() {
        if(ActivityUtils.isActivityFinished(activity)) return;
        if(request!=null && !request.isDisposed()){
            request.dispose();
        }
        // Asks for the page after the adapter's current one with the same page size; e.g. with
        // page 2 shown it requests page 3.
        request = FeedbackApi.getUserFeedbackList(activity, listAdapter.getPageSize(), listAdapter.getPage()+1).observeToEasyList(Feedback.class).subscribe(new Consumer<ListResult<Feedback>>() {
            @Override
            public void accept(ListResult<Feedback> listResult) throws Throwable {
                // targetPage tells the adapter which page these items belong to: 1 from onRefresh,
                // the next page here.
                showList(listResult, listAdapter.getPage()+1 );
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                showList(new ListResult<Feedback>(-1, throwable.getMessage(), null, null), listAdapter.getPage()+1);
            }
        });
    }

    public void showList(ListResult<Feedback> listResult, int targetPage){
        // Results that arrive after the activity has finished are dropped.
        if(ActivityUtils.isActivityFinished(activity)) return;
        // The retry listener reruns loadData, the same path as the first load.
        listAdapter.showLoadResult(activity, loadingLayout, refreshLayout, recyclerView, listResult.code, listResult.message, listResult.items, targetPage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops callbacks from touching views that no longer exist.
        if(request != null && !request.isDisposed()) {
            request.dispose();
        }
        super.onDestroyView();
    }

    class FeedbackAdapter extends CommonAdapter<Feedback> {

        public FeedbackAdapter(EasyActivity activity) {
            super(activity, R.layout.feedback_user_list_item);
        }

        @Override
        public void convert(ViewHolder holder, Feedback item, int position) {
            if(item!=null){
                holder.setText(R.id.feedback_user_list_item_tag, item.getTag());
                holder.setText(R.id.feedback_user_list_item_content, item.getContent());
                holder.setText(R.id.feedback_user_list_item_createAt, item.getCreateAt());
                RecyclerView recyclerView = holder.findView(R.id.feedback_user_list_item_recyclerview);
                // Each bind sets a new layout manager and adapter on the row's inner grid, so a
                // recycled row shows only this item's images.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
                recyclerView.setAdapter(new ItemImageAdapter(activity, item.getImages()));
            }
        }
    }

    class ItemImageAdapter extends CommonAdapter<String>{

        public ItemImageAdapter(EasyActivity activity, List<String> images) {
            super(activity, R.layout.circle_post_add_image_item, images);
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            if(item!=null){
                // Reuses the add-image cell layout with its delete button hidden, since these
                // images cannot be edited here.
                holder.setVisibility(R.id.circle_post_add_image_item_delete, View.GONE);
                ImageLoader.with(activity).load(item).loadInto((ImageView)holder.findView(R.id.circle_post_add_image_item));
            }
        }
    }

}
