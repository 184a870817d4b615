// Stand-in for Fragmentation's SwipeBackFragment: a SupportFragment whose swipe-back layout
// exists from onCreate on, ready before the view is made.
package me.yokeyword.fragmentation.swipeback;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Lacks the library's attachToSwipeBack, so no view gets wrapped.
 */
public class SwipeBackFragment extends SupportFragment {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(getActivity());
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
