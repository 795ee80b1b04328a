package com.evdedex.infra.sdkstatemachine;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.sdkstatemachine.events.InitEvent;
import com.evdedex.infra.sdkstatemachine.events.ShutDownEvent;
import com.evdedex.infra.statemachine.interfaces.IState;

/**
 * A state of the SDK's infra state machine. An event a state does not handle is logged and ignored.
 */
public class BaseInfraState implements IState {
    protected final String TAG;
    protected final String name;

    public BaseInfraState(String name, String tag) {
        this.name = name;
        TAG = tag;
    }

    @Override
    public void actionOnEntry() {
    }

    @Override
    public void actionOnExit() {
    }

    public void visit(InitEvent event) {
        LPMobileLog.d(TAG, name + ": ignoring " + event);
    }

    public void visit(ShutDownEvent event) {
        LPMobileLog.d(TAG, name + ": ignoring " + event);
    }

    @Override
    public String toString() {
        return name;
    }
}
