package com.melvavio.example;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.qualevo.latte_ec.main.EcBottomDelegate;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a person would: starts it, waits for screens, finds what is shown. */
final class AppRunner {

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Starts the app, skips the launcher and returns once the main screen shows. */
    static ExampleActivity startToMain() {
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.tv_launcher_timer) != null));
        activity.findViewById(R.id.tv_launcher_timer).performClick();
        assertTrue(waitFor(() -> shown(activity, EcBottomDelegate.class) != null));
        return activity;
    }

    /** The shown fragment of that class, searched through every fragment manager, or null. */
    static <T extends Fragment> T shown(ExampleActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return type.cast(f);
                }
                final T child = find(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Waits for a shown fragment of that class and returns it. */
    static <T extends Fragment> T waitShown(ExampleActivity activity, Class<T> type) {
        assertTrue(type.getSimpleName() + " is not shown", waitFor(() -> shown(activity, type) != null));
        return shown(activity, type);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        waitFor(() -> true);
    }
}
