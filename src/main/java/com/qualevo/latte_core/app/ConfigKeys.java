/*
 * Keys under which Configurator stores settings and Latte.getConfiguration looks them up.
 */
package com.qualevo.latte_core.app;

public enum ConfigKeys {
    API_HOST,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    ICON,
    LOADER_DELAYED,
    WE_CHAT_APP_ID,
    WE_CHAT_APP_SECRET
}
