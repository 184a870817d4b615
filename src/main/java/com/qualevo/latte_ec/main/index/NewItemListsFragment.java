/*
 * Shows a four-column grid of items in a recycler view, then reads stored latitude and longitude
 * strings and logs them. onBindView finds the recycler view, attaches a grid layout manager and an
 * inner adapter built from the lists field, and only afterwards calls initdata. The adapter
 * inflates one item layout per cell, and binding leaves each cell as inflated.
 */
package com.qualevo.latte_ec.main.index;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.R;

import java.util.List;

public class NewItemListsFragment extends LatteDelegate {
    private RecyclerView mRecycleView;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<IndexXianzhiListsBean> lists;
    private String latitude, longitude;

    @Override
    public Object setLayout() {
        return R.layout.recycleview;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mRecycleView = rootview.findViewById(R.id.recycleView);
        // Span count 4: with 10 items, the grid lays out rows of 4, 4 and 2.
        mLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecycleView.setLayoutManager(mLayoutManager);
        // The adapter keeps this list reference, and lists is still null here, so the grid starts
        // with no items.
        mRecycleView.setAdapter(new Myadapter(getContext(), lists));
        initdata();
    }

    class Myadapter extends RecyclerView.Adapter<Myadapter.IndexItemHolder> {

        private LayoutInflater inflater;
        private List<IndexXianzhiListsBean> mDatas;
        private Context mContext;

        public Myadapter(Context context, List<IndexXianzhiListsBean> datas) {
            this.mContext = context;
            mDatas = datas;
            inflater = LayoutInflater.from(mContext);
        }


        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(IndexItemHolder holder, int position) {
        }

        @Override
        public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View view = inflater.inflate(R.layout.item_indexitem, parent, false);
            return new IndexItemHolder(view);
        }


        class IndexItemHolder extends RecyclerView.ViewHolder {
            ImageView iv;
            TextView tv;

            public IndexItemHolder(View view) {
                super(view);
                tv = view.findViewById(R.id.tv_item);
                iv = view.findViewById(R.id.iv_item);
            }
        }
    }

    private void initdata() {
        // Each value falls back to the empty string when nothing was saved, and the cast expects a
        // stored string.
        latitude = (String) SPUtils.get(getContext(), "lat", "");
        longitude = (String) SPUtils.get(getContext(), "lon", "");
        LatteLogger.i("location", "latitude" + latitude + "longitude " + " " + longitude);
    }
}
