package com.evdedex.infra.database;

/**
 * Gets the result of a DataBaseCommand, on the database thread.
 */
public interface DataBaseCommand$QueryCallback<T> {

    void onResult(T result);
}
