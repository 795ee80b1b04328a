/*
 * Routes replies to a GenerateUploadTokenRequest back to that request's callback. A reply of type
 * "StringResponse" is passed to a GenerateUploadTokenStringResponseHandler, and other types go to
 * the base class or to this handler itself. parse builds a GeneratedUploadTokenField.Response only
 * for code "200", handle passes its token body to onSuccess, and giveUp reports onError. The
 * request's setResponseCallBack must be called before a reply arrives, since mCallback is used
 * directly.
 */
package com.evdedex.api.request;

import android.text.TextUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the responses returned to the Generate Upload Token request
 */
class GenerateUploadTokenResponseHandler extends BaseResponseHandler {

    final GenerateUploadTokenRequest request;

    GenerateUploadTokenResponseHandler(GenerateUploadTokenRequest generateUploadTokenRequest) {
        super();
        request = generateUploadTokenRequest;
    }

    @Override
    public String getAPIResponseType() {
        return GeneratedUploadTokenField.Response.GENERATE_UPLOAD_RESPONSE_TYPE;
    }

    @Override
    public BaseResponseHandler getResponseByExpectedType(String responseType) {
        BaseResponseHandler supportedHandler = getSupportedResponseHandler(responseType);
        if (supportedHandler != null) {
            return supportedHandler;
        } else {
            // When neither this class nor the base class claims the type, this handler is
            // returned, so unknown types are still handled here.
            return this;
        }
    }

    @Override
    protected BaseResponseHandler getSupportedResponseHandler(String responseType) {
        if (TextUtils.equals(responseType, "StringResponse")) {
            return new GenerateUploadTokenStringResponseHandler(this);
        }

        return super.getSupportedResponseHandler(responseType);
    }

    @Override
    protected boolean handle(Object response) {
        return handle((GeneratedUploadTokenField.Response) response);
    }

    @Override
    protected GeneratedUploadTokenField.Response parse(JSONObject value) throws JSONException {
        LPMobileLog.d(GenerateUploadTokenRequest.TAG, "Got resolve response: " + value.optString("code"));

        // The code is compared as text: "200" passes, while "201" or a missing code yields null.
        if (value.optString("code").equalsIgnoreCase("200")) {
            return new GeneratedUploadTokenField.Response(value);
        }

        return null;
    }

    @Override
    protected void giveUp() {
        super.giveUp();

        LPMobileLog.d(GenerateUploadTokenRequest.TAG, "Giving up - socket closed");

        request.mCallback.onError(new Exception());
    }

    protected boolean handle(GeneratedUploadTokenField.Response response) {
        LPMobileLog.d(GenerateUploadTokenRequest.TAG, "Got resolve response: " + response.getBody());
        request.mCallback.onSuccess(response.getBody());
        return true;
    }
}
