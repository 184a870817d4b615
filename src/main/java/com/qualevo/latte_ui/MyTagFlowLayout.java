/*
 * Builds its children once per setAdapter call. Each adapter view gets a click listener that
 * reports its position to the current tag listener.
 */
package com.qualevo.latte_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * A FlowLayout that takes its tags from a MyTagAdapter and reports taps on them. Setting an
 * adapter replaces the tags shown before.
 */
public class MyTagFlowLayout extends FlowLayout {

    private OnTagClickListener mOnTagClickListener;

    public MyTagFlowLayout(Context context) {
        super(context);
    }

    public MyTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(MyTagAdapter adapter) {
        removeAllViews();
        // Later changes to the adapter's list are not shown until setAdapter is called again.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Copied into a final local so each listener keeps its own index; for example, the
            // third tag always reports 2.
            final int position = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after
                    // setAdapter. Its boolean result is ignored.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, MyTagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
