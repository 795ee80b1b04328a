package com.evdedex.infra;

import android.content.Context;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;

/**
 * The SDK's hold on the host app: its application context and the interceptors given at init.
 */
public class Infra {

    public static final Infra instance = new Infra();

    private Context mAppContext;
    private Interceptors mInterceptors;
    private final LptagEnvironment mLptagEnvironment = new LptagEnvironment();

    /**
     * The LPTAG service domain, a resource value the host app may override.
     */
    public static class LptagEnvironment {
        public String getLptagDomain() {
            return Configuration.getString(R.string.lptag_domain);
        }
    }

    private Infra() {
    }

    public void init(Context context, InfraInitData initData) {
        mAppContext = context.getApplicationContext();
        mInterceptors = initData.getInterceptors();
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    /**
     * May be null when the host app gave none.
     */
    public Interceptors getInterceptors() {
        return mInterceptors;
    }

    public LptagEnvironment getLptagEnvironment() {
        return mLptagEnvironment;
    }
}
