/*
 * Builds the CSDS baseURI URL for a domain and brand, sends it as a GET through HttpHandler with a
 * 30-second timeout and the brand's pins, and turns the JSON reply into a service map. mCallback
 * is called from inside HttpHandler's callback, so it normally runs on an OkHttp thread. A URL
 * OkHttp cannot parse is reported on the calling thread instead.
 */
package com.evdedex.infra.network.http.requests;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the service base URIs of a brand from CSDS, with the brand's certificate pinning keys,
 * and reports them as a service name to base URI map. Errors reach the callback unchanged.
 */
public class CSDSRequest {
    private static final String TAG = CSDSRequest.class.getSimpleName();

    private final String mDomain;
    private final String mBrandId;
    private final List<String> mCertificatePinningKeys;
    private final ICallback<HashMap<String, String>, Exception> mCallback;

    public CSDSRequest(String domain, String brandId, List<String> certificatePinningKeys, ICallback<HashMap<String, String>, Exception> callback) {
        mDomain = domain;
        mBrandId = brandId;
        mCertificatePinningKeys = certificatePinningKeys;
        mCallback = callback;
    }

    public void execute() {
        final String csdsUrl = String.format("https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0", mDomain, mBrandId);
        LPMobileLog.d(TAG, "CSDS url: " + csdsUrl);
        HttpGetRequest request = new HttpGetRequest(csdsUrl);
        // 30000 ms is applied to connect, read and write by HttpHandler.getClient.
        request.setTimeout(30000);
        request.setCertificatePinningKeys(mCertificatePinningKeys);
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String csdsString) {
                try {
                    // A body that is not JSON, or lacks a baseURIs array, throws JSONException and
                    // goes to onError.
                    JSONArray baseUris = new JSONObject(csdsString).getJSONArray("baseURIs");
                    // An empty array is how CSDS answers for an unknown brand
                    if (baseUris.length() == 0) {
                        mCallback.onError(new Exception("CSDS response: Brand not found. url = " + csdsUrl));
                    } else {
                        // The map is built by the monitoring package's CSDSRequest, named in full
                        // because it shares this class's simple name.
                        mCallback.onSuccess(com.evdedex.monitoring.requests.CSDSRequest.parseCSDSResponse(baseUris));
                    }
                } catch (JSONException e) {
                    mCallback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                // Transport failures and non-2xx statuses arrive as HttpHandler built them and
                // pass through unchanged.
                mCallback.onError(e);
            }
        });
        HttpHandler.execute(request);
    }
}
