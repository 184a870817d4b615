/*
 * Keeps one shared settings map. Latte.init stores the context, chained with... calls add values
 * and icon fonts, and configure() registers the fonts with Iconify and sets CONFIG_READY. Every
 * read goes through getConfiguration, which throws until that flag is true, so configure() must
 * end the chain before any setting is used.
 */
package com.qualevo.latte_core.app;

import com.joanzapata.iconify.IconFontDescriptor;
import com.joanzapata.iconify.Iconify;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the app's settings; a value can be read only after configure().
 */
public final class Configurator {

    private static final Configurator INSTANCE = new Configurator();
    private final HashMap<Object, Object> LATTE_CONFIGS = new HashMap<>();
    private final ArrayList<IconFontDescriptor> ICONS = new ArrayList<>();

    private Configurator() {
        // The flag starts as false so that getConfiguration can always unbox it, and it refuses
        // every read until configure() runs.
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
    }

    static Configurator getInstance() {
        return INSTANCE;
    }

    final HashMap<Object, Object> getLatteConfigs() {
        return LATTE_CONFIGS;
    }

    public final void configure() {
        // Icon fonts reach Iconify only here, so a font added with withIcon after configure()
        // waits for another configure() call.
        for (IconFontDescriptor descriptor : ICONS) {
            Iconify.with(descriptor);
        }
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }

    public final Configurator withIcon(IconFontDescriptor descriptor) {
        ICONS.add(descriptor);
        return this;
    }

    public final Configurator withWeChatAppId(String appId) {
        LATTE_CONFIGS.put(ConfigKeys.WE_CHAT_APP_ID, appId);
        return this;
    }

    public final Configurator withWeChatAppSecret(String appSecret) {
        LATTE_CONFIGS.put(ConfigKeys.WE_CHAT_APP_SECRET, appSecret);
        return this;
    }

    public final Configurator withApiHost(String host) {
        LATTE_CONFIGS.put(ConfigKeys.API_HOST, host);
        return this;
    }

    public final Configurator withLoaderDelayed(long delayed) {
        LATTE_CONFIGS.put(ConfigKeys.LOADER_DELAYED, delayed);
        return this;
    }

    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key) {
        if (!(Boolean) LATTE_CONFIGS.get(ConfigKeys.CONFIG_READY)) {
            throw new IllegalStateException("Configuration is not ready, call configure()");
        }
        final Object value = LATTE_CONFIGS.get(key);
        // A key that was never set fails loudly: reading API_HOST without a withApiHost call
        // throws a NullPointerException with the message API_HOST IS NULL.
        if (value == null) {
            throw new NullPointerException(key.toString() + " IS NULL");
        }
        return (T) value;
    }
}
