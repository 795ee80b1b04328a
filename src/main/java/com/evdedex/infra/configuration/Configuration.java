package com.evdedex.infra.configuration;

import com.evdedex.infra.Infra;

/**
 * The SDK's settings are resource values, read through the host app's context so that the host
 * app can override them.
 */
public final class Configuration {

    private Configuration() {
    }

    public static String getString(int resId) {
        return Infra.instance.getApplicationContext().getResources().getString(resId);
    }

    public static boolean getBoolean(int resId) {
        return Infra.instance.getApplicationContext().getResources().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return Infra.instance.getApplicationContext().getResources().getInteger(resId);
    }
}
