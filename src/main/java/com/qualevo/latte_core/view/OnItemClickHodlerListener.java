/*
 * Row click callback that also passes the clicked row's ViewHolder.
 */
package com.qualevo.latte_core.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickHodlerListener {
    void onItemHolderClick(View itemView, int postion, RecyclerView.ViewHolder holder);

}
