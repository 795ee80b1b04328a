package com.evdedex.infra.database;

/**
 * A repository over one table of the SDK's database.
 */
public abstract class BaseDBRepository {

    private final DBTable mTable;

    protected BaseDBRepository(String tableName) {
        mTable = new DBTable(tableName);
    }

    public DBTable getDB() {
        return mTable;
    }

    /**
     * The columns the repository reads; null means all of them.
     */
    public String[] getProjection() {
        return null;
    }
}
