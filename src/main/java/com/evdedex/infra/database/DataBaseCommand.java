package com.evdedex.infra.database;

import android.database.Cursor;

/**
 * A piece of database work. execute runs it on the database thread and then hands the result to
 * the callbacks set, on the same thread; executeSynchronously runs it on the calling thread.
 */
public class DataBaseCommand<T> {

    /**
     * Gets the result of the work when it is a Cursor (else null), on the database thread.
     */
    public interface IPostQueryOnBackground {
        void postQueryOnBackground(Cursor cursor);
    }

    private final DataBaseCommand$QueryCommand<T> mQueryCommand;
    private DataBaseCommand$QueryCallback<T> mQueryCallback;
    private IPostQueryOnBackground mPostQueryOnBackground;

    public DataBaseCommand(DataBaseCommand$QueryCommand<T> queryCommand) {
        mQueryCommand = queryCommand;
    }

    /**
     * Work with no result.
     */
    public DataBaseCommand(final Runnable runnable) {
        this(new DataBaseCommand$QueryCommand<T>() {
            @Override
            public T query() {
                runnable.run();
                return null;
            }
        });
    }

    public DataBaseCommand<T> setPostQueryOnBackground(DataBaseCommand$QueryCallback<T> callback) {
        mQueryCallback = callback;
        return this;
    }

    public DataBaseCommand<T> setPostQueryOnBackground(IPostQueryOnBackground callback) {
        mPostQueryOnBackground = callback;
        return this;
    }

    public void execute() {
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = mQueryCommand.query();
                if (mQueryCallback != null) {
                    mQueryCallback.onResult(result);
                }
                if (mPostQueryOnBackground != null) {
                    mPostQueryOnBackground.postQueryOnBackground(result instanceof Cursor ? (Cursor) result : null);
                }
            }
        });
    }

    public T executeSynchronously() {
        return mQueryCommand.query();
    }
}
