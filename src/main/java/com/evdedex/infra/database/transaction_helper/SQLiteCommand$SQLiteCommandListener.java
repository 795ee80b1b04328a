package com.evdedex.infra.database.transaction_helper;

/**
 * Told the outcome of one SQLiteCommand.
 */
public interface SQLiteCommand$SQLiteCommandListener {

    /**
     * @param rowId the inserted row's id, or -1 when an existing row was updated or kept
     */
    void onInsertComplete(long rowId);
}
