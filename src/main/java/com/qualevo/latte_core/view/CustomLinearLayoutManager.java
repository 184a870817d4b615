/*
 * Subclasses LinearLayoutManager with one constructor that only forwards the context and overrides
 * nothing, so it lays out exactly as its parent does.
 */
package com.qualevo.latte_core.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical LinearLayoutManager the list screens install on their RecyclerViews.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
