package com.evdedex.infra.database;

/**
 * The database work of a DataBaseCommand.
 */
public interface DataBaseCommand$QueryCommand<T> {

    T query();
}
