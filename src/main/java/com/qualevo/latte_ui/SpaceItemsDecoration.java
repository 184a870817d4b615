/*
 * Computes offsets from the adapter position alone, so each item is expected to take exactly one
 * column, filled left to right.
 */
package com.qualevo.latte_ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for grids of spanCount columns: space between the columns (none at the outer edges)
 * and space below every item. Every item gets the same total horizontal offset, so all cells
 * keep the same width.
 */
public class SpaceItemsDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public SpaceItemsDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, keeps the offsets it was
        // given.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example with space 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets 10
        // and 10, and column 2 gets 20 and 0. Each column therefore loses 20 px, and every gap
        // between columns is 30.
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}
