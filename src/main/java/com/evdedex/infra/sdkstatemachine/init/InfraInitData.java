package com.evdedex.infra.sdkstatemachine.init;

import com.evdedex.infra.Interceptors;

/**
 * Carries the SDK version and interceptors given at init; this class has no setters.
 */
public class InfraInitData {
    String mSdkVersion;
    Interceptors mInterceptors;

    public InfraInitData(String mSdkVersion, Interceptors interceptors) {
        this.mSdkVersion = mSdkVersion;
        this.mInterceptors = interceptors;
    }

    public Interceptors getInterceptors() {
        return mInterceptors;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }
}
