package com.evdedex.infra.statemachine.interfaces;

/**
 * A state of a state machine. toString is the name shown in the logs.
 */
public interface IState {

    void actionOnEntry();

    void actionOnExit();
}
