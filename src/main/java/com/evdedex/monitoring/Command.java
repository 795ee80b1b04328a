package com.evdedex.monitoring;

/**
 * A monitoring request that runs when executed.
 */
public interface Command {

    void execute();
}
