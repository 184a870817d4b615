package com.melvavio.example;

import android.view.ViewGroup;

import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.signup.SignInDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherLeadsToHomeAndSignedOutTabsAskForSignIn() {
        final ExampleActivity activity = AppRunner.startToMain();
        assertNotNull(shown(activity, IndexDelegate.class));
        final ViewGroup bar = shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom);
        for (int tab : new int[]{1, 3, 4}) {
            bar.getChildAt(tab).performClick();
            final SignInDelegate signIn = waitShown(activity, SignInDelegate.class);
            signIn.pop();
            waitShown(activity, IndexDelegate.class);
        }
    }
}
