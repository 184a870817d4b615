/*
 * Fronts the shared Configurator: init records the context and returns the configurator for
 * chaining, and the getters read through it.
 */
package com.qualevo.latte_core.app;

import android.content.Context;

/**
 * Entry to the app-wide configuration: init(context) starts the chain that configure() ends.
 */
public final class Latte {

    public static Configurator init(Context context) {
        Configurator.getInstance().getLatteConfigs()
                .put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return Configurator.getInstance();
    }

    public static <T> T getConfiguration(Object key) {
        return Configurator.getInstance().getConfiguration(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }
}
