/*
 * Handles plain string replies for an upload token request: parse wraps the JSON in
 * ReqBody.StringResp, and handle reports codes above 201 as errors through the owning request's
 * callback.
 */
package com.evdedex.api.request;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles regular String responses from the Storage Server
 */
class GenerateUploadTokenStringResponseHandler extends BaseResponseHandler {
    /**
     * Kept to reach the request and its callback.
     */
    final GenerateUploadTokenResponseHandler responseHandler;

    GenerateUploadTokenStringResponseHandler(GenerateUploadTokenResponseHandler responseHandler) {
        super();

        this.responseHandler = responseHandler;
    }

    @Override
    public String getAPIResponseType() {
        return "StringResponse";
    }

    @Override
    protected boolean handle(Object response) {
        return handle((ReqBody.StringResp) response);
    }

    @Override
    protected ReqBody.StringResp parse(JSONObject value) throws JSONException {
        return new ReqBody.StringResp(value);
    }

    protected boolean handle(ReqBody.StringResp response) {
        LPMobileLog.d(GenerateUploadTokenRequest.TAG, "Received String response (" + response.code + ").");
        // A code of 201 or below returns false without calling the callback, so 200 does nothing
        // here, while 400 calls onError and returns true.
        if (response.code > 201) {
            LPMobileLog.w(GenerateUploadTokenRequest.TAG, "Received bad response (" + response.code + ").");

            responseHandler.request.mCallback.onError(new Exception());
            return true;
        }

        return false;
    }
}
