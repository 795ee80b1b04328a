/*
 * Carries the consumer's first and last name, nickname, avatar URL and phone number exactly as
 * given, fixed once built and exposed only through getters.
 */
package com.evdedex.messaging.model;

/**
 * The consumer's profile details as the host app gives them.
 */
public class UserProfileBundle {

    private final String mFirstName;
    private final String mLastName;
    private final String mNickname;
    private final String mAvatarUrl;
    private final String mPhoneNumber;

    /**
     * Any argument may be null; nothing is checked, trimmed or copied.
     */
    public UserProfileBundle(String firstName, String lastName, String nickname, String avatarUrl, String phoneNumber) {
        mFirstName = firstName;
        mLastName = lastName;
        mNickname = nickname;
        mAvatarUrl = avatarUrl;
        mPhoneNumber = phoneNumber;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
