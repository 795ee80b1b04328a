package com.evdedex.infra.statemachine.interfaces;

/**
 * Runs the events of a state machine on its own queue.
 */
public interface IStateMachineExecutor {

    void cancel(Runnable runnable);

    boolean isInitialized();

    void post(IEvent event);

    /**
     * @return the scheduled runnable, to cancel it later
     */
    Runnable schedule(IEvent event, long delay);

    void shutdown();
}
