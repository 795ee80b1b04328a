/*
 * Gets an anonymous user's JWT in two HTTP steps. sendUnAuthRequest posts to the anonymous
 * authorize endpoint. It sends the stored non-auth code as "id_token" when one exists, and no body
 * for a new user. The returned "token" is saved on the account and passed to
 * getHttpPostRequestForIDPV3, whose request posts to the connector's authenticate endpoint. That
 * response's "token" goes to mCallback.onSuccess. Failures in either step go through
 * sendErrorCallback, except one case described below.
 */
package com.evdedex.messaging.network.http;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.body.LPJSONObjectBody;
import com.evdedex.infra.network.http.request.HttpPostRequest;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.commands.tasks.IdpTask;
import com.evdedex.messaging.model.AmsAccount;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This command is used to enter with unauthenticated user.
 */
public class UnAuthRequest extends IdpRequest {

    /**
     * Used as the app segment of the authenticate URL.
     */
    protected String mConnectorId;

    public UnAuthRequest(AmsAccount account, String idpDomain, String brandId, LPAuthenticationParams authParams, String hostVersion, IdpTask.IDPExceptionICallback idpCallback, List certificates, String connectorId) {
        super(account, idpDomain, brandId, authParams, hostVersion, idpCallback, certificates);
        mConnectorId = connectorId;
    }

    @Override
    public void execute() {
        sendUnAuthRequest();
    }

    /**
     * Creates the IDP v3 authenticate request for the JWT flow.
     *
     * @return HttpPostRequest
     */
    @Override
    protected HttpPostRequest getHttpPostRequestForIDPV3(String authenticationToken) {

        JSONObject json = null;
        if (!TextUtils.isEmpty(authenticationToken)) {
            json = getBodyForIDPJwtFlow(authenticationToken);
        }


        LPMobileLog.d("UnAuthRequest", "Idp json body: " + json.toString());

        String url = String.format("https://%s/api/account/%s/app/%s/%s?v=3.0", mIdpDomain, mBrandId, mConnectorId, "authenticate");

        final HttpPostRequest request = new HttpPostRequest(url);
        request.setBody(new LPJSONObjectBody(json));
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                LPMobileLog.d("UnAuthRequest", "onSuccess");
                // An empty response body calls neither mCallback nor sendErrorCallback.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when "token" is missing, so that case is reported as an
                        // error that includes the request URL.
                        String jwtToken = jsonObject.getString("token");

                        mCallback.onSuccess(jwtToken);

                    } catch (JSONException e) {
                        LPMobileLog.d("UnAuthRequest", "JSONException: " + e.getMessage());
                        String loginError = "idp url = " + request.getUrl() + ". Exception " + e.getMessage();
                        sendErrorCallback(new Exception(loginError));
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                LPMobileLog.d("UnAuthRequest", "Error: idp url = " + request.getUrl() + ". Exception " + error.getMessage());
                sendErrorCallback(error);
            }
        });

        return request;
    }

    /**
     * un auth request.
     */
    public void sendUnAuthRequest() {

        String url = String.format("https://%s/api/account/%s/anonymous/authorize", mIdpDomain, mBrandId);
        final HttpPostRequest request = new HttpPostRequest(url);
        // A stored code means this is a refresh of an existing anonymous identity; no code means a
        // new one is requested.
        String nonAuthCode = mAccount.getNonAuthCode();

        if (!TextUtils.isEmpty(nonAuthCode)) {
            LPMobileLog.d("UnAuthRequest", "Refresh anonymous token");
            JSONObject json = new JSONObject();
            try {
                json.put("id_token", nonAuthCode);

            } catch (JSONException e) {
            }

            request.setBody(new LPJSONObjectBody(json));
        } else {
            LPMobileLog.d("UnAuthRequest", "New anonymous token");
        }

        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                LPMobileLog.d("UnAuthRequest", "onSuccess");
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String nonAuthCodeParam = jsonObject.getString("token");
                        // The new token is stored before the second step. A later authorize call
                        // then refreshes with it, and the expiry check in onError can see it.
                        mAccount.setNonAuthCode(nonAuthCodeParam);
                        sendGeneralRequest(getHttpPostRequestForIDPV3(nonAuthCodeParam));

                    } catch (JSONException e) {
                        LPMobileLog.d("UnAuthRequest", "JSONException: " + e.getMessage());
                        String loginError = "Error parsing onSuccess response: idp url = " + request.getUrl() + ". Exception " + e.getMessage();
                        sendErrorCallback(new Exception(loginError));
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                LPMobileLog.d("UnAuthRequest", "Error: idp url = " + request.getUrl() + ". Exception " + error.getMessage());

                String errorMessage = error.getMessage();
                LPMobileLog.w("UnAuthRequest", errorMessage);

                // USER_EXPIRED is reported only when the message contains "2001" and a non-auth
                // code was stored. A first-time anonymous request with the same error goes through
                // sendErrorCallback instead.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("2001") && !TextUtils.isEmpty(mAccount.getNonAuthCode())) {
                    mCallback.onError(TaskType.USER_EXPIRED, error);
                } else {
                    sendErrorCallback(error);
                }
            }
        });

        sendGeneralRequest(request);
    }
}
