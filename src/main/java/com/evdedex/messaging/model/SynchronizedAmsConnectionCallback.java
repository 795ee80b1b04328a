package com.evdedex.messaging.model;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.messaging.controller.ConnectionsController;

/**
 * Runs the runnable once the brand's connection is ready: at once if it is, else on its
 * "connected" broadcast.
 */
public class SynchronizedAmsConnectionCallback {

    protected final ConnectionsController mConnectionsController;
    protected final String mBrandId;
    private final Runnable mRunnable;
    private LocalBroadcastReceiver mReceiver;
    private boolean mDone;

    public SynchronizedAmsConnectionCallback(ConnectionsController connectionsController, String brandId, Runnable runnable) {
        mConnectionsController = connectionsController;
        mBrandId = brandId;
        mRunnable = runnable;
    }

    /**
     * The receiver is registered before the check, so a state reached in between is not missed.
     */
    public void execute() {
        mReceiver = new LocalBroadcastReceiver.Builder().addAction(getAction()).build(new LocalBroadcastReceiver.IOnReceive() {
            @Override
            public void onBroadcastReceived(Context context, Intent intent) {
                if (mBrandId.equals(intent.getStringExtra(AmsConnection.BRAND_ID_EXTRA)) && isReady()) {
                    run();
                }
            }
        });
        if (isReady()) {
            run();
        }
    }

    protected String getAction() {
        return AmsConnection.BROADCAST_AMS_CONNECTION_UPDATE;
    }

    protected boolean isReady() {
        return mConnectionsController.isSocketReady(mBrandId);
    }

    private synchronized void run() {
        if (mDone) {
            return;
        }
        mDone = true;
        mReceiver.unregister();
        mRunnable.run();
    }
}
