package com.evdedex.messaging.controller.connection.connectionevents;

import com.evdedex.infra.statemachine.BaseEvent;
import com.evdedex.infra.statemachine.interfaces.IState;
import com.evdedex.messaging.controller.connection.BaseConnectionState;

/**
 * The host app went to the background; the socket closes after the given time unless the host
 * comes back or keeps a foreground service.
 */
public class BackgroundEvent extends BaseEvent {

    private final long mTimeout;

    public BackgroundEvent(long timeout) {
        super("BackgroundEvent");
        mTimeout = timeout;
    }

    public long getTimeout() {
        return mTimeout;
    }

    @Override
    public void accept(IState state) {
        ((BaseConnectionState) state).visit(this);
    }
}
