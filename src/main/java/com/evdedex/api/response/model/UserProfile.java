/*
 * Holds a user's profile in both directions: the JSON constructor reads a received profile and
 * always types it CONSUMER, and addToJson writes a profile into a request body. Contact data lives
 * in a nested PrivateData, built from the privateData JSON or created lazily by setMobileNumber
 * and setEmail. The local id and request id are settable fields that neither the parsing nor the
 * writing code touches.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile, as sent in SetUserProfile and received in GetUserProfile:
 * {"userId","firstName","lastName","nickname","avatarUrl","role","backgndImgUri","description",
 * "privateData":{"mobileNum","mail"}}
 */
public class UserProfile {

    private long mLocalId;
    private String mOriginatorId;
    private String mFirstName;
    private String mLastName;
    private String mNickname;
    private String mAvatarUrl;
    private String mRole;
    private String mBackgndImgUri;
    private String mDescription;
    private long mRequestId;
    private PrivateData mPrivateData;
    private UserProfile$UserType mUserType;

    public UserProfile(String firstName, String lastName, UserProfile$UserType userType) {
        mFirstName = firstName;
        mLastName = lastName;
        mUserType = userType;
    }

    public UserProfile(JSONObject json) {
        // A missing first or last name becomes an empty string through optString, while a missing
        // userId stays null because of the null fallback on the next line.
        this(json.optString("firstName"), json.optString("lastName"), UserProfile$UserType.CONSUMER);
        mOriginatorId = json.optString("userId", null);
        // Absent fields here become empty strings, not null, so addToJson writes them back as
        // empty values instead of leaving them out.
        mNickname = json.optString("nickname");
        mAvatarUrl = json.optString("avatarUrl");
        mRole = json.optString("role");
        mBackgndImgUri = json.optString("backgndImgUri");
        mDescription = json.optString("description");
        JSONObject privateData = json.optJSONObject("privateData");
        if (privateData != null) {
            // The PrivateData constructor takes mail first and then the mobile number, the reverse
            // of the JSON key order shown above.
            mPrivateData = new PrivateData(privateData.optString("mail"), privateData.optString("mobileNum"));
        }
    }

    /**
     * Writes this profile's fields into the request body; null fields are left out.
     */
    public void addToJson(JSONObject body) throws JSONException {
        // For example, new UserProfile("Ann", null, AGENT) writes only firstName, because null
        // values drop their keys; the user type is never written.
        body.put("firstName", mFirstName);
        body.put("lastName", mLastName);
        body.put("nickname", mNickname);
        body.put("userId", mOriginatorId);
        body.put("avatarUrl", mAvatarUrl);
        body.put("role", mRole);
        body.put("backgndImgUri", mBackgndImgUri);
        body.put("description", mDescription);
        // A null mobileNum or mail is left out inside privateData, but privateData itself is still
        // written even when both are null.
        if (mPrivateData != null) {
            JSONObject privateData = new JSONObject();
            privateData.put("mobileNum", mPrivateData.mobileNum);
            privateData.put("mail", mPrivateData.mail);
            body.put("privateData", privateData);
        }
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * @return first and last name joined by a space, without empty parts
     */
    public String getFullName() {
        // For example: ("Ann", "Lee") gives "Ann Lee", (null, "Lee") gives "Lee", ("Ann", "")
        // gives "Ann", and two empty names give "".
        if (TextUtils.isEmpty(mFirstName)) {
            return TextUtils.isEmpty(mLastName) ? "" : mLastName;
        }
        return TextUtils.isEmpty(mLastName) ? mFirstName : mFirstName + " " + mLastName;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public UserProfile$UserType getUserType() {
        return mUserType;
    }

    public long getLocalId() {
        return mLocalId;
    }

    public void setLocalId(long localId) {
        mLocalId = localId;
    }

    public String getOriginatorId() {
        return mOriginatorId;
    }

    public void setOriginatorID(String originatorId) {
        mOriginatorId = originatorId;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public String getBackgndImgUri() {
        return mBackgndImgUri;
    }

    public void setBackgndImgUri(String backgndImgUri) {
        mBackgndImgUri = backgndImgUri;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public PrivateData getPrivateData() {
        return mPrivateData;
    }

    public void setPrivateData(PrivateData privateData) {
        mPrivateData = privateData;
    }

    public void setMobileNumber(String mobileNumber) {
        // The first of setMobileNumber or setEmail creates an empty PrivateData, so setting one
        // field keeps whatever the other already holds.
        if (mPrivateData == null) {
            mPrivateData = new PrivateData(null, null);
        }
        mPrivateData.mobileNum = mobileNumber;
    }

    public void setEmail(String email) {
        if (mPrivateData == null) {
            mPrivateData = new PrivateData(null, null);
        }
        mPrivateData.mail = email;
    }

    /**
     * Contact details kept apart from the public profile.
     */
    public static class PrivateData {
        public String mail;
        public String mobileNum;

        public PrivateData(String mail, String mobileNum) {
            this.mail = mail;
            this.mobileNum = mobileNum;
        }
    }
}
