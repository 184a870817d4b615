/*
 * Follows the launcher countdown to the main screen. The timer view must appear showing "跳过" text
 * while EcBottomDelegate is not yet shown. Once the main screen shows, the timer's last text must
 * be zero seconds and its view must be gone. After settling, no sign-in error toast may have
 * appeared.
 */
package com.melvavio.example;

import android.widget.TextView;

import com.qualevo.latte_ec.main.EcBottomDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melvavio.example.AppRunner.settle;
import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theMainScreenOpensAfterTheCountdown() {
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The timer view may not exist right after setup, so the test waits for it before holding
        // a reference.
        assertTrue(waitFor(() -> activity.findViewById(R.id.tv_launcher_timer) != null));
        final TextView timer = activity.findViewById(R.id.tv_launcher_timer);
        assertTrue(waitFor(() -> timer.getText().toString().startsWith("跳过")));
        // While the countdown still runs, the main screen must not be shown yet.
        assertNull(shown(activity, EcBottomDelegate.class));
        assertTrue(waitFor(() -> shown(activity, EcBottomDelegate.class) != null));
        // The text is read from the reference kept earlier, because the view is no longer in the
        // activity.
        assertEquals("跳过\n0秒", timer.getText().toString());
        assertNull(activity.findViewById(R.id.tv_launcher_timer));
        settle();
        // The check comes after settle(), so a toast raised by a call still in flight would have
        // been recorded.
        assertFalse(ShadowToast.showedToast("用户未登录或手机号不符"));
    }
}
