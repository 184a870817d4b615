/*
 * Extends the flow-layout library's tag adapter with one reset that clears every preset chip
 * selection.
 */
package com.qualevo.latte_ec.mall;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Gives a ScreenTagFlowLayout one chip per item; clearAll unselects every chip.
 */
public abstract class ScreenTagAdapter<T> extends TagAdapter<T> {

    public ScreenTagAdapter(List<T> datas) {
        super(datas);
    }

    public void clearAll() {
        // The cleared list takes effect only when the layout redraws, which notifyDataChanged
        // triggers; because the list is cleared first, the rebuilt chips start with no preset
        // selection.
        getPreCheckedList().clear();
        notifyDataChanged();
    }
}
