/*
 * Holds a list of items and leaves it to subclasses to turn each item into a view. MyTagFlowLayout
 * asks it for the count, each item and that item's view.
 */
package com.qualevo.latte_ui;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Supplies the tag views of a MyTagFlowLayout: one view per item of the list.
 */
public abstract class MyTagAdapter {

    private final List<?> mTagDatas;

    public MyTagAdapter(List<?> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so no views are requested.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public Object getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, Object o);
}
