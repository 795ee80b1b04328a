/*
 * Extends the API user profile with a brand id and an encryption version, both held only in this
 * class and set through their own setters. The copy constructor takes the listed fields from
 * another UserProfile but leaves the brand id and encryption version null until their setters are
 * called. isEmptyUser reports a profile with no name data.
 */
package com.evdedex.messaging.model;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.infra.utils.EncryptionVersion;

public class MessagingUserProfile extends UserProfile {


    //---------------------------------------------------------
    // Members
    //---------------------------------------------------------
    private String mBrandID;
    private EncryptionVersion mEncryptionVersion;

    //---------------------------------------------------------
    // Ctor
    //---------------------------------------------------------

    public MessagingUserProfile(String firstName, String lastName, UserProfile$UserType userType) {
        super(firstName, lastName, userType);
    }

    /**
     * Copies the names and user type through the superclass constructor. Nickname, local id,
     * originator id, avatar, role, background image, description, request id and private data are
     * then copied through setters.
     */
    public MessagingUserProfile(UserProfile userProfile) {
        super(userProfile.getFirstName(), userProfile.getLastName(), userProfile.getUserType());
        this.setNickname(userProfile.getNickname());
        this.setLocalId(userProfile.getLocalId());
        this.setOriginatorID(userProfile.getOriginatorId());
        this.setAvatarUrl(userProfile.getAvatarUrl());
        this.setRole(userProfile.getRole());
        this.setBackgndImgUri(userProfile.getBackgndImgUri());
        this.setDescription(userProfile.getDescription());
        this.setRequestId(userProfile.getRequestId());
        this.setPrivateData(userProfile.getPrivateData());
    }

    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------

    public boolean isEmptyUser() {
        // True only when the first name, last name and nickname are all null or empty; setting any
        // one of them makes the user non-empty.
        return TextUtils.isEmpty(getFirstName()) && TextUtils.isEmpty(getLastName()) && TextUtils.isEmpty(getNickname());
    }

    //---------------------------------------------------------
    // Getters
    //---------------------------------------------------------
    public String getBrandId() {
        return mBrandID;
    }

    public EncryptionVersion getUserEncryptionVersion() {
        return mEncryptionVersion;
    }

    //---------------------------------------------------------
    // Setters
    //---------------------------------------------------------
    public void setBrandID(String brandId) {
        mBrandID = brandId;
    }

    public void setUserEncryptionVersion(EncryptionVersion encryptionVersion) {
        mEncryptionVersion = encryptionVersion;
    }
}
