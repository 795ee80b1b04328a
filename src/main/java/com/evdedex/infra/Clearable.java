package com.evdedex.infra;

/**
 * Drops the in-memory state of an object, e.g. on logout.
 */
public interface Clearable {

    void clear();
}
