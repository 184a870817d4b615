/*
 * Gives every screen a swipe-back fragment whose view is built in onCreateView, plus two helpers:
 * onUiThreadLater moves bridge calls to the UI thread, and getProxyActivity returns the hosting
 * activity.
 */
package com.qualevo.latte_core.delegates;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevo.latte_core.activities.ProxyActivity;

import me.yokeyword.fragmentation.swipeback.SwipeBackFragment;

/**
 * Base of every screen: the view comes from setLayout() (a layout id or a View) and is handed to
 * onBindView.
 */
public abstract class LatteDelegate extends SwipeBackFragment {

    /**
     * Must return either a layout resource id as an Integer or a ready View; any other value
     * throws in onCreateView.
     */
    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Object layout = setLayout();
        final View rootView;
        if (layout instanceof Integer) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            rootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() type must be int or View!");
        }
        // Runs before the view is attached, so subclasses can look up and wire their child views
        // here.
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    /**
     * A web page's bridge calls come in on the JavaBridge thread: one that touches the WebView,
     * views or fragments is posted to the UI thread, and true tells it to stop there.
     */
    protected final boolean onUiThreadLater(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        // Returns before the call runs; the main looper runs it later, in the order it was posted.
        new Handler(Looper.getMainLooper()).post(call);
        return true;
    }

    public final ProxyActivity getProxyActivity() {
        // The cast throws ClassCastException if the delegate is hosted by an activity that is not
        // a ProxyActivity.
        return (ProxyActivity) _mActivity;
    }
}
