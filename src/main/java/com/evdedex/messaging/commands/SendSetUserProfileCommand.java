/*
 * Sends the consumer's profile details for one brand over the socket. The work is wrapped in a
 * Runnable and passed, with the connection controller and brand id, to a
 * SynchronizedAmsConnectionCallback, which is then executed. Inside it, the bundle fields are
 * copied into a CONSUMER MessagingUserProfile tagged with the brand's consumer id, and a
 * SetUsersProfileRequest is built from it and sent.
 */
package com.evdedex.messaging.commands;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.infra.Command;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.messaging.model.SynchronizedAmsConnectionCallback;
import com.evdedex.messaging.model.UserProfileBundle;
import com.evdedex.messaging.network.socket.requests.SetUsersProfileRequest;

public class SendSetUserProfileCommand implements Command {

    /**
     * Uses the request class's name, so this command logs under the same tag as
     * SetUsersProfileRequest.
     */
    public static final String TAG = SetUsersProfileRequest.class.getSimpleName();

    final Messaging mController;

    String mBrandId;
    UserProfileBundle mUserProfileBundle;

    public SendSetUserProfileCommand(Messaging messaging,String brandId,UserProfileBundle userProfileBundle) {
        mController = messaging;
        mBrandId = brandId;
        mUserProfileBundle = userProfileBundle;
    }

    @Override
    public void execute() {
        LPMobileLog.i(TAG, "Running SetUserProfile request...");

        final SynchronizedAmsConnectionCallback callback = new SynchronizedAmsConnectionCallback(mController.mConnectionController,mBrandId,new Runnable() {
            @Override
            public void run() {

                // The check sits inside the Runnable, so the connection callback is still built
                // and executed. An empty or null brand id just logs and sends nothing.
                if(TextUtils.isEmpty(mBrandId)) {
                    LPMobileLog.e(TAG, "execute: BrandId is empty. Cannot proceed with set user profile");
                    return;
                }

                // Looks the consumer up by brand id, unlike SendMessageCommand, which uses the
                // target id.
                String consumerId = mController.amsUsers.getConsumerId(mBrandId);

                LPMobileLog.d(TAG,"consumer id "+ consumerId +"\n"+
                "First name "+mUserProfileBundle.getFirstName()+"\n"+
                "Last name "+mUserProfileBundle.getLastName()+"\n"+
                "Phone number "+mUserProfileBundle.getPhoneNumber()+"\n"+
                "Nick name "+mUserProfileBundle.getNickname()+"\n"+
                "Avatar URL "+mUserProfileBundle.getAvatarUrl()
                );

                MessagingUserProfile profile = new MessagingUserProfile(mUserProfileBundle.getFirstName(),mUserProfileBundle.getLastName(),UserProfile$UserType.CONSUMER);
                profile.setAvatarUrl(mUserProfileBundle.getAvatarUrl());
                profile.setNickname(mUserProfileBundle.getNickname());
                // The phone number fills both the description and the mobile number.
                profile.setDescription(mUserProfileBundle.getPhoneNumber());
                profile.setPrivateData(new UserProfile.PrivateData("",""));
                profile.setMobileNumber(mUserProfileBundle.getPhoneNumber());
                profile.setOriginatorID(consumerId);

                // The connection URL is resolved per brand at run time, not when the command is
                // built.
                SetUsersProfileRequest setUsersProfileRequest = new SetUsersProfileRequest(mController.amsUsers, mController.mAccountsController.getConnectionUrl(mBrandId),mBrandId,profile);

                SocketManager.getInstance().send(setUsersProfileRequest);
            }
        });
        callback.execute();
    }
}
