/*
 * Obtains an authentication token for the brand from the IDP service unless a valid one is already
 * stored. execute checks the stored token and its expiry, and a usable token ends the task at
 * once. Otherwise it resolves the IDP domain and, depending on the authentication type, sends
 * either an UnAuthRequest or an IdpRequest. Both requests answer through IDPExceptionICallback. On
 * success that callback stores the token, fills in the account's original consumer id and the
 * consumer user id taken from the token, and reports back to the task callback.
 */
package com.evdedex.messaging.commands.tasks;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.Utils.TokenUtils;
import com.evdedex.messaging.controller.AccountsController;
import com.evdedex.messaging.model.AmsConnectionAnalytics;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.network.http.IdpRequest;
import com.evdedex.messaging.network.http.UnAuthRequest;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class IdpTask extends BaseAmsAccountConnectionTask {

    private String mHostVersion;
    AccountsController mAccountsController;
    final AmsUsers mAmsUsers;

    public IdpTask(AccountsController accountsController, AmsUsers amsUsers, String hostVersion){
        mHostVersion = hostVersion;
        mAccountsController = accountsController;
        mAmsUsers = amsUsers;
    }

    /**
     * Each request gets a new callback object holding a reference back to this task, through which
     * it reaches the controller, the users model and the task callback.
     */
    private IDPExceptionICallback getIdpCallback() {
        return new IDPExceptionICallback(this);
    }

    /**
     * Uses the configured idp service URL when there is one. If it is empty, the asyncMessagingEnt
     * URL is taken and only its first occurrence of msg is replaced, so a host msg.x becomes
     * idp.x.
     */
    private String getIdpDomain() {
        String idpDomain = mAccountsController.getServiceUrl(mBrandId, "idp");
        if (TextUtils.isEmpty(idpDomain)) {
            // If idp is empty - derive it from the messaging URL (msg -> idp)
            String msgDomain = mAccountsController.getServiceUrl(mBrandId, "asyncMessagingEnt");
            idpDomain = msgDomain.replaceFirst("msg", "idp");
        }
        return idpDomain;
    }

    @Override
    public void execute() {
        LPMobileLog.d("IdpTask", "Running IDP task...");
        AmsConnectionAnalytics.idpTaskStart();
        String idpToken = mAccountsController.getToken(mBrandId);
        final List<String> certificatePinningKeys = mAccountsController.getCertificatePinningKeys(mBrandId);
        boolean expired = mAccountsController.isTokenExpired(mBrandId);

        // A token must be both non-empty and unexpired to skip the network call; either failure
        // leads to the IDP request below.
        if(!TextUtils.isEmpty(idpToken) && !expired) {
            LPMobileLog.d("IdpTask", "execute - token exists and valid");
            AmsConnectionAnalytics.idpTaskEnd();
            mCallback.onTaskSuccess();
            return;
        }
        else {
            String domain = getIdpDomain();
            LPAuthenticationParams lpAuthenticationParams =
                    mAccountsController.getLPAuthenticationParams(mBrandId);
            // Only the un-authenticated flow clears an expired token and passes the account's
            // connector id. The other flow sends IdpRequest with the same domain, params, host
            // version and pinning keys.
            if(lpAuthenticationParams.getAuthType() == LPAuthenticationParams.LPAuthenticationType.UN_AUTH){
                if(expired){
                    // Clear the expired token before requesting a new one
                    mAccountsController.setToken(mBrandId, null);
                }
                String connectorId = mAccountsController.getAccount(mBrandId).getConnectorId();
                UnAuthRequest unAuthRequest =
                        new UnAuthRequest(mAccountsController.getAccount(mBrandId),domain, mBrandId,
                                lpAuthenticationParams, mHostVersion, getIdpCallback(), certificatePinningKeys, connectorId);
                unAuthRequest.execute();
            }
            else {
                new IdpRequest(mAccountsController.getAccount(mBrandId), domain, mBrandId,
                        lpAuthenticationParams, mHostVersion, getIdpCallback(), certificatePinningKeys).execute();
            }
        }
    }

    @Override
    public String getName() {
        return IdpTask.class.getSimpleName();
    }

    public static class IDPExceptionICallback implements ICallback<String, Exception> {

        final IdpTask task;

        public IDPExceptionICallback(IdpTask task) {
            this.task = task;
        }

        public void onSuccess(String token) {
            LPMobileLog.d("IdpTask", "onSuccess: got token " );
            // The token is saved first, and the original consumer id and the consumer user id are
            // both parsed from that same token. The authentication-completed status and task
            // success come only after these updates.
            task.mAccountsController.setToken(task.mBrandId, token);
            task.mAccountsController.getAccount(task.mBrandId).setOriginalConsumerId(TokenUtils.getOriginalConsumerIdFromJWT(token));
            task.mAmsUsers.updateConsumerId(task.mBrandId, TokenUtils.getConsumerUserId(token));

            AmsConnectionAnalytics.idpTaskEnd();
            task.mAccountsController.getAccount(task.mBrandId).sendAuthenticationCompletedStatus();
            task.mCallback.onTaskSuccess();
        }

        /**
         * This overload forwards a task type chosen by the caller unchanged. The single-argument
         * overload below picks the type from the exception class.
         */
        public void onError(TaskType taskType, Exception ex) {
            LPMobileLog.d("IdpTask", "onError: failed to connect to idp! taskType = "+ taskType + ", error: " + ex.getMessage());
            task.mCallback.onTaskError(taskType, ex);
        }

        public void onError(Exception e) {
            LPMobileLog.d("IdpTask", "onError: failed to connect to idp!");

            if(e instanceof SSLPeerUnverifiedException){
                task.mCallback.onTaskError(TaskType.INVALID_CERTIFICATE, e);
            }
            else {
                task.mCallback.onTaskError(TaskType.IDP, e);
            }
        }
    }

}
