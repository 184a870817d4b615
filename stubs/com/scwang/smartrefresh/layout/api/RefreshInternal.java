// Stand-in for SmartRefreshLayout 1.x: what the layout needs from a header or footer view.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The library's interface also carries drag and animation callbacks such as onFinish; this stub
 * keeps only the view and its colours.
 */
public interface RefreshInternal {
    /** The view that the layout adds above (header) or below (footer) its content. */
    View getView();

    /** colors[0] is the background, colors[1] (if given) the accent. */
    void setPrimaryColors(int... colors);
}
