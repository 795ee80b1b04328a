/*
 * Wraps one BroadcastReceiver that is registered with LocalBroadcastManager on Infra's application
 * context, so callers supply only the actions and an IOnReceive callback. Builder collects the
 * actions into one IntentFilter, and build passes that filter to a new instance and registers it
 * before returning. The mRegistered flag turns repeated register or unregister calls into no-ops.
 */
package com.evdedex.infra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the SDK's local broadcasts of the given actions. build registers it at once.
 */
public class LocalBroadcastReceiver {

    public interface IOnReceive {
        void onBroadcastReceived(Context context, Intent intent);
    }

    public static class Builder {
        /**
         * The receiver takes this same IntentFilter object, not a copy.
         */
        private final IntentFilter mFilter = new IntentFilter();

        public Builder addAction(String action) {
            mFilter.addAction(action);
            return this;
        }

        public LocalBroadcastReceiver build(IOnReceive onReceive) {
            LocalBroadcastReceiver receiver = new LocalBroadcastReceiver(mFilter, onReceive);
            receiver.register();
            return receiver;
        }
    }

    private final IntentFilter mFilter;
    private final BroadcastReceiver mReceiver;
    private boolean mRegistered;

    private LocalBroadcastReceiver(IntentFilter filter, final IOnReceive onReceive) {
        mFilter = filter;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each intent that matches the filter goes to the callback unchanged, on the
                // thread LocalBroadcastManager delivers on.
                onReceive.onBroadcastReceived(context, intent);
            }
        };
    }

    public void register() {
        if (!mRegistered) {
            // The application context from Infra is used, so registration is not tied to an
            // Activity; the receiver stays registered until unregister is called.
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).registerReceiver(mReceiver, mFilter);
            mRegistered = true;
        }
    }

    public void unregister() {
        if (mRegistered) {
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
}
