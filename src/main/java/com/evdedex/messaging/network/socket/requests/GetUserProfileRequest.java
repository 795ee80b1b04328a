/*
 * Builds a GetUserProfile request on the brand's connection URL. On the profile response, it wraps
 * the body in a MessagingUserProfile, tags it with the brand id and passes it to the controller's
 * user store, which keeps the stored profile.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.GetUserProfile;
import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.MessagingUserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a user's profile from the service and stores it. For the consumer the body is empty (the
 * service answers with the socket's own consumer); for another user it is the user id.
 */
public class GetUserProfileRequest extends BaseAMSSocketRequest {
    private static final String TAG = "GetUserProfileRequest";

    private final Messaging mController;
    private final String mBrandId;
    private final String mUserId;
    private final UserProfile$UserType mUserType;

    public GetUserProfileRequest(Messaging controller, String brandId, String targetOrUserId, UserProfile$UserType userType) {
        // The URL is looked up once, at construction, so a later change to the brand's connection
        // URL does not affect this request.
        super(controller.mAccountsController.getConnectionUrl(brandId));
        mController = controller;
        mBrandId = brandId;
        // Kept even for a consumer, where getData ignores it.
        mUserId = targetOrUserId;
        mUserType = userType;
    }

    @Override
    protected String getData() {
        // Only the CONSUMER type sends an empty id; every other type sends mUserId as given.
        return new GetUserProfile(mUserType == UserProfile$UserType.CONSUMER ? "" : mUserId).toJsonString(getRequestId());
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
                return "userprofile.GetUserProfileResponse";
            }

            @Override
            protected Object parse(JSONObject jsonObject) throws JSONException {
                return new GetUserProfile.Response(jsonObject);
            }

            @Override
            protected boolean handle(Object response) {
                MessagingUserProfile profile = new MessagingUserProfile(((GetUserProfile.Response) response).getBody());
                // The brand id comes from this request, not from the reply, so the stored profile
                // is tied to the brand whose connection asked for it.
                profile.setBrandID(mBrandId);
                mController.amsUsers.updateUserProfile(profile);
                return true;
            }
        };
    }
}
