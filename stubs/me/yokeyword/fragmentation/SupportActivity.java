// Stand-in for Fragmentation's SupportActivity: hosts the root fragment and hands back presses
// to the visible fragments before it pops or finishes.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().executePendingTransactions();
        if (!SupportFragmentDelegate.dispatchBackPressed(getSupportFragmentManager())) {
            finish();
        }
    }
}
