/*
 * Subclasses implement shutDown, which receives a completion listener; by default,
 * getShutDownCallback returns a new callback whose success hook does nothing. ShutDownEvent
 * carries an instance to the active state.
 */
package com.evdedex.infra.statemachine;

import com.evdedex.infra.callbacks.ShutDownEvdeDexCallBack;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;

public abstract class ShutDownProcess {

    public ShutDownProcess(){}

    public abstract void shutDown(ShutDownCompletionListener shutdownCompletionlistener);

    public ShutDownEvdeDexCallBack getShutDownCallback(){
        return new ShutDownEvdeDexCallBack() {
            @Override
            public void onShutDownSucceed() {

            }
        };
    }
}
