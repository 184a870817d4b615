/*
 * Delegate that supplies the shared recycler view layout and, once its view is bound, runs a data
 * setup step whose body is empty.
 */
package com.qualevo.latte_ec.main.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_ec.R;

public class NearByItemListsFragment extends LatteDelegate {
    private double latitude, longitude;
    private RecyclerView recycleView;

    /**
     * The same layout resource that NewItemListsFragment returns.
     */
    @Override
    public Object setLayout() {
        return R.layout.recycleview;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initdata();
    }

    private void initdata() {
    }
}
