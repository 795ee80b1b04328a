/*
 * Fetches an agent's profile over HTTP from the brand's "acCdnDomain" service, builds an AGENT
 * MessagingUserProfile from the reply and stores it in amsUsers. It then passes the profile to an
 * optional callback. When a dialog id is set, the request marks that dialog as having an update in
 * progress before sending and clears the mark on every reply, successful or not. After a
 * successful reply it also loads the dialog in the background to notify the controller and, if
 * asked, refresh the messages UI. If no domain is configured, nothing is sent and the callback is
 * never called.
 */
package com.evdedex.messaging.network.http;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.AcUserData;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingUserProfile;

public class AgentProfileRequest implements Command {

    static final String TAG = AgentProfileRequest.class.getSimpleName();
    /**
     * Optional; set with setCallback before execute. It gets the MessagingUserProfile on success,
     * or an Exception for a failed request or an empty body.
     */
    ICallback callback;
    String mBrand;
    /**
     * Used as the last URL path segment and as the profile's originator id. It is also compared
     * with the dialog's assigned agent id.
     */
    String mUserId;
    /**
     * May be null or empty; then no in-progress mark is set or cleared, and no dialog lookup
     * happens.
     */
    String mDialogId;
    /**
     * Only read inside the dialog lookup, so it has no effect when mDialogId is empty.
     */
    boolean mShouldUpdateUI;
    protected final Messaging mController;

    public AgentProfileRequest(Messaging controller, String brand, String userId, String dialogId, boolean shouldUpdateUI) {
        mBrand = brand;
        mUserId = userId;
        mDialogId = dialogId;
        mShouldUpdateUI = shouldUpdateUI;
        mController = controller;
    }

    /**
     * Clears the mark set by onRequestSent; called once on each reply path.
     */
    final void onRequestCompleted() {
        if (!TextUtils.isEmpty(mDialogId)) {
            mController.amsDialogs.removeUpdateRequestInProgress(mDialogId);
        }
    }

    private void onRequestSent() {
        if (!TextUtils.isEmpty(mDialogId)) {
            mController.amsDialogs.addUpdateRequestInProgress(mDialogId);
        }
    }

    @Override
    public void execute() {

        // A null or empty domain skips the whole request, with no in-progress mark and no
        // callback.
        String domain = mController.mAccountsController.getServiceUrl(mBrand, "acCdnDomain");
        if (!TextUtils.isEmpty(domain)) {
            final String url = String.format("https://%s/api/account/%s/configuration/le-users/users/%s", domain, mBrand, mUserId);
            LPMobileLog.d(TAG, "Getting agent details url " + url);
            HttpRequest httpGetRequest = new HttpGetRequest(url);
            // 30000 ms request timeout.
            httpGetRequest.setTimeout(30000);
            httpGetRequest.setCallback(new ICallback<String, Exception>() {
                @Override
                public void onError(Exception e) {
                    LPMobileLog.e(TAG, "JSONException " + e);
                    onRequestCompleted();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onSuccess(String responseBody) {
                    // An empty body is treated as a failure and reported as "Empty response".
                    if (!TextUtils.isEmpty(responseBody)) {
                        LPMobileLog.d(TAG, "onSuccess with agent details " + responseBody);
                        // The mark is cleared on every outcome; here before the profile is parsed and stored.
                        onRequestCompleted();
                        // The body is parsed into AcUserData; the employee id is stored as the
                        // profile description.
                        final AcUserData acUserData = new AcUserData(responseBody);
                        final MessagingUserProfile userProfile = new MessagingUserProfile(acUserData.getFirstName(), acUserData.getLastName(), UserProfile$UserType.AGENT);
                        userProfile.setNickname(acUserData.getNickName());
                        userProfile.setBrandID(mBrand);
                        userProfile.setDescription(acUserData.getEmployeeId());
                        userProfile.setOriginatorID(mUserId);
                        userProfile.setAvatarUrl(acUserData.getPictureUrl());
                        userProfile.setEmail(acUserData.getEmail());
                        // The profile is saved before the callback and before the dialog lookup,
                        // so both see it already stored.
                        mController.amsUsers.updateUserProfile(userProfile);
                        if (callback != null) {
                            callback.onSuccess(userProfile);
                        }

                        if (TextUtils.isEmpty(mDialogId)) {
                            LPMobileLog.d(TAG, "onResult: updating agent details. without conversation id.");

                        } else {
                            // The dialog query runs in the background, and onResult receives null
                            // when no dialog has this id.
                            mController.amsDialogs.queryDialogById(mDialogId).setPostQueryOnBackground(new DataBaseCommand$QueryCallback<Dialog>() {
                                @Override
                                public void onResult(Dialog dialog) {
                                    if (dialog != null) {
                                        // The controller is told about the profile only when the
                                        // dialog is currently assigned to this agent. A profile
                                        // for a different agent does not replace the shown one.
                                        if (TextUtils.equals(dialog.getAssignedAgentId(), mUserId)) {
                                            LPMobileLog.d(TAG, "onResult: Calling agent details callback");
                                            mController.onAgentDetailsChanged(userProfile, dialog.isOpen());
                                        }
                                    }
                                    LPMobileLog.d(TAG, "got user details (" + mUserId +
                                            ") related to dialog ID: " + mDialogId);
                                    // Runs whether or not the dialog was found or the agent
                                    // matched.
                                    if (mShouldUpdateUI) {
                                        LPMobileLog.d(TAG, "Updating ui with agent details! ");
                                        mController.amsMessages.updateAgentDetailsUpdated(mBrand, mDialogId);
                                    }
                                }
                            }).execute();
                        }
                    } else {
                        onRequestCompleted();
                        if (callback != null) {
                            callback.onError(new Exception("Empty response"));
                        }
                    }
                }
            });
            // Marks the dialog as having an agent update in flight, before a reply can clear it.
            onRequestSent();
            HttpHandler.execute(httpGetRequest);
        }
    }


    public ICallback getCallback() {
        return callback;
    }

    /**
     * Returns this so the callback can be chained before execute().
     */
    public AgentProfileRequest setCallback(ICallback callback) {
        this.callback = callback;
        return this;
    }
}
