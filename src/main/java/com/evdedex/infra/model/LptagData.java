package com.evdedex.infra.model;

/**
 * The LPTAG answer: a positive max retries asks to ask again after the retry timeout (ms).
 */
public class LptagData {

    private final int mMaxRetries;
    private final long mRetryTimeout;
    private final boolean mAutoMessagesFeatureEnabled;

    public LptagData(int maxRetries, long retryTimeout, boolean autoMessagesFeatureEnabled) {
        mMaxRetries = maxRetries;
        mRetryTimeout = retryTimeout;
        mAutoMessagesFeatureEnabled = autoMessagesFeatureEnabled;
    }

    public int getMaxRetries() {
        return mMaxRetries;
    }

    public long getRetryTimeout() {
        return mRetryTimeout;
    }

    public boolean isAutoMessagesFeatureEnabled() {
        return mAutoMessagesFeatureEnabled;
    }
}
