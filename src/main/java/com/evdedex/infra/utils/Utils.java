package com.evdedex.infra.utils;

import android.content.res.Resources;

import com.evdedex.infra.Infra;

public class Utils {

    /**
     * The host app's resources, where the SDK's resource values live.
     */
    public static Resources getResources() {
        return Infra.instance.getApplicationContext().getResources();
    }
}
