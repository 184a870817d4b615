/*
 * Hosts every delegate in the window's content view, so screens change by fragment transactions
 * rather than by new Activities.
 */
package com.qualevo.latte_core.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qualevo.latte_core.delegates.LatteDelegate;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The single Activity: it only hosts the delegates, starting from setRootDelegate().
 */
public abstract class ProxyActivity extends SupportActivity {

    public abstract LatteDelegate setRootDelegate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager rebuilds the saved delegates itself, so loading the
        // root here as well would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(android.R.id.content, setRootDelegate());
        }
    }
}
