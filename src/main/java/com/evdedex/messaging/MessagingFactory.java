package com.evdedex.messaging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;

import com.evdedex.infra.Infra;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.ShutDownEvdeDexCallBack;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.sdkstatemachine.InfraStateMachine;
import com.evdedex.infra.sdkstatemachine.events.InitEvent;
import com.evdedex.infra.sdkstatemachine.events.ShutDownEvent;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.ShutDownProcess;
import com.evdedex.infra.utils.LocalBroadcast;

/**
 * The SDK's start: a host app calls init with its Context, then reaches the one Messaging through
 * getController.
 */
public class MessagingFactory {

    private static final MessagingFactory sInstance = new MessagingFactory();

    private final InfraStateMachine mInfraStateMachine = new InfraStateMachine();
    private volatile Messaging mController;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public static MessagingFactory getInstance() {
        return sInstance;
    }

    /**
     * @return the messaging controller, null before init
     */
    public Messaging getController() {
        return mController;
    }

    /**
     * Starts the SDK: Infra takes the host's context and interceptors, then the messaging
     * controller is made. The callback is called on the SDK's thread.
     */
    public void init(final Context context, final InfraInitData initData, final InitEvdeDexCallBack callback) {
        mInfraStateMachine.postEvent(new InitEvent(new InitProcess() {
            @Override
            public void init() {
                Infra.instance.init(context, initData);
                HttpHandler.setInterceptors(initData.getInterceptors());
                mController = new Messaging(initData.getSdkVersion());
                registerNetworkCallback(context);
            }

            @Override
            public InitEvdeDexCallBack getInitCallback() {
                return callback;
            }
        }));
    }

    /**
     * Tells the connections of network changes through the broadcasts ConnectionsController
     * listens to.
     */
    private void registerNetworkCallback(Context context) {
        if (mNetworkCallback != null) {
            return;
        }
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LocalBroadcast.sendBroadcast("CONNECTION_CONNECTED", new Bundle());
            }

            @Override
            public void onLost(Network network) {
                LocalBroadcast.sendBroadcast("CONNECTION_DISCONNECTED", new Bundle());
            }
        };
        context.getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(mNetworkCallback);
    }

    /**
     * Closes every brand's connection; the callback is called once all are closed.
     */
    public void shutDown(final ShutDownEvdeDexCallBack callback) {
        mInfraStateMachine.postEvent(new ShutDownEvent(new ShutDownProcess() {
            @Override
            public void shutDown(ShutDownCompletionListener listener) {
                mController.shutDown(listener);
            }

            @Override
            public ShutDownEvdeDexCallBack getShutDownCallback() {
                return callback;
            }
        }));
    }
}
