package com.evdedex.infra.statemachine.interfaces;

/**
 * An event of a state machine: it visits the active state. toString is the name shown in the logs.
 */
public interface IEvent {

    void accept(IState state);
}
