// Stand-in for SmartRefreshLayout 1.x: the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Switches the footer between "loading" and "no more data". */
    void setNoMoreData(boolean noMoreData);
}
