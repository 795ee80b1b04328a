/*
 * Builds one HTTPS POST to an identity endpoint and turns its JSON reply into a consumer token for
 * an IdpTask callback. execute picks the flow from the authentication params. With no params or a
 * SIGN_UP type it uses the sign-up call. With an AUTH type it uses the v2 authenticate call, whose
 * body carries either an id_token or a code. sendGeneralRequest then adds pinning keys, a timeout
 * and device headers before passing the request to HttpHandler. A missing credential, a transport
 * error or an unparsable reply all go through sendErrorCallback, which picks the task type
 * reported to the callback.
 */
package com.evdedex.messaging.network.http;

import android.os.Build;
import android.text.TextUtils;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.LPAuthenticationParams.LPAuthenticationType;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.LPJSONObjectBody;
import com.evdedex.infra.network.http.request.HttpPostRequest;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.commands.tasks.IdpTask;
import com.evdedex.messaging.model.AmsAccount;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public class IdpRequest implements Command {
    public static final String TAG = IdpRequest.class.getSimpleName();

    protected final AmsAccount mAccount;
    protected String mIdpDomain;
    protected String mBrandId;
    /**
     * Certificate pinning keys, set on each request in sendGeneralRequest.
     */
    protected List mCertificates;
    protected IdpTask.IDPExceptionICallback mCallback;
    protected String mHostVersion;
    /**
     * Null is allowed and means the sign-up flow is used.
     */
    protected LPAuthenticationParams mLPAuthenticationParams = null;

    public IdpRequest(AmsAccount account,
                      String idpDomain, String brandId,
                      LPAuthenticationParams lpAuthenticationParams,
                      String hostVersion, IdpTask.IDPExceptionICallback callback,
                      List certificates) {
        mIdpDomain = idpDomain;
        mBrandId = brandId;
        mCallback = callback;
        mHostVersion = hostVersion;
        mCertificates = certificates;
        mAccount = account;
        mLPAuthenticationParams = lpAuthenticationParams;
    }

    @Override
    public void execute() {
        // This default only applies when no params were given, since otherwise the params decide
        // the type.
        LPAuthenticationType type = LPAuthenticationType.SIGN_UP; // Default to sign up mode

        if (mLPAuthenticationParams != null) {
            type = mLPAuthenticationParams.getAuthType();
        }

        HttpPostRequest request = null;

        switch (type) {

            case AUTH:

                // mLPAuthenticationParams cannot be null here, because the AUTH type can only come
                // from the params.
                String hostAppJwt = mLPAuthenticationParams.getHostAppJWT();
                String authKey = mLPAuthenticationParams.getAuthKey();

                // The request goes ahead when at least one credential is present; if both are set,
                // the JWT is used (see getHttpPostRequestForIDPV2).
                if (TextUtils.isEmpty(hostAppJwt) && TextUtils.isEmpty(authKey)) {
                    LPMobileLog.e(TAG, "execute: both hostAppJWT and authKey are empty. Cannot continue");
                    Exception e = new Exception("No JWT nor authKey was provided to AUTH authentication. Cannot authenticate");
                    sendErrorCallback(e);
                    return;
                }

                request = getHttpPostRequestForIDPV2(hostAppJwt, authKey);
                break;


            case SIGN_UP:
                request = getHttpPostRequestForSignUp();
                break;

            // Any other type leaves request null, so sendGeneralRequest sends nothing and no
            // callback is invoked.
            default:
                break;
        }

        sendGeneralRequest(request);

    }

    /**
     * Both the execute path and the HTTP callbacks route errors here, so callers always receive an
     * error through mCallback.
     */
    protected void sendErrorCallback(Exception error) {
        LPMobileLog.e(TAG, error.getMessage());

        // Peer verification failures are reported as INVALID_CERTIFICATE so callers can tell
        // certificate problems apart from other IDP errors.
        if (error instanceof SSLPeerUnverifiedException) {
            mCallback.onError(TaskType.INVALID_CERTIFICATE, error);
        } else {
            mCallback.onError(TaskType.IDP, error);
        }
    }

    protected void sendGeneralRequest(HttpPostRequest request) {
        if (request != null) {
            request.setCertificatePinningKeys(mCertificates);
            LPMobileLog.d(TAG, "IDP request url : " + request.getUrl());
            // 30000 ms is 30 seconds.
            request.setTimeout(30000);
            addHeaders(request);
            HttpHandler.execute(request);
        }
    }

    protected void addHeaders(HttpPostRequest request) {
        request.addHeader("sdkVersion", mHostVersion);
        request.addHeader("platform", "Android");
        request.addHeader("platformVer", String.valueOf(Build.VERSION.SDK_INT));
        request.addHeader("device", Build.MODEL);
        // Line breaks are stripped because HTTP header values cannot hold them; the URLs use
        // mBrandId unchanged.
        request.addHeader("applicationId", mBrandId.replace("\n", ""));
    }

    protected JSONObject getBodyForIDPJwtFlow(String hostAppJWT) {
        JSONObject body = new JSONObject();
        try {
            body.put("id_token", hostAppJWT);
        } catch (JSONException ex) {
            // Should never happen
        }
        return body;
    }

    private JSONObject getBodyForIDPAuthCodeFlow(String authKey, String hostAppRedirectUri) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", authKey);
            // When the host app gives no redirect URI, a fixed default is sent so the code flow
            // always has one.
            body.put("redirect_uri", TextUtils.isEmpty(hostAppRedirectUri) ? "https://evdedex.net" : hostAppRedirectUri);
        } catch (JSONException ex) {
            // Should never happen
        }
        return body;
    }

    /**
     * The IDP v3 authenticate request needs a connector id, which only UnAuthRequest has.
     *
     * @return null here, so nothing is sent
     */
    protected HttpPostRequest getHttpPostRequestForIDPV3(String authenticationToken) {
        return null;
    }

    private HttpPostRequest getHttpPostRequestForSignUp() {
        // The sign-up call sends no body; the account is identified only by the domain and brand
        // in the path.
        String urlRequest = String.format("https://%s/api/account/%s/%s?v=1.0", mIdpDomain, mBrandId, "signup");
        HttpPostRequest request = new HttpPostRequest(urlRequest);

        request.setCallback(new ICallback<String, Exception>() {

            @Override
            public void onSuccess(String result) {
                LPMobileLog.d(TAG, "onSuccess");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        // The sign-up reply holds the token under "jwt", whereas v2 uses "token".
                        // getString throws when the key is absent, and that is reported as an IDP
                        // error whose message includes the URL.
                        String consumerJwt = jsonResult.getString("jwt");
                        mCallback.onSuccess(consumerJwt);
                    } catch (JSONException e) {
                        LPMobileLog.d(TAG, "JSONException: " + e.getMessage());
                        String msg = "idp url = " + request.getUrl() + ". Exception " + e.getMessage();
                        sendErrorCallback(new Exception(msg));
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                LPMobileLog.d(TAG, "Error: idp url = " + request.getUrl() + ". Exception " + error.getMessage());
                sendErrorCallback(error);
            }
        });
        return request;
    }

    private HttpPostRequest getHttpPostRequestForIDPV2(String hostAppJwt, String authKey) {
        // The JWT takes priority; the auth code body with the redirect URI is built only when the
        // JWT is empty.
        JSONObject body = TextUtils.isEmpty(hostAppJwt) ? getBodyForIDPAuthCodeFlow(authKey, mLPAuthenticationParams.getHostAppRedirectUri()) : getBodyForIDPJwtFlow(hostAppJwt);
        LPMobileLog.d(TAG, "Idp json body created");
        String urlRequest = String.format("https://%s/api/account/%s/app/default/%s?v=2.0", mIdpDomain, mBrandId, "authenticate");
        HttpPostRequest request = new HttpPostRequest(urlRequest);
        request.setBody(new LPJSONObjectBody(body));

        request.setCallback(new ICallback<String, Exception>() {

            @Override
            public void onSuccess(String result) {
                LPMobileLog.d(TAG, "onSuccess");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        String consumerJwt = jsonResult.getString("token");
                        mCallback.onSuccess(consumerJwt);
                    } catch (JSONException e) {
                        LPMobileLog.d(TAG, "JSONException: " + e.getMessage());
                        String msg = "idp url = " + request.getUrl() + ". Exception " + e.getMessage();
                        sendErrorCallback(new Exception(msg));
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                LPMobileLog.d(TAG, "Error: idp url = " + request.getUrl() + ". Exception " + error.getMessage());
                sendErrorCallback(error);
            }
        });
        return request;
    }
}
