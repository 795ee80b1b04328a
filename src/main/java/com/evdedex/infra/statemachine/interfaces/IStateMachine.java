package com.evdedex.infra.statemachine.interfaces;

/**
 * a Generic state machine which can receive events and look/change state
 */
public interface IStateMachine {

    /**
     * the current active state of the state machine
     * @return a state.
     */
    IState activeState();

    /**
     * allow sending an event to be processed by the state activity
     * @param event to be processed
     */
    void postEvent(IEvent event);

}
