/*
 * Screen delegate that uses the password sign-in layout; onBindView leaves the inflated views
 * untouched, adding no behavior.
 */
package com.qualevo.latte_ec.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_ec.R;

public class OneTDelegate extends LatteDelegate {

    @Override
    public Object setLayout() {
        return R.layout.fragment_password_signin;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {

    }
}
