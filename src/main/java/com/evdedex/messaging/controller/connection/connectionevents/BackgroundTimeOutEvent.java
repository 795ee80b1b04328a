/*
 * Posted when the background delay ends, or at once when a service stops; the root state
 * disconnects only if still backgrounded without a service.
 */
package com.evdedex.messaging.controller.connection.connectionevents;

import com.evdedex.infra.statemachine.BaseEvent;
import com.evdedex.infra.statemachine.interfaces.IState;
import com.evdedex.messaging.controller.connection.BaseConnectionState;

public class BackgroundTimeOutEvent extends BaseEvent {

    public BackgroundTimeOutEvent() {
        super("BackgroundTimeOutEvent");
    }

    @Override
    public void accept(IState state) {
        ((BaseConnectionState) state).visit(this);
    }
}
