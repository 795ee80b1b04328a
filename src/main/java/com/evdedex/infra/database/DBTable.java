package com.evdedex.infra.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdedex.infra.database.transaction_helper.SQLiteCommand;

import java.util.List;

/**
 * One table of the SDK's database, as a repository reaches it through getDB().
 */
public class DBTable {

    private final String mTableName;

    DBTable(String tableName) {
        mTableName = tableName;
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * A null projection gives all columns.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db().query(mTableName, projection, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * The args are bound as their toString().
     */
    public Cursor rawQuery(String sql, Object... args) {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = String.valueOf(args[i]);
        }
        return db().rawQuery(sql, selectionArgs);
    }

    /**
     * @return the new row id, -1 on error
     */
    public long insert(ContentValues values) {
        return db().insert(mTableName, null, values);
    }

    /**
     * Inserts into another table of the database (e.g. the files of a message).
     */
    public long insert(String tableName, ContentValues values) {
        return db().insert(tableName, null, values);
    }

    /**
     * Inserts unless a row with the same unique value exists.
     *
     * @return the new row id, -1 when nothing was inserted
     */
    public long insertWithOnConflict(ContentValues values) {
        return db().insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Inserts, replacing the row with the same unique value.
     */
    public long replace(ContentValues values) {
        return db().replace(mTableName, null, values);
    }

    /**
     * Updates the rows that match with updateValues, or inserts insertValues when none match.
     *
     * @return the new row id, or -1 when rows were updated
     */
    public long insertOrUpdate(ContentValues insertValues, ContentValues updateValues, String whereClause, String[] whereArgs) {
        return insertOrUpdate(db(), insertValues, updateValues, whereClause, whereArgs);
    }

    private long insertOrUpdate(SQLiteDatabase db, ContentValues insertValues, ContentValues updateValues, String whereClause, String[] whereArgs) {
        if (updateValues == null) {
            return db.insertWithOnConflict(mTableName, null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
        }
        if (db.update(mTableName, updateValues, whereClause, whereArgs) > 0) {
            return -1;
        }
        return db.insert(mTableName, null, insertValues);
    }

    /**
     * @return the number of rows updated
     */
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(mTableName, values, whereClause, whereArgs);
    }

    /**
     * @return the number of rows deleted
     */
    public int removeAll(String whereClause, String[] whereArgs) {
        return db().delete(mTableName, whereClause, whereArgs);
    }

    /**
     * Runs the commands in one transaction, telling each command's listener its outcome.
     */
    public void execute(List<SQLiteCommand> commands) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (SQLiteCommand command : commands) {
                long rowId = insertOrUpdate(db, command.getInsertValues(), command.getUpdateValues(), command.getWhereClause(), command.getWhereArgs());
                if (command.getListener() != null) {
                    command.getListener().onInsertComplete(rowId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
