/*
 * Helpers that drive the app under Robolectric as a user would. All waiting goes through waitFor,
 * which idles the main looper and then sleeps in real time, so answers from the network can arrive
 * between polls. settle and smsCode both read TestExampleApp.SERVER_LOG: settle waits for it to
 * stop growing, and smsCode pulls codes out of it. shown and waitShown find visible fragments
 * through nested fragment managers, and click settles after every click so the requests it
 * triggers have answered.
 */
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
        // That is 200 polls 50 ms apart, about ten seconds of sleep plus idling time.
        for (int i = 0; i < 200; i++) {
            // Pending main-looper tasks run before each check, so waitFor(() -> true) is also used
            // simply to run them once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return false;
    }


    /** Starts the app, skips the launcher and returns once the main screen shows. */
    static ExampleActivity startToMain() {
        // setup() takes the activity through create, start and resume.
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Clicking the launcher's timer skips its countdown.
        assertTrue(waitFor(() -> activity.findViewById(R.id.tv_launcher_timer) != null));
        activity.findViewById(R.id.tv_launcher_timer).performClick();
        assertTrue(waitFor(() -> shown(activity, EcBottomDelegate.class) != null));
        // Settling here lets the main screen's start-up requests answer before the test begins.
        settle();
        return activity;
    }

    /** The shown fragment of that class, searched through every fragment manager, or null. */
    static <T extends Fragment> T shown(ExampleActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * The search is depth-first in getFragments order, so the first match wins among several.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // A fragment that is not added or is hidden is skipped together with all of its
            // children.
            if (f.isAdded() && !f.isHidden()) {
                // A fragment matches only once it has a view, so one that is still being created
                // is not returned.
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
        settle();
    }

    /** Waits until the calls in flight have answered: the server's log stays still a while. */
    static void settle() {
        // seen[0] holds the last log length and seen[1] the number of polls in a row without
        // change. Starting at -1 means the first poll never counts as unchanged.
        final int[] seen = {-1, 0};
        waitFor(() -> {
            seen[1] = TestExampleApp.SERVER_LOG.length() == seen[0] ? seen[1] + 1 : 0;
            seen[0] = TestExampleApp.SERVER_LOG.length();
            // Six unchanged polls take about 300 ms. If the log keeps growing for ten seconds,
            // settle returns without failing.
            return seen[1] >= 6;
        });
    }

    static void type(View root, int id, String text) {
        ((android.widget.TextView) root.findViewById(id)).setText(text);
    }

    /** Waits for the SMS code the server stand-in 'delivers' to that phone (its log). */
    static String smsCode(String phone) {
        // Only six-digit codes logged for exactly this phone match.
        final java.util.regex.Pattern sms = java.util.regex.Pattern.compile("SMS code for " + phone + ": (\\d{6})");
        final String[] code = new String[1];
        assertTrue("no SMS code for " + phone, waitFor(() -> {
            final java.util.regex.Matcher m = sms.matcher(TestExampleApp.SERVER_LOG);
            // Every match is scanned and the last one is kept, so a resent code replaces an
            // earlier one.
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        }));
        return code[0];
    }

    /** Waits for a toast with that text. */
    static void toast(String text) {
        // Only the latest toast is compared, so a toast with the same text left over from an
        // earlier step passes at once.
        assertTrue("no toast " + text, waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }
}
