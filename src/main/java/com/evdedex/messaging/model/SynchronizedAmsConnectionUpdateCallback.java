package com.evdedex.messaging.model;

import com.evdedex.messaging.controller.ConnectionsController;

/**
 * Runs the runnable once the brand's connection is updated (the first conversation changes after
 * subscribing are in): at once if it is, else on its "updated" broadcast.
 */
public class SynchronizedAmsConnectionUpdateCallback extends SynchronizedAmsConnectionCallback {

    public SynchronizedAmsConnectionUpdateCallback(ConnectionsController connectionsController, String brandId, Runnable runnable) {
        super(connectionsController, brandId, runnable);
    }

    @Override
    protected String getAction() {
        return AmsConnection.BROADCAST_AMS_CONNECTION_UPDATED;
    }

    @Override
    protected boolean isReady() {
        return mConnectionsController.isUpdated(mBrandId);
    }
}
