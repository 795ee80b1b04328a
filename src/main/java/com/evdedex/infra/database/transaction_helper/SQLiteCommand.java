package com.evdedex.infra.database.transaction_helper;

import android.content.ContentValues;

/**
 * One write of a batch that DBTable.execute runs in a single transaction: the rows matching the
 * where clause get updateValues, or insertValues is inserted when none match (with no updateValues,
 * insertValues is inserted unless its unique value exists).
 */
public class SQLiteCommand {

    private final ContentValues mInsertValues;
    private final ContentValues mUpdateValues;
    private final String mWhereClause;
    private final String[] mWhereArgs;
    private SQLiteCommand$SQLiteCommandListener mListener;

    public SQLiteCommand(ContentValues insertValues, ContentValues updateValues, String whereClause, String[] whereArgs) {
        mInsertValues = insertValues;
        mUpdateValues = updateValues;
        mWhereClause = whereClause;
        mWhereArgs = whereArgs;
    }

    public SQLiteCommand setListener(SQLiteCommand$SQLiteCommandListener listener) {
        mListener = listener;
        return this;
    }

    public ContentValues getInsertValues() {
        return mInsertValues;
    }

    public ContentValues getUpdateValues() {
        return mUpdateValues;
    }

    public String getWhereClause() {
        return mWhereClause;
    }

    public String[] getWhereArgs() {
        return mWhereArgs;
    }

    public SQLiteCommand$SQLiteCommandListener getListener() {
        return mListener;
    }
}
