/*
 * Carries an InitProcess to the infra state machine. accept hands the event to the active state's
 * visit(InitEvent), which either runs the init or, when already initialized, only reports success.
 */
package com.evdedex.infra.sdkstatemachine.events;

import com.evdedex.infra.sdkstatemachine.BaseInfraState;
import com.evdedex.infra.statemachine.BaseEvent;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.interfaces.IState;

public class InitEvent extends BaseEvent {

    private final InitProcess initProcess;

    public InitEvent(InitProcess initProcess) {
        super("InitEvent");
        this.initProcess = initProcess;
    }

    /**
     * The active state must be a BaseInfraState, or the cast throws.
     */
    @Override
    public void accept(IState state) {
        ((BaseInfraState) state).visit(this);
    }

    public InitProcess getInitProcess() {
        return initProcess;
    }
}
