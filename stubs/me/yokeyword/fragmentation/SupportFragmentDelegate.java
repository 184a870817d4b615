// Stand-in for Fragmentation's SupportFragmentDelegate: start/pop/show-hide over the support
// FragmentManager. Each started fragment remembers the one it covered, which pop() shows again.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragmentDelegate {
    private final Fragment mFragment;
    Fragment mPreFragment;
    private Fragment mResultTarget;
    private int mRequestCode;
    private int mResultCode = ISupportFragment.RESULT_CANCELED;
    private Bundle mResultData;

    public SupportFragmentDelegate(ISupportFragment fragment) {
        mFragment = (Fragment) fragment;
    }

    private static SupportFragmentDelegate of(Fragment fragment) {
        return ((ISupportFragment) fragment).getSupportDelegate();
    }

    /**
     * A ViewPager's page has no container of its own: it starts screens for the fragment that
     * holds the pager.
     */
    private SupportFragmentDelegate host() {
        final String tag = mFragment.getTag();
        return tag != null && tag.startsWith("android:switcher:") ? of(mFragment.getParentFragment()).host() : this;
    }

    public void start(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment to, int launchMode) {
        if (host() != this) {
            host().start(to, launchMode);
            return;
        }
        final FragmentManager fm = mFragment.getFragmentManager();
        // Only SINGLETASK is handled here, so SINGLETOP adds a new fragment just as STANDARD does.
        // Fragmentation instead reuses a top fragment of the same class.
        if (launchMode == ISupportFragment.SINGLETASK) {
            final Fragment existing = fm.findFragmentByTag(to.getClass().getName());
            if (existing != null && existing != mFragment) {
                popTo(existing);
                return;
            }
        }
        of((Fragment) to).mPreFragment = mFragment;
        // Unlike Fragmentation, which adds the fragment to the back stack and animates it, this
        // transaction has no back stack entry and no animation. The back key reaches the fragment
        // only through dispatchBackPressed and pop().
        fm.beginTransaction()
                .add(mFragment.getId(), (Fragment) to, to.getClass().getName())
                .hide(mFragment)
                .commitAllowingStateLoss();
    }

    public void startForResult(ISupportFragment to, int requestCode) {
        final SupportFragmentDelegate target = of((Fragment) to);
        target.mResultTarget = mFragment;
        target.mRequestCode = requestCode;
        start(to);
    }

    public void startWithPop(ISupportFragment to) {
        if (host() != this) {
            host().startWithPop(to);
            return;
        }
        of((Fragment) to).mPreFragment = mPreFragment;
        mFragment.getFragmentManager().beginTransaction()
                .add(mFragment.getId(), (Fragment) to, to.getClass().getName())
                .remove(mFragment)
                .commitAllowingStateLoss();
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    /**
     * Removes this fragment and shows the one it covered; a fragment started for a result hands
     * its result to the one that started it.
     */
    public void pop() {
        final FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction().remove(mFragment);
        if (mPreFragment != null && mPreFragment.isAdded()) {
            ft.show(mPreFragment);
        }
        ft.commitAllowingStateLoss();
        if (mResultTarget != null) {
            ((ISupportFragment) mResultTarget).onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    boolean canPop() {
        return mPreFragment != null;
    }

    private void popTo(Fragment target) {
        final FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
        Fragment f = mFragment;
        while (f != null && f != target) {
            ft.remove(f);
            f = of(f).mPreFragment;
        }
        ft.show(target).commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        final FragmentTransaction ft = mFragment.getChildFragmentManager().beginTransaction();
        if (((Fragment) showFragment).isAdded()) {
            ft.show((Fragment) showFragment);
        }
        if (hideFragment != null && hideFragment != showFragment && ((Fragment) hideFragment).isAdded()) {
            ft.hide((Fragment) hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mFragment.getChildFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        final FragmentTransaction ft = mFragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, (Fragment) fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide((Fragment) fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Gives the back press to the visible child first, then to the fragment itself.
     */
    static boolean dispatchBackPressed(FragmentManager fm) {
        final Fragment top = topVisible(fm);
        if (top == null) {
            return false;
        }
        if (dispatchBackPressed(top.getChildFragmentManager()) || ((ISupportFragment) top).onBackPressedSupport()) {
            return true;
        }
        if (of(top).canPop()) {
            of(top).pop();
            return true;
        }
        return false;
    }

    static Fragment topVisible(FragmentManager fm) {
        final java.util.List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            final Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
