/*
 * Asks the connection to stop for good: the root state disconnects, shuts the state machine down,
 * then calls shutDownCompleted on this listener, which must not be null.
 */
package com.evdedex.messaging.controller.connection.connectionevents;

import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.statemachine.BaseEvent;
import com.evdedex.infra.statemachine.interfaces.IState;
import com.evdedex.messaging.controller.connection.BaseConnectionState;

public class ShutDownEvent extends BaseEvent {

    private final ShutDownCompletionListener mListener;

    public ShutDownEvent(ShutDownCompletionListener listener) {
        super("ShutDownEvent");
        mListener = listener;
    }

    public ShutDownCompletionListener getListener() {
        return mListener;
    }

    @Override
    public void accept(IState state) {
        ((BaseConnectionState) state).visit(this);
    }
}
