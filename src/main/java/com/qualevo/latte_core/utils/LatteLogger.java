/*
 * Wraps android.util.Log so that a null message is never passed to it, and its json method
 * pretty-prints JSON before logging at debug level.
 */
package com.qualevo.latte_core.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LatteLogger {

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * Logs JSON text indented; anything that is not JSON is logged as it is.
     */
    public static void json(String tag, String json) {
        String text = String.valueOf(json);
        try {
            final String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                // Indents by two spaces per level. If parsing fails, the original untrimmed text
                // is logged instead.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException ignored) {
        }
        Log.d(tag, text);
    }
}
