/*
 * Keeps agent and consumer user profiles in the local "users" table, and keeps an in-memory cache
 * that maps each brand id to its consumer originator id. Some reads run synchronously on the
 * calling thread (getConsumerIdFromDB, getProfileFromCursor). Others are returned as
 * DataBaseCommand objects, whose query runs only when the caller executes them. Writes and cache
 * loads are queued on DataBaseExecutor. getContentValues encrypts the text profile fields on the
 * way in, and getProfileFromCursor decrypts them on the way out, using the encryption version
 * stored in each row. Cache changes and profile updates are announced through LocalBroadcast.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.infra.Clearable;
import com.evdedex.infra.controller.DBEncryptionHelper;
import com.evdedex.infra.database.BaseDBRepository;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.database.tables.UsersTable;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.LocalBroadcast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AmsUsers extends BaseDBRepository implements Clearable {
    static final String TAG = "AmsUsers";

    /**
     * Cache from brand id to consumer originator id. Code on the calling thread and tasks on
     * DataBaseExecutor both read and write it, so it is wrapped in a synchronized map. Stored
     * values may be null or empty, and getConsumerId reports both as null.
     */
    private Map mBrandIDConsumerIdMap = Collections.synchronizedMap(new HashMap<>());

    public AmsUsers() {
        super("users");
    }

    @Override
    public String[] getProjection() {
        return UsersTable.getProjection();
    }

    /**
     * Retrieves the consumer ID of the brand from the db. Returns an empty string when not found.
     */
    final String getConsumerIdFromDB(String brandId) {
        // Runs synchronously on the caller's thread. It selects the originatorId of rows whose
        // userType equals the CONSUMER ordinal, which is the form getContentValues stores. There
        // are three outcomes: the first matching row's id, "" when no row matches, and null when
        // the cursor itself is null.
        Cursor c = getDB().query(new String[]{"originatorId"},
                "userType =? AND brandId =? "
                , new String[]{String.valueOf(UserProfile$UserType.CONSUMER.ordinal()), brandId}, null, null, null);

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(c.getColumnIndex("originatorId"));
                } else {
                    return "";
                }
            } finally {
                // Closing in finally releases the cursor on both return paths above.
                c.close();
            }
        }

        return null;
    }

    public MessagingUserProfile getProfileFromCursor(Cursor c) {

        // The cursor must already be positioned on a row, because this method never moves it. Each
        // text column is read raw and then decrypted below with the version stored in the same
        // row, so each row is decoded with the version it was written with.
        String firstN = c.getString(c.getColumnIndex("firstName"));
        String lastN = c.getString(c.getColumnIndex("lastName"));
        String nickName = c.getString(c.getColumnIndex("nickname"));
        String avatar = c.getString(c.getColumnIndex("profileImage"));
        String description = c.getString(c.getColumnIndex("description"));
        String email = c.getString(c.getColumnIndex("email"));
        String phone = c.getString(c.getColumnIndex("phoneNumber"));

        EncryptionVersion userEncryptionVersion = EncryptionVersion.fromInt(c.getInt(c.getColumnIndex("encryptVer")));

        //decrypt data
        String deccryptedFirstName = DBEncryptionHelper.decrypt(userEncryptionVersion, firstN);
        String deccryptedLastName = DBEncryptionHelper.decrypt(userEncryptionVersion, lastN);
        String deccryptedNickName = DBEncryptionHelper.decrypt(userEncryptionVersion, nickName);
        String decryptedAvatar = DBEncryptionHelper.decrypt(userEncryptionVersion, avatar);
        String decryptedDescription = DBEncryptionHelper.decrypt(userEncryptionVersion, description);
        String decryptedEmail = DBEncryptionHelper.decrypt(userEncryptionVersion, email);
        String decryptedPhone = DBEncryptionHelper.decrypt(userEncryptionVersion, phone);


        MessagingUserProfile profile = new MessagingUserProfile(deccryptedFirstName, deccryptedLastName,
                UserProfile$UserType.values()[c.getInt(c.getColumnIndex("userType"))]);

        profile.setNickname(deccryptedNickName);
        profile.setLocalId(c.getLong(c.getColumnIndex("_id")));
        profile.setOriginatorID(c.getString(c.getColumnIndex("originatorId")));
        profile.setAvatarUrl(decryptedAvatar);
        profile.setDescription(decryptedDescription);
        profile.setRequestId(c.getInt(c.getColumnIndex("requestId")));
        profile.setEmail(decryptedEmail);
        profile.setMobileNumber(decryptedPhone);

        return profile;
    }

    // Getting the first user of the brand
    public DataBaseCommand getUserByBrandIDFromDB(final String brandId) {
        // Only builds the command; the query runs when the caller executes it. The result is the
        // first row for the brand of any user type, agent or consumer, or null when there is none.
        return new DataBaseCommand<MessagingUserProfile>(new DataBaseCommand$QueryCommand<MessagingUserProfile>() {

            @Override
            public MessagingUserProfile query() {

                String selectQuery = "select * from users where brandId = ?";

                Cursor cursor = getDB().rawQuery(selectQuery, brandId);

                MessagingUserProfile profile = null;

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            profile = getProfileFromCursor(cursor);
                        }
                    } finally {
                        cursor.close();
                    }
                }

                return profile;
            }
        });
    }

    /**
     * Retrieve user profile from DB given originator ID.
     */
    public DataBaseCommand getUserById(final String originatorId) {
        return new DataBaseCommand<MessagingUserProfile>(new DataBaseCommand$QueryCommand<MessagingUserProfile>() {
            @Override
            public MessagingUserProfile query() {

                // A null projection selects every column, which getProfileFromCursor needs. The
                // result is the first matching row's profile, or null when nothing matches or the
                // cursor is null.
                Cursor c = getDB().query(null, "originatorId=?",
                        new String[]{String.valueOf(originatorId)}, null, null, null);

                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            return getProfileFromCursor(c);
                        }
                    } finally {
                        c.close();
                    }
                }
                return null;
            }
        });
    }


    final void loadConsumer(final String brandId) {
        // The lookup runs on DataBaseExecutor and then feeds setConsumerId, so the cache and any
        // broadcast change only after this task runs. When there is no consumer row, "" is cached,
        // and getConsumerId still reports that as null.
        DataBaseExecutor.execute((new Runnable() {
            @Override
            public void run() { // Consumer ID for specific brandId
                String consumerId = getConsumerIdFromDB(brandId);
                setConsumerId(brandId, consumerId); // Puts into cache
            }
        }));
    }

    final void setConsumerId(String brandId, String consumerId) {
        String cachedConsumerId = (String) mBrandIDConsumerIdMap.get(brandId);
        LPMobileLog.d(TAG, "Adding consumer Id " + consumerId + " for brand " + brandId);
        // TextUtils.equals treats two nulls as equal, so caching the same id again does nothing.
        // Example: cached "c1" and new "c1" send nothing, while cached "c1" and new "" replace the
        // entry and broadcast BROADCAST_CONSUMER_ID_ACTION with the brand id.
        if (!TextUtils.equals(cachedConsumerId, consumerId)) {
            mBrandIDConsumerIdMap.put(brandId, consumerId);
            Bundle extras = new Bundle();
            extras.putString("BRAND_ID_EXTRA", brandId);
            LocalBroadcast.sendBroadcast("BROADCAST_CONSUMER_ID_ACTION", extras);
        }
    }

    @Override
    public void clear() {
        // Empties the cache for every brand; rows in the users table are left untouched.
        mBrandIDConsumerIdMap.clear();
    }

    public void clearConsumerFromDB(String brandId) {
        // Get old consumer Id from the DB before the cache is cleared out
        final String consumerIdFromDB = getConsumerIdFromDB(brandId);

        // Clear the cache
        clear();

        // The id lookup above ran synchronously on the caller's thread, so the id is fixed before
        // the delete is queued. clear() drops the cached consumer of every brand, not only this
        // one. The delete matches by originatorId alone, and a result of -1 is logged as not
        // found.
        DataBaseExecutor.execute((new Runnable() {
            @Override
            public void run() { // clear out the old consumer Id entry from the users table after it is removed from the cache
                int result = getDB().removeAll("originatorId=?", new String[]{String.valueOf(consumerIdFromDB)});
                if (result == -1) {
                    LPMobileLog.d(TAG, "Could not find old consumer user");
                } else {
                    LPMobileLog.d(TAG, "Deleted old consumer user");
                }
            }
        }));
    }

    public DataBaseCommand getConsumerByBrandIDFromDB(final String brandId) {
        // Wraps the synchronous lookup in a DataBaseCommand. The result keeps the same three
        // cases: an id, "" for no row, and null for no cursor.
        return new DataBaseCommand<String>(new DataBaseCommand$QueryCommand<String>() {
            @Override
            public String query() {
                return getConsumerIdFromDB(brandId);
            }
        });
    }

    /**
     * Retrieves the cached consumer ID of the brand. Returns null when not found.
     */
    public String getConsumerId(String brandId) {
        LPMobileLog.d(TAG, "getConsumerId for brand " + brandId);
        String consumer = (String) mBrandIDConsumerIdMap.get(brandId);
        // Reads memory only, with no DB access. A brand that was never loaded and a brand whose
        // cached value is "" both return null.
        return TextUtils.isEmpty(consumer) ? null : consumer;
    }

    public void loadProfile(final String originatorId) {

        // An empty or null id skips both the query and the broadcast.
        if (TextUtils.isEmpty(originatorId)) {
            return;
        }

        getUserById(originatorId).setPostQueryOnBackground(new DataBaseCommand$QueryCallback<MessagingUserProfile>() {
            @Override
            public void onResult(MessagingUserProfile result) {
                if (result != null) {
                    // Broadcast that the profile of a user was changed.
                    Bundle extras = null;
                    String broadcast = null;
                    // Only AGENT gets the agent broadcast. Every other user type goes out as
                    // BROADCAST_CONSUMER_CHANGED with its id and full name. Nothing is sent when
                    // no row matches.
                    if (result.getUserType() == UserProfile$UserType.AGENT) {
                        broadcast = "BROADCAST_AGENT_CHANGED";
                        extras = new Bundle();
                        extras.putString("EXTRA_KEY_AGENT_SERVER_ID", result.getOriginatorId());
                    } else {
                        broadcast = "BROADCAST_CONSUMER_CHANGED";
                        extras = new Bundle();
                        extras.putString("EXTRA_KEY_ID", result.getOriginatorId());
                        extras.putString("EXTRA_KEY_FULL_NAME", result.getFullName());
                    }

                    LocalBroadcast.sendBroadcast(broadcast, extras);
                }
            }
        }).execute();
    }

    final ContentValues getContentValues(MessagingUserProfile profile) {
        ContentValues contentForInsertion = new ContentValues();
        // Callers set the version on the profile before this runs; updateConsumerId and
        // updateUserProfile both set VERSION_1. The version's ordinal is stored in encryptVer so
        // that reads can pick the matching decryption.
        EncryptionVersion encryptionVersion = profile.getUserEncryptionVersion();

        contentForInsertion.put("encryptVer", encryptionVersion.ordinal());

        // encrypt data
        String encryptedFirstName = DBEncryptionHelper.encrypt(encryptionVersion, profile.getFirstName());
        String encryptedLastName = DBEncryptionHelper.encrypt(encryptionVersion, profile.getLastName());
        String encryptedNickName = DBEncryptionHelper.encrypt(encryptionVersion, profile.getNickname());
        String encryptedAvatar = DBEncryptionHelper.encrypt(encryptionVersion, profile.getAvatarUrl());
        String encryptedDescription = DBEncryptionHelper.encrypt(encryptionVersion, profile.getDescription());

        //insert enctypted
        contentForInsertion.put("firstName", encryptedFirstName);
        contentForInsertion.put("lastName", encryptedLastName);
        contentForInsertion.put("nickname", encryptedNickName);
        contentForInsertion.put("profileImage", encryptedAvatar);
        contentForInsertion.put("description", encryptedDescription);


        // Email and phone are written only when private data exists. Otherwise these two keys are
        // left out of the values entirely rather than set to null.
        if(profile.getPrivateData() != null) {
            String encryptedEmail = DBEncryptionHelper.encrypt(encryptionVersion, profile.getPrivateData().mail);
            String encryptedPhone = DBEncryptionHelper.encrypt(encryptionVersion, profile.getPrivateData().mobileNum);
            contentForInsertion.put("email", encryptedEmail);
            contentForInsertion.put("phoneNumber", encryptedPhone);
        }
        contentForInsertion.put("requestId", profile.getRequestId());
        contentForInsertion.put("originatorId", profile.getOriginatorId());
        contentForInsertion.put("brandId", profile.getBrandId());
        // Likewise, a null user type puts no userType key into the values.
        if(profile.getUserType() != null) {
            contentForInsertion.put("userType", profile.getUserType().ordinal());
        }

        return contentForInsertion;
    }

    public void updateConsumerId(final String brandId, final String consumerId) {
        // Check current saved consumer ID for brand.
        String existingConsumer = (String) mBrandIDConsumerIdMap.get(brandId);
        // Acts only when the brand has no cached consumer, meaning null or "". If a different id
        // is already cached, it is kept and nothing is written. The cache entry is set on the
        // caller's thread at once, before the DB write runs. Unlike setConsumerId, this path sends
        // no broadcast.
        if (TextUtils.isEmpty(existingConsumer)) {
            // Add consumer Id to map cache.
            LPMobileLog.d(TAG, "No Consumer ID - Adding consumer Id " + consumerId + " for brand " + brandId);
            mBrandIDConsumerIdMap.put(brandId, consumerId);
            // Create a user profile with consumer data for DB insertion.
            DataBaseExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The row carries only the originator id, the brand and the CONSUMER type,
                    // with empty names. That is enough for getConsumerIdFromDB to find it later.
                    MessagingUserProfile consumerUserProfile = new MessagingUserProfile("", "", UserProfile$UserType.CONSUMER);
                    consumerUserProfile.setOriginatorID(consumerId);
                    consumerUserProfile.setBrandID(brandId);

                    // User profile is saved in version 1 encryption.
                    consumerUserProfile.setUserEncryptionVersion(EncryptionVersion.VERSION_1);

                    // Insert / Update
                    ContentValues contentValues = getContentValues(consumerUserProfile);
                    getDB().replace(contentValues);
                }
            });
        }
    }

    public void loadConsumerForBrand(String brandId) {
        // Public entry point for the package-private loadConsumer.
        loadConsumer(brandId);
    }

    public void updateUserProfile(final MessagingUserProfile profile) {

        // Update user profile in DB.
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LPMobileLog.d(TAG, "updateUserProfile type:" + profile.getUserType() + ", id = " + profile.getOriginatorId());

                // Overwrites the version on the caller's own profile object before encoding, so
                // every row written here is stored as VERSION_1.
                profile.setUserEncryptionVersion(EncryptionVersion.VERSION_1);

                ContentValues contentForInsertion = getContentValues(profile);

                getDB().replace(contentForInsertion);

                // If the consumer profile has been updated, we are getting the new consumer ID.
                Bundle extras = null;
                String broadcast = null;
                if (profile.getUserType() == UserProfile$UserType.CONSUMER) {
                    // Queues a further executor task that re-reads the brand's consumer id into
                    // the cache. The broadcast below is sent without waiting for that task.
                    loadConsumer(profile.getBrandId());

                    broadcast = "BROADCAST_CONSUMER_CHANGED";
                    extras = new Bundle();
                    extras.putString("EXTRA_KEY_ID", profile.getOriginatorId());
                    extras.putString("EXTRA_KEY_FULL_NAME", profile.getFullName());
                } else {
                    broadcast = "BROADCAST_AGENT_CHANGED";
                    extras = new Bundle();
                    extras.putString("EXTRA_KEY_AGENT_SERVER_ID", profile.getOriginatorId());
                    extras.putString("EXTRA_KEY_AGENT_FULL_NAME", profile.getFullName());
                    extras.putString("EXTRA_KEY_AGENT_NICKNAME", profile.getNickname());
                }

                LocalBroadcast.sendBroadcast(broadcast, extras);
            }
        });
    }
}
