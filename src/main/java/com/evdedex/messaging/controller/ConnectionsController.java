/*
 * Keeps one AmsConnection per brand id and a map from subscription id to brand id, and routes
 * per-brand calls to the matching connection, with most calls doing nothing or returning a default
 * when the brand has none. Connections are created or re-initialized through addNewConnection. A
 * local broadcast receiver fans connectivity changes out to every registered brand as
 * network-available or network-lost calls. Shutdown unregisters that receiver and then shuts each
 * connection down, reporting to the caller through a counting listener once all have finished.
 * Subscription-keyed calls look up the brand first and then its connection.
 */
package com.evdedex.messaging.controller;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.Clearable;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownAsync;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.AmsConnection;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConnectionsController implements ShutDownAsync, Clearable {
    static final String TAG = ConnectionsController.class.getSimpleName();

    /**
     * Null until initConnectionReceiver registers it and set back to null by
     * unregisterConnectionReceiver, so null means not registered.
     */
    protected LocalBroadcastReceiver mConnectionReceiver = null;
    protected Messaging mController;

    /**
     * Brand id to AmsConnection; raw type, so getConnection casts each value on the way out.
     */
    protected Map mBrandConnection;
    /**
     * Subscription id to brand id; setSubscription keeps at most one subscription per brand.
     */
    protected Map mSubscriptionBrand;


    public ConnectionsController(Messaging controller) {
        mController = controller;
        mBrandConnection = new HashMap();
        mSubscriptionBrand = new HashMap();
    }

    /**
     * A brand is added only once; a repeated call re-runs init on the existing connection instead
     * of replacing it, so its stored state such as clock diff and last update time stays with the
     * same object.
     */
    public void addNewConnection(String brandId) {
        if (getConnection(brandId) == null) {
            LPMobileLog.i(TAG, "Adding new AmsConnection: " + brandId);
            mBrandConnection.put(brandId, new AmsConnection(mController, brandId));
        } else {
            getConnection(brandId).init();
        }
    }

    /**
     * Drops the maps without shutting connections down or unregistering the receiver; call
     * shutDown first if the connections must stop.
     */
    public void clear() {
        mSubscriptionBrand.clear();
        mBrandConnection.clear();
    }

    public void clearLastUpdateTime(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return;
        }
        connection.setLastUpdateTime(0);
    }

    public void connect(String brandId) {
        connect(brandId, false, false);
    }

    /**
     * The two flags are passed straight to startConnecting; the one-argument overload passes false
     * for both.
     */
    public void connect(String brandId, boolean secondaryConnect, boolean taskSuccess) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return;
        }
        connection.startConnecting(secondaryConnect, taskSuccess);
    }

    public void disconnect(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return;
        }
        connection.startDisconnecting();
    }

    public String getBrandIDForSubscription(String subscriptionId) {
        return (String) mSubscriptionBrand.get(subscriptionId);
    }

    /**
     * Returns 0 for an unknown brand, which callers cannot tell apart from a real zero offset.
     */
    public long getClockDiff(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return 0;
        }
        return connection.getClockDiff();
    }

    public AmsConnection getConnection(String brandId) {
        return (AmsConnection) mBrandConnection.get(brandId);
    }

    public long getLastUpdateTime(String brandId) {
        AmsConnection connection = getConnection(brandId);
        return connection == null ? 0 : connection.getLastUpdateTime();
    }

    /**
     * Reverse lookup by linear scan over the subscription map; returns null when the brand has no
     * subscription.
     */
    public String getSubscriptionId(String brandId) {
        for (Map.Entry entry : (Set<Map.Entry<String, String>>) mSubscriptionBrand.entrySet()) {
            if (entry.getValue().equals(brandId))
                return (String) entry.getKey();
        }
        return null;
    }

    /**
     * Idempotent: a second call while a receiver is registered does nothing, so it is not
     * registered twice.
     */
    public void initConnectionReceiver() {
        if (mConnectionReceiver == null) {
            LPMobileLog.d(TAG, "Registering Connection Receiver");

            mConnectionReceiver = new LocalBroadcastReceiver.Builder()
                    .addAction("CONNECTION_CONNECTED")
                    .addAction("CONNECTION_DISCONNECTED")
                    .build(new LocalBroadcastReceiver.IOnReceive() {
                        @Override
                        public void onBroadcastReceived(Context context, Intent intent) {
                            LPMobileLog.d(TAG, "-----Broadcast----- " + intent.getAction());

                            switch (intent.getAction()) {
                                case "CONNECTION_CONNECTED":
                                    onResumeConnection();
                                    break;
                                case "CONNECTION_DISCONNECTED":
                                    // On disconnect every known brand gets networkLost;
                                    // onResumeConnection does the mirror step with
                                    // networkAvailable on connect.
                                    for (String brandId : (Set<String>) mBrandConnection.keySet()) {
                                        networkLost(brandId);
                                    }
                                    break;
                            }
                        }
                    });
        }
    }

    public boolean isConnecting(String brandId) {
        AmsConnection connection = getConnection(brandId);
        return (connection != null) && (connection.isConnecting());
    }

    public boolean isFirstNotificationAfterSubscribe(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return false;
        }
        return connection.isFirstNotificationAfterSubscribe();
    }

    /**
     * Keyed by subscription id, not brand id: the subscription map gives the brand, and an unknown
     * subscription yields a null brand, no connection and false.
     */
    public boolean isLastUpdateTimeExists(String subscriptionID) {
        AmsConnection connection = getConnection((String) mSubscriptionBrand.get(subscriptionID));
        return (connection != null) && (connection.isLastUpdateTimeExists());
    }

    public boolean isSocketOpen(String brandId) {
        AmsConnection connection = getConnection(brandId);
        return (connection != null) && (connection.isSocketOpen());
    }

    public boolean isSocketReady(String brandId) {
        AmsConnection connection = getConnection(brandId);
        return (connection != null) && (connection.isSocketReady());
    }

    public boolean isUpdated(String brandId) {
        AmsConnection connection = getConnection(brandId);
        return (connection != null) && (connection.isUpdated());
    }

    public void moveToBackground(String brandId, long backgroundTimeoutMillis) {
        AmsConnection connection = getConnection(brandId);
        if (connection != null) {
            connection.moveToBackground(backgroundTimeoutMillis);
        }
    }

    public void moveToForeground(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection != null) {
            connection.moveToForeground();
        }
    }

    public void networkAvailable(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return;
        }
        connection.networkAvailable();
    }

    public void networkLost(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return;
        }
        connection.networkLost();
    }

    protected void onResumeConnection() {
        for (String brandId : (Set<String>) mBrandConnection.keySet()) {
            networkAvailable(brandId);
        }
    }

    /**
     * Returns null for an unknown brand; otherwise the connection's registerSocket result.
     */
    public AmsConnection.AmsSocketState registerSocket(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return null;
        }
        return connection.registerSocket();

    }

    public void serviceStarted(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection != null) {
            connection.serviceStarted();
        }
    }

    public void serviceStopped(String brandId) {
        AmsConnection connection = getConnection(brandId);
        if (connection != null) {
            connection.serviceStopped();
        }
    }

    /**
     * Unlike the other per-brand calls, this has no missing-connection check, so it needs a
     * connection for brandId to exist already.
     */
    public void setClockDiff(String brandId, long timeDiffInMilli) {
        getConnection(brandId).setClock(timeDiffInMilli);
    }

    public void setFirstNotificationAfterSubscribe(String brandId, boolean firstNotificationAfterSubscribe) {
        AmsConnection connection = getConnection(brandId);
        if (connection == null) {
            return;
        }
        connection.setFirstNotificationAfterSubscribe(firstNotificationAfterSubscribe);
    }

    /**
     * Resolves the brand through the subscription map, as in isLastUpdateTimeExists; an unknown
     * subscription changes nothing.
     */
    public void setLastUpdateTime(String subscriptionId, long lastUpdate) {
        AmsConnection connection = getConnection((String) mSubscriptionBrand.get(subscriptionId));
        if (connection == null) {
            return;
        }
        connection.setLastUpdateTime(lastUpdate);
    }

    /**
     * Removes every existing entry that points to this brand before adding the new one. Example:
     * with {s1→A} and setSubscription(A, s2), s1 is removed and the map becomes {s2→A}.
     */
    public void setSubscription(String brandId, String subscriptionId) {
        Iterator iterator = mSubscriptionBrand.entrySet().iterator();
        while (iterator.hasNext()) {
            if (((Map.Entry) iterator.next()).getValue().equals(brandId)) {
                iterator.remove();
            }
        }
        mSubscriptionBrand.put(subscriptionId, brandId);
    }

    /**
     * The receiver is unregistered first so connectivity broadcasts no longer reach connections
     * while they shut down.
     */
    public void shutDown(ShutDownCompletionListener listener) {
        unregisterConnectionReceiver();

        Collection connections = mBrandConnection.values();
        int numOfConnections = connections.size();
        // With no connections the listener is told right away; otherwise one shared counting
        // listener is created, so the caller gets a single completion after all connections
        // report.
        if (numOfConnections > 0) {
            AmsConnectionShutDownCompletionListener connectionsListener = new AmsConnectionShutDownCompletionListener(numOfConnections, listener);
            for (AmsConnection connection: (Collection<AmsConnection>) connections) {
                connection.shutDown(connectionsListener);
            }
        } else {
            listener.shutDownCompleted();
        }
    }

    public void unregisterConnectionReceiver() {
        if (mConnectionReceiver != null) {
            LPMobileLog.d(TAG, "Unregistering Connection Receiver");

            mConnectionReceiver.unregister();
            mConnectionReceiver = null;
        }
    }
}
