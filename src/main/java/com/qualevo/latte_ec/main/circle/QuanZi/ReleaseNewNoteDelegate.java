/*
 * Delegate that inflates delegate_releasenewnote and binds nothing in onBindView, so the screen
 * shows only its static layout.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_ec.R;

public class ReleaseNewNoteDelegate extends LatteDelegate {



    @Override
    public Object setLayout() {
        return R.layout.delegate_releasenewnote;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {

    }


}
