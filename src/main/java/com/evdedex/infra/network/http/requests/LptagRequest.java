/*
 * Sends a GET for a brand's features JSON with a 30-second timeout and the given pins, and
 * converts the reply to LptagData for the callback. Each execute builds a new HttpGetRequest from
 * the stored fields, so the same object can be executed again for a retry and reports to the same
 * callback.
 */
package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.model.LptagData;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the brand's LPTag feature data: {"maxRetries":n,"retryTimeout":ms,"autoMessages":bool}.
 * An empty body reports null. Can be executed again for a retry.
 */
public class LptagRequest {
    private static final String TAG = LptagRequest.class.getSimpleName();

    private final String mDomain;
    private final String mBrandId;
    private final List<String> mCertificatePinningKeys;
    private final ICallback<LptagData, Exception> mCallback;

    public LptagRequest(String domain, String brandId, List<String> certificatePinningKeys, ICallback<LptagData, Exception> callback) {
        mDomain = domain;
        mBrandId = brandId;
        mCertificatePinningKeys = certificatePinningKeys;
        mCallback = callback;
    }

    public void execute() {
        String url = String.format("https://%s/api/account/%s/features", mDomain, mBrandId);
        LPMobileLog.d(TAG, "LPTag url: " + url);
        HttpGetRequest request = new HttpGetRequest(url);
        request.setTimeout(30000);
        request.setCertificatePinningKeys(mCertificatePinningKeys);
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                // A null or empty body counts as success with null data, so the callback must
                // accept null.
                if (TextUtils.isEmpty(response)) {
                    mCallback.onSuccess(null);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Missing or unconvertible keys default to 0, 0 and false. For example, a body
                    // of {} gives maxRetries 0, which asks for no retry.
                    mCallback.onSuccess(new LptagData(json.optInt("maxRetries"), json.optLong("retryTimeout"), json.optBoolean("autoMessages")));
                } catch (JSONException e) {
                    // Reached only when the body is not a JSON object.
                    mCallback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                mCallback.onError(e);
            }
        });
        HttpHandler.execute(request);
    }
}
