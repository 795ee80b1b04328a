package com.evdedex.infra.database.tables;

/**
 * The files table: one row per file message, linked to its messages row by relatedMessageRowID.
 */
public class FilesTable {

    /**
     * Where a file stands. Stored as the ordinal, so the order must stay.
     */
    public enum LoadStatus {
        NOT_STARTED,
        REQUESTING_URL,
        PROCESSING,
        COMPLETED,
        FAILED,
        PREVIEW_ERROR
    }
}
