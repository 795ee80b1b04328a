/*
 * Keeps one SQLiteOpenHelper at a time, tied to Infra's current application context. getInstance
 * replaces the helper when that context changes. onCreate builds the messages, dialogs,
 * conversations, users and files tables the first time the file is opened. Callers in this package
 * reach the database through getInstance().getWritableDatabase().
 */
package com.evdedex.infra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdedex.infra.Infra;

/**
 * The SDK's SQLite database and its schema. Enums are stored as ordinals; text columns of
 * messages and users are stored encrypted with the row's encryptVer.
 */
class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "messaging_sdk.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file to choose between
     * onCreate and onUpgrade.
     */
    private static final int DB_VERSION = 1;

    private static DBHelper sInstance;

    private final Context mContext;

    /**
     * The database of Infra's current context (made again when Infra is given a new one).
     */
    static synchronized DBHelper getInstance() {
        Context context = Infra.instance.getApplicationContext();
        // The comparison is by reference, so any new context object gives a new helper over the
        // same database file name.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new DBHelper(context);
        }
        return sInstance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // serverSequence defaults to -1 and encryptVer to 0 when an insert leaves them out. The
        // UNIQUE eventId is what lets insertWithOnConflict skip a message that is already stored.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT UNIQUE, dialogId TEXT, "
                + "serverSequence INTEGER DEFAULT -1, status INTEGER, type INTEGER, text TEXT, timeStamp INTEGER, "
                + "originatorId TEXT, contentType TEXT, encryptVer INTEGER DEFAULT 0)");
        // dialogs repeats the conversations columns and adds dialog_id, dialog_type,
        // assigned_agent_id and last_server_sequence.
        db.execSQL("CREATE TABLE dialogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id TEXT, dialog_id TEXT, "
                + "dialog_type TEXT, brand_id TEXT, target_id TEXT, state INTEGER, ttr_type INTEGER, assigned_agent_id TEXT, "
                + "request_id INTEGER, close_reason INTEGER, start_timestamp INTEGER, end_timestamp INTEGER, "
                + "last_server_sequence INTEGER DEFAULT -1, csat_status INTEGER, unread_msg_count INTEGER DEFAULT 0, "
                + "concurrent_requests_counter INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE conversations (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id TEXT, brand_id TEXT, "
                + "target_id TEXT, state INTEGER, ttr_type INTEGER, request_id INTEGER, close_reason INTEGER, "
                + "start_timestamp INTEGER, end_timestamp INTEGER, csat_status INTEGER, unread_msg_count INTEGER DEFAULT 0, "
                + "concurrent_requests_counter INTEGER DEFAULT 0)");
        // The UNIQUE originatorId makes replace overwrite a user's row and makes
        // insertWithOnConflict keep the existing row.
        db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, firstName TEXT, lastName TEXT, nickname TEXT, "
                + "profileImage TEXT, description TEXT, email TEXT, phoneNumber TEXT, encryptVer INTEGER DEFAULT 0, "
                + "userType INTEGER, originatorId TEXT UNIQUE, requestId INTEGER, brandId TEXT)");
        // relatedMessageRowID holds a messages _id, with no foreign key declared. loadStatus
        // defaults to 0, the ordinal of LoadStatus.NOT_STARTED.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, relatedMessageRowID INTEGER, preview TEXT, "
                + "fileType TEXT, localUrl TEXT, loadStatus INTEGER DEFAULT 0, swiftPath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
