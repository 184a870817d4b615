/*
 * Builds the province column from the area_cities string array, whose entries are split on '|'
 * with the province as the first field, and keeps each name once in first-seen order. A
 * RecyclerView adapter paints the row at mSelected as highlighted. A tap on any other row moves
 * the highlight and puts a ContentDelegate for that province into the parent fragment's
 * sort_content_container. mSelected is the one piece of state that binding and click handling
 * share, and it must change before the rebind so the new row is painted.
 */
package com.qualevo.latte_ec.main.index.area.arealist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.view.CustomLinearLayoutManager;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.index.area.content.ContentDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The left side of the area picker: the provinces of the area_cities array, in their order.
 * Tapping one shows its cities in the parent's content container; the first is shown at the start.
 */
public class VerticalListDelegate extends LatteDelegate {
    /**
     * Distinct province names. For entries "A|x|..", "A|y|..", "B|z|.." the list becomes [A, B],
     * because contains() rejects the second A.
     */
    private final List<String> mProvinces = new ArrayList<>();
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private int mSelected = 0;

    @Override
    public Object setLayout() {
        return R.layout.delegate_area_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // mProvinces is a field, so the contains check also keeps a second bind of the view from
        // adding the same names again.
        for (String item : getResources().getStringArray(R.array.area_cities)) {
            // split takes a regex, so the pipe must be escaped; index 0 is the text before the
            // first '|', or the whole entry when it has none.
            String province = item.split("\\|")[0];
            if (!mProvinces.contains(province)) {
                mProvinces.add(province);
            }
        }
        RecyclerView recyclerView = rootview.findViewById(R.id.rv_area);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProvinceAdapter());
    }

    private class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ProvinceHolder> {

        @Override
        public ProvinceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_area_province, parent, false);
            return new ProvinceHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProvinceHolder holder, int position) {
            holder.tv_province.setText(mProvinces.get(position));
            // Both colors are set on every bind, because recycled holders would otherwise keep the
            // colors of the row they showed before.
            if (position == mSelected) {
                holder.tv_province.setBackgroundColor(Color.WHITE);
                holder.tv_province.setTextColor(Color.parseColor("#FF7A00"));
            } else {
                holder.tv_province.setBackgroundColor(Color.parseColor("#F5F5F5"));
                holder.tv_province.setTextColor(Color.parseColor("#333333"));
            }
            holder.tv_province.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time, since the position
                    // captured at bind time can be stale once rows are recycled.
                    int position = holder.getLayoutPosition();
                    // A tap on the highlighted row returns early, so its content is not rebuilt.
                    if (position == mSelected) {
                        return;
                    }
                    mSelected = position;
                    // Rebinds every row, so the old row loses the highlight and the new one gains
                    // it.
                    notifyDataSetChanged();
                    // Works only as a child of a fragment whose child manager owns
                    // sort_content_container; replace drops the previous ContentDelegate, and
                    // commitAllowingStateLoss still commits after state has been saved.
                    getParentFragment().getChildFragmentManager().beginTransaction()
                            .replace(R.id.sort_content_container, ContentDelegate.newInstance(mProvinces.get(position)),
                                    ContentDelegate.class.getName())
                            .commitAllowingStateLoss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mProvinces.size();
        }

        class ProvinceHolder extends RecyclerView.ViewHolder {
            TextView tv_province;

            ProvinceHolder(View view) {
                super(view);
                tv_province = view.findViewById(R.id.tv_province);
            }
        }
    }
}
