/*
 * One eagerly created instance reads and writes a private SharedPreferences file. The file is
 * looked up again through Infra's current application context on every call. Writes use apply, so
 * they return before the value reaches disk.
 */
package com.evdedex.infra.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.infra.Infra;

/**
 * The SDK's SharedPreferences. Each value belongs to a brand: the stored key is brandId + "_" + key.
 */
public class PreferenceManager {

    private static final String PREFERENCES_NAME = "messaging_sdk_preferences";
    private static final PreferenceManager sInstance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return Infra.instance.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String brandKey(String key, String brandId) {
        // With brandId "b1" and key "token", the stored key is "b1_token"; a null brandId gives
        // "null_token".
        return brandId + "_" + key;
    }

    public String getStringValue(String key, String brandId, String defaultValue) {
        return getPreferences().getString(brandKey(key, brandId), defaultValue);
    }

    public void setStringValue(String key, String brandId, String value) {
        getPreferences().edit().putString(brandKey(key, brandId), value).apply();
    }

    public void remove(String key, String brandId) {
        getPreferences().edit().remove(brandKey(key, brandId)).apply();
    }
}
