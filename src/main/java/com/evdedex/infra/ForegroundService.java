package com.evdedex.infra;

import android.text.TextUtils;

/**
 * Knows which target's conversation the host app shows in the foreground, if any.
 */
public class ForegroundService {

    private static final ForegroundService sInstance = new ForegroundService();

    private volatile String mForegroundTargetId;

    public static ForegroundService getInstance() {
        return sInstance;
    }

    /**
     * Called by the UI when a conversation comes to the foreground; null when it leaves.
     */
    public void setForegroundTarget(String targetId) {
        mForegroundTargetId = targetId;
    }

    public boolean isTargetForeground(String targetId) {
        return TextUtils.equals(mForegroundTargetId, targetId);
    }
}
