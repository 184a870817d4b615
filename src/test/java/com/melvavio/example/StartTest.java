package com.melvavio.example;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.qualevo.latte_core.app.ConfigKeys;
import com.qualevo.latte_core.app.Latte;
import com.qualevo.latte_core.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper until the condition holds or five seconds pass. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void launcherCountsDownAndATapSkipsIt() throws Exception {
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.tv_launcher_timer) != null));
        final TextView timer = activity.findViewById(R.id.tv_launcher_timer);
        assertTrue(waitFor(() -> timer.getText().toString().startsWith("跳过")));
        timer.performClick();
        final String shown = timer.getText().toString();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void preferencesKeepEachTypeAndNullRemoves() {
        final Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "MiTime", 60);
        SPUtils.put(context, "circleIsShow", true);
        SPUtils.put(context, "rctoken", "abc");
        assertEquals(60, SPUtils.get(context, "MiTime", 30));
        assertEquals(true, SPUtils.get(context, "circleIsShow", false));
        assertEquals("abc", SPUtils.get(context, "rctoken", ""));
        SPUtils.put(context, "rctoken", null);
        assertEquals("", SPUtils.get(context, "rctoken", ""));
    }

    @Test
    public void configurationGivesWhatTheAppSetAndRefusesWhatItDidNot() {
        final String appId = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        assertEquals("YOUR_WECHAT_APP_ID", appId);
        try {
            Latte.getConfiguration("no such key");
            throw new AssertionError("an unset key must be refused");
        } catch (NullPointerException expected) {
        }
    }
}
