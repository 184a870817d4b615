// Stand-in for zhy FlowLayout: the adapter that gives TagFlowLayout one view per item and preselected tags.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    /** TagFlowLayout listens here to rebuild its tags. */
    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    /**
     * Takes only a List; the library's array constructor, setSelectedList, setSelected, onSelected
     * and unSelected are absent, so preselection goes through getPreCheckedList alone.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** The live set of preselected positions; a subclass may clear it and notify. */
    public Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    /** Rebuilds every tag from the data, the selection starting again from the preselected set. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }
}
