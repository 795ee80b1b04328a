package com.evdedex.messaging.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.LocalBroadcast;

/**
 * Keeps the effective time to respond (TTR) and the off-hours resume time of one target's
 * conversation, and tells the UI when either changes.
 */
public class TTRManager {

    private static final String TAG = "TTRManager";

    private final String mTargetId;
    /**
     * Epoch ms by which an agent is expected to respond, -1 when unknown.
     */
    private long mEffectiveTTR = -1;
    /**
     * Epoch ms when off hours end, -1 when not in off hours.
     */
    private long mDelayTillWhen = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mShowTTR = new Runnable() {
        @Override
        public void run() {
            sendTTRIntent();
        }
    };

    public TTRManager(String targetId) {
        mTargetId = targetId;
    }

    /**
     * @param ttrValue   seconds from the conversation start, -1 when not given
     * @param manualETTR an agent-set epoch ms, -1 when not given; it wins over ttrValue
     */
    public void updateTTR(long startTs, long ttrValue, long manualETTR, long delayTillWhen, long clockDiff) {
        if (delayTillWhen != mDelayTillWhen) {
            mDelayTillWhen = delayTillWhen;
            AmsConversations.sendOffHoursIntent(mTargetId, getDelayTillWhen(), true);
        }
        long effectiveTTR = manualETTR > 0 ? manualETTR + clockDiff
                : ttrValue > 0 ? startTs + clockDiff + ttrValue * DateUtils.SECOND_IN_MILLIS : -1;
        if (effectiveTTR != mEffectiveTTR) {
            mEffectiveTTR = effectiveTTR;
            // Off hours take the place of the TTR message.
            if (effectiveTTR != -1 && getDelayTillWhen() == -1) {
                mHandler.removeCallbacks(mShowTTR);
                mHandler.post(mShowTTR);
            }
        }
    }

    /**
     * @return the off-hours resume time, or -1 when it has passed or none is set
     */
    public long getDelayTillWhen() {
        return mDelayTillWhen > System.currentTimeMillis() ? mDelayTillWhen : -1;
    }

    private void sendTTRIntent() {
        long diff = Math.max(mEffectiveTTR - System.currentTimeMillis(), 0);
        Bundle bundle = new Bundle();
        bundle.putString("CONVERSATION_TARGET_ID", mTargetId);
        bundle.putParcelable("CONVERSATION_TTR_TIME", new TimeBundle(diff));
        LPMobileLog.d(TAG, "Sending TTR update, time left (ms): " + diff);
        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_CONVERSATION_TTR", bundle);
    }

    public void resetEffectiveTTR() {
        cancelAll();
        mEffectiveTTR = -1;
    }

    /**
     * Drops any TTR message not yet sent.
     */
    public void cancelAll() {
        mHandler.removeCallbacks(mShowTTR);
    }

    public void clear() {
        resetEffectiveTTR();
        mDelayTillWhen = -1;
    }

    public void shutDown() {
        cancelAll();
    }
}
