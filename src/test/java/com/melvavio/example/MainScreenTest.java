/*
 * Robolectric tests of the main screen as reached from the launcher. The first test walks from
 * launch to the home index and checks that tabs 1, 3 and 4 each open sign-in for a user who is not
 * signed in, and that popping sign-in returns to the index. The second test closes the app after
 * reaching the main screen and checks that the captured bottom delegate is no longer registered on
 * the default EventBus.
 */
package com.melvavio.example;

import android.view.ViewGroup;

import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.signup.SignInDelegate;

import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherLeadsToHomeAndSignedOutTabsAskForSignIn() {
        final ExampleActivity activity = AppRunner.startToMain();
        assertNotNull(shown(activity, IndexDelegate.class));
        final ViewGroup bar = shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom);
        // Each tap starts from the index, because the loop waits for the index to come back after
        // popping sign-in before it taps the next tab.
        for (int tab : new int[]{1, 3, 4}) {
            bar.getChildAt(tab).performClick();
            final SignInDelegate signIn = waitShown(activity, SignInDelegate.class);
            signIn.pop();
            waitShown(activity, IndexDelegate.class);
        }
    }

    @Test
    public void aClosedAppsMainScreenHearsNoMoreEvents() {
        final ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        assertTrue(waitFor(() -> app.get().findViewById(R.id.tv_launcher_timer) != null));
        app.get().findViewById(R.id.tv_launcher_timer).performClick();
        final EcBottomDelegate main = waitShown(app.get(), EcBottomDelegate.class);
        // Pause, stop and destroy run in that order, as on a real close. After destroy, the
        // delegate captured before the close must not be registered on the default bus.
        app.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }
}
