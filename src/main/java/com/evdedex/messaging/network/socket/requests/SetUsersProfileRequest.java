/*
 * Sends a SetUserProfile built from the given profile object. On the
 * userprofile.SetUserProfileResponse, it writes that same object to AmsUsers unless the reply
 * carries an error code.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.SetUserProfile;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.model.MessagingUserProfile;

import org.json.JSONObject;

/**
 * Sets the consumer's profile at the service; once accepted it is stored locally too.
 */
public class SetUsersProfileRequest extends BaseAMSSocketRequest {
    private static final String TAG = "SetUsersProfileRequest";

    private final AmsUsers mAmsUsers;
    private final MessagingUserProfile mProfile;

    public SetUsersProfileRequest(AmsUsers amsUsers, String socketUrl, String brandId, MessagingUserProfile profile) {
        super(socketUrl);
        mAmsUsers = amsUsers;
        mProfile = profile;
        // The brand id is written into the caller's own profile object, since only the reference
        // is kept, so the caller sees the change too.
        mProfile.setBrandID(brandId);
    }

    @Override
    protected String getData() {
        return new SetUserProfile(mProfile).toJsonString(getRequestId());
    }

    @Override
    protected String getRequestName() {
        return TAG;
    }

    @Override
    protected BaseResponseHandler getResponseHandler() {
        return new BaseResponseHandler() {
            @Override
            public String getAPIResponseType() {
                return "userprofile.SetUserProfileResponse";
            }

            @Override
            protected Object parse(JSONObject jsonObject) {
                // The raw JSON is passed on; the code is checked in handle rather than here.
                return jsonObject;
            }

            @Override
            protected boolean handle(Object response) {
                int code = ((JSONObject) response).optInt("code", 200);
                // A missing code counts as 200. From 400 up, the local profile is left unchanged
                // and handle returns false; e.g. 403 logs "Profile refused: 403".
                if (code >= 400) {
                    LPMobileLog.w(TAG, "Profile refused: " + code);
                    return false;
                }
                mAmsUsers.updateUserProfile(mProfile);
                return true;
            }
        };
    }
}
