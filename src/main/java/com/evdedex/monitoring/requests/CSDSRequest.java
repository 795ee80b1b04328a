/*
 * Builds a CSDS base-URI lookup for one domain and brand, sends it through HttpHandler when
 * execute is called, and reports the reply as one callback on the IMonitoringCallback given at
 * construction. Success delivers a HashMap from service name to base URI. Empty bodies, JSON
 * errors, missing or empty "baseURIs" arrays and transport failures all arrive as onError with
 * CSDS_ERROR. parseCSDSResponse is static and works on its own with any array in that shape.
 */
package com.evdedex.monitoring.requests;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.monitoring.Command;
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the service base URIs of a brand from CSDS and reports them as a service name to base URI map.
 */
public class CSDSRequest implements Command {
    private static final String TAG = CSDSRequest.class.getSimpleName();
    private String mDomain;
    private String mBrandId;
    IMonitoringCallback mCallback;

    public CSDSRequest(String domain, String brandId, IMonitoringCallback callback) {
        mCallback = callback;
        mBrandId = brandId;
        mDomain = domain;
    }

    /**
     * Keys and values come from optString, so an entry lacking "service" or "baseURI" maps an
     * empty string instead of failing. A repeated service name keeps the last URI: entries (a, x)
     * then (a, y) yield a map with a=y.
     */
    public static HashMap<String, String> parseCSDSResponse(JSONArray baseUrisArr) {
        HashMap<String, String> baseUriMap = new HashMap<>(baseUrisArr.length());
        for (int i = 0; i < baseUrisArr.length(); i++) {
            JSONObject baseJson = baseUrisArr.optJSONObject(i);
            String service = baseJson.optString("service");
            String baseUri = baseJson.optString("baseURI");
            LPMobileLog.d(TAG,"serviceName: "+service +" : "+baseUri);
            baseUriMap.put(service, baseUri);
        }
        return baseUriMap;
    }

    @Override
    public void execute() {

        // Positional placeholders put the domain into the host and the brand id into the path, and
        // neither is encoded, so both are inserted exactly as given.
        final String csdsURL = String.format("https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0", mDomain, mBrandId);
        HttpRequest csdsRequest = new HttpGetRequest(csdsURL);
        csdsRequest.setTimeout(30000);
        csdsRequest.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String csdsString) {
                // A null or empty body is reported as an error rather than parsed.
                if (!TextUtils.isEmpty(csdsString)) {
                    try {
                        JSONObject baseObject = new JSONObject(csdsString);
                        JSONArray baseUrisArr = baseObject.optJSONArray("baseURIs");
                        // An empty or missing "baseURIs" array is how an unknown brand or an error
                        // object shows up, so it maps to an error, not an empty map.
                        if (baseUrisArr == null || baseUrisArr.length() == 0) {
                            mCallback.onError(MonitoringErrorType.CSDS_ERROR,
                                    new Exception("CSDS response: Brand not found. url = " + csdsURL));
                        } else {
                            HashMap<String, String> baseUriMap = parseCSDSResponse(baseUrisArr);
                            mCallback.onSuccess(baseUriMap);
                        }
                    } catch (JSONException e) {
                        mCallback.onError(MonitoringErrorType.CSDS_ERROR, e);
                    }
                } else {
                    mCallback.onError(MonitoringErrorType.CSDS_ERROR,
                            new Exception("CSDS response: csdsString is empty"));
                }
            }

            @Override
            public void onError(Exception e) {
                // Transport failures are wrapped with the URL, keeping only the original message,
                // not its cause or stack.
                mCallback.onError(MonitoringErrorType.CSDS_ERROR,
                        new Exception("CSDS failed! url = " + csdsURL + ". error: " + e.getMessage()));
            }
        });

        HttpHandler.execute(csdsRequest);

    }


}
