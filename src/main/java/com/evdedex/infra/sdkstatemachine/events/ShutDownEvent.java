/*
 * Event that carries a ShutDownProcess through the state machine; applying it dispatches to the
 * active state's visit overload for this event, so the state decides how to run the process.
 */
package com.evdedex.infra.sdkstatemachine.events;

import com.evdedex.infra.sdkstatemachine.BaseInfraState;
import com.evdedex.infra.statemachine.BaseEvent;
import com.evdedex.infra.statemachine.ShutDownProcess;
import com.evdedex.infra.statemachine.interfaces.IState;

public class ShutDownEvent extends BaseEvent {

    private ShutDownProcess shutDownProcess;

    public ShutDownEvent(ShutDownProcess shutDownProcess) {
        super("ShutDownEvent");
        this.shutDownProcess = shutDownProcess;
    }

    /**
     * The active state must be a BaseInfraState, or the cast throws.
     */
    @Override
    public void accept(IState state) {
        ((BaseInfraState) state).visit(this);
    }

    /**
     * Returns the ShutDownProcess given to the constructor.
     */
    public ShutDownProcess getShutDownProcess() {
        return shutDownProcess;
    }
}
