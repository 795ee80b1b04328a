package com.evdedex.infra.statemachine;

import com.evdedex.infra.statemachine.interfaces.IEvent;
import com.evdedex.infra.statemachine.interfaces.IState;

/**
 * This is an abstract class for each event in our statemachine.
 * each event has a name so we can present it in logs. all events must extend this class to get the benefit of good logs.
 */
public abstract class BaseEvent implements IEvent {

    /**
     * Each event should have a human redable name. It will be printed out in the logs for debugging an tracking.
     */
    private final String name;

    /**
     * The name is what toString returns, so it is the text logged for this event.
     */
    public BaseEvent(String name) {
        this.name = name;
    }

    /**
     * this method is the key that allow generic handling of events.
     * each event should have a visitor to perform the operation it should
     * and control the inner life of the state machine.
     * @param state - the currnt active state in the state machine
     */
    public abstract void accept(IState state);

    /**
     * Used by the state machine log lines, so each subclass should pass a readable name.
     */
    @Override
    public String toString() {
        return name;
    }
}
