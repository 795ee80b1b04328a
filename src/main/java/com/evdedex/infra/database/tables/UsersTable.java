package com.evdedex.infra.database.tables;

/**
 * The users table: one row per user profile, unique by originatorId.
 */
public class UsersTable {

    private static final String[] PROJECTION = {"_id", "firstName", "lastName", "nickname", "profileImage", "description",
            "email", "phoneNumber", "encryptVer", "userType", "originatorId", "requestId", "brandId"};

    public static String[] getProjection() {
        return PROJECTION.clone();
    }
}
