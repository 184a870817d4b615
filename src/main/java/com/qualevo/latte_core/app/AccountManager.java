/*
 * Stores the signed-in flag under SIGN_TAG in the default shared preferences, and isSignIn reads
 * false until setSignState has run. Both methods throw unless Latte is configured, because their
 * context comes from Latte.getApplicationContext.
 */
package com.qualevo.latte_core.app;

import android.preference.PreferenceManager;

/**
 * Keeps whether a user is signed in, across restarts.
 */
public class AccountManager {

    private static final String SIGN_TAG = "SIGN_TAG";

    public static void setSignState(boolean state) {
        PreferenceManager.getDefaultSharedPreferences(Latte.getApplicationContext())
                .edit().putBoolean(SIGN_TAG, state).apply();
    }

    public static boolean isSignIn() {
        return PreferenceManager.getDefaultSharedPreferences(Latte.getApplicationContext())
                .getBoolean(SIGN_TAG, false);
    }
}
