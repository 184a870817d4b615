// Stand-in for SmartRefreshLayout 1.x: the refresh layout as the app's code and listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Marks whether the list has reached its end; while true, load-more does not start. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);

    /** Ends a refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** Ends a load-more and hides the footer. */
    RefreshLayout finishLoadMore();

    /** Ends a load-more and marks that there is no more data. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh as a pull-down would; false if refresh is disabled or one is running. */
    boolean autoRefresh();

    /** Starts a load-more as a pull-up would; false if disabled, busy or there is no more data. */
    boolean autoLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
