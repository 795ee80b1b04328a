/*
 * Holds the version string and Interceptors given at construction and returns them through
 * getters; the fields are package-visible and not final, so same-package code can reassign them.
 */
package com.evdedex.infra.sdkstatemachine.init;

import com.evdedex.infra.Interceptors;

public class InfraInitData {
    String mSdkVersion;
    Interceptors mInterceptors;

    public InfraInitData(String sdkVersion, Interceptors interceptors) {
        this.mSdkVersion = sdkVersion;
        this.mInterceptors = interceptors;
    }

    public Interceptors getInterceptors() {
        return mInterceptors;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }
}
