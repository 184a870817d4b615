/*
 * Reads and writes keys in the default shared preferences through Latte's application context, so
 * none of these methods works before Latte is configured.
 */
package com.qualevo.latte_core.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualevo.latte_core.app.Latte;

/**
 * The signed-in user's profile JSON and the push device tokens.
 */
public final class LattePreference {

    private static final String APP_PREFERENCES_KEY = "profile";

    private static SharedPreferences getAppPreference() {
        return PreferenceManager.getDefaultSharedPreferences(Latte.getApplicationContext());
    }

    public static void setAppProfile(String val) {
        getAppPreference().edit().putString(APP_PREFERENCES_KEY, val).apply();
    }

    public static String getAppProfile() {
        // Returns null when no profile is stored.
        return getAppPreference().getString(APP_PREFERENCES_KEY, null);
    }

    public static void removeAppProfile() {
        getAppPreference().edit().remove(APP_PREFERENCES_KEY).apply();
    }

    /**
     * The key comes from the caller and shares the file with profile and with AccountManager's
     * SIGN_TAG, so reusing either name overwrites that value.
     */
    public static void setAppDeviceToken(String key, String value) {
        getAppPreference().edit().putString(key, value).apply();
    }

    public static String getAppDeviceToken(String key) {
        // Returns an empty string, not null, when the token was never stored.
        return getAppPreference().getString(key, "");
    }
}
