/*
 * Callback that RefreshLayout invokes each time loading more is switched on.
 */
package com.dalviria.easyandroid.view.swiperefreshlayout;

/**
 * Description: 加载更多监听器
 */
public interface LoadMoreListener {

    void onLoadMore();
}
