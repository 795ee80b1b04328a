/*
 * Chooses the CSDS host for a brand from string resources. It falls back to a built-in default
 * when the context or brand id is missing, or when the chosen resource is empty.
 */
package com.evdedex.monitoring.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.lp_monitoring_sdk.R$string;

public class DomainBuilder {
    private static String TAG = "DomainBuilder";
    private static String defaultDomain = "adminlogin.evdedex.net";

    public static String getCsdsDomain(Context context, String brandId) {
        if(context == null || TextUtils.isEmpty(brandId)) {
            LPMobileLog.w(TAG, "getCsdsDomain: context or brandId is empty. Using default domain");
            return defaultDomain;
        }

        String csdsDomain;
        // Brand ids starting with "qa" or "le" read the QA resource, and all others read the
        // production one.
        if (brandId.startsWith("qa") || brandId.startsWith("le")) {
            csdsDomain = context.getResources().getString(R$string.csds_qa_url);
        } else {
            csdsDomain = context.getResources().getString(R$string.csds_url);
        }
        if (!TextUtils.isEmpty(csdsDomain)) {
            return csdsDomain;
        } else {
            LPMobileLog.w(TAG, "getCsdsDomain: could not get domain from resources. Using default domain");
            return defaultDomain;
        }
    }
}
